/*
 * Declares the suspend calls for remote data, so callers can depend on this contract instead of on
 * the Retrofit interface directly.
 */
package dev.evtenia.hololiveringtone.data.remote

import com.google.gson.JsonObject
import dev.evtenia.hololiveringtone.data.remote.response.AppVersionResponse
import dev.evtenia.hololiveringtone.data.remote.response.MainDataResponse
import dev.evtenia.hololiveringtone.utils.Resource
import retrofit2.Response

interface ApiHelper {
    suspend fun doGetMainData(): MainDataResponse
    suspend fun doGetAppVersion(): AppVersionResponse

    /**
     * Unlike doGetMainData, this returns its result wrapped in Resource.
     */
    suspend fun doGetMainDataTest(): Resource<MainDataResponse>

    /**
     * Returns the raw Retrofit Response, so the caller must check the status and body itself.
     */
    suspend fun doAddRequest(data: JsonObject): Response<String>

}
