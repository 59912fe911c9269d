/*
 * Retrofit interface that maps relative paths under api/api.php/records to typed responses. Each
 * path resolves against the base URL set where the Retrofit instance is built, and any query
 * string in a path is sent as written.
 */
package dev.evtenia.hololiveringtone.data.remote

import com.google.gson.JsonObject
import dev.evtenia.hololiveringtone.data.remote.response.AppVersionResponse
import dev.evtenia.hololiveringtone.data.remote.response.ListCharactersResponse
import dev.evtenia.hololiveringtone.data.remote.response.ListNoisesResponse
import dev.evtenia.hololiveringtone.data.remote.response.MainDataResponse
import dev.evtenia.hololiveringtone.utils.Resource
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    /**
     * These two calls wrap their result in RxJava Single, while the calls below return their types
     * directly.
     */
    @GET("api/api.php/records/characters")
    suspend fun doGetCharacters(): Single<ListCharactersResponse>

    @GET("api/api.php/records/noises")
    suspend fun doGetNoises(): Single<ListNoisesResponse>

    /**
     * The join=noises query asks the server to nest each character's noises in the same response.
     */
    @GET("api/api.php/records/characters?join=noises")
    suspend fun doGetMainData(): MainDataResponse

    @GET("api/api.php/records/app_version")
    suspend fun doGetAppVersion(): AppVersionResponse

    @GET("api/api.php/records/characte")
    suspend fun doGetMainDataTest(): Resource<MainDataResponse>

    /**
     * Gson serializes the JsonObject as the request body, and Response<String> exposes the status
     * code without throwing on HTTP errors.
     */
    @POST("api/api.php/records/request")
    suspend fun doAddRequest(
        @Body data: JsonObject
    ): Response<String>
}
