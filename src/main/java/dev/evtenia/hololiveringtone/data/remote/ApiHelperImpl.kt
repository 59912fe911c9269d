/*
 * Implements ApiHelper by passing each call unchanged to the given ApiService, with no caching,
 * retry or error handling of its own. Failures therefore reach the caller as exceptions thrown
 * from the suspend call.
 */
package dev.evtenia.hololiveringtone.data.remote

import com.google.gson.JsonObject
import dev.evtenia.hololiveringtone.data.remote.response.AppVersionResponse
import dev.evtenia.hololiveringtone.data.remote.response.MainDataResponse
import dev.evtenia.hololiveringtone.utils.Resource
import retrofit2.Response

/**
 * Any ApiService implementation can be passed in.
 */
class ApiHelperImpl(private val apiService: ApiService) : ApiHelper {
    override suspend fun doGetMainData(): MainDataResponse {
        return apiService.doGetMainData()
    }

    override suspend fun doGetAppVersion(): AppVersionResponse {
        return apiService.doGetAppVersion()
    }

    override suspend fun doGetMainDataTest(): Resource<MainDataResponse> {
        return apiService.doGetMainDataTest()
    }

    /**
     * The JSON body is passed on as given; no fields are added or checked here.
     */
    override suspend fun doAddRequest(data: JsonObject): Response<String> {
        return apiService.doAddRequest(data)
    }

}
