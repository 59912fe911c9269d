/*
 * Wraps ApiHelper calls so that callers receive Resource success or error values instead of
 * handling thrown exceptions, except in doAddRequest.
 */
package dev.evtenia.hololiveringtone.data.repo

import com.google.gson.JsonObject
import dev.evtenia.hololiveringtone.data.remote.ApiHelper
import dev.evtenia.hololiveringtone.data.remote.response.AppVersionResponse
import dev.evtenia.hololiveringtone.data.remote.response.MainDataResponse
import dev.evtenia.hololiveringtone.utils.Resource

class MainRepo(
    private val apiHelper: ApiHelper
) {

    suspend fun getMainData(
    ): Resource<MainDataResponse> {
        return try {
            Resource.success(apiHelper.doGetMainData())
        } catch (e: Exception) {
            // e.toString() keeps the exception class name with its message, and the error carries
            // no data.
            Resource.error(e.toString(), null)
        }
    }

    suspend fun getMainDataTest(
    ): Resource<MainDataResponse> {
        return try {
            // The helper already returns a Resource here, so it passes through as is.
            apiHelper.doGetMainDataTest()
        } catch (e: Exception) {
            Resource.error(e.toString(), null)
        }
    }

    suspend fun getAppVersion(
    ): Resource<AppVersionResponse> {
        return try {
            Resource.success(apiHelper.doGetAppVersion())
        } catch (e: Exception) {
            Resource.error(e.toString(), null)
        }
    }

    suspend fun doAddRequest(
        data: JsonObject
    ): Resource<String?> {
        // Exceptions from this call reach the caller, and a non-2xx response becomes an error with
        // the HTTP status message.
        val response = apiHelper.doAddRequest(data)
        return if (response.isSuccessful) {
            Resource.success(response.body())
        } else {
            Resource.error(response.message(), null)
        }
    }
}
