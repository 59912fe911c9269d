/*
 * Gson model for the app-version reply, where records defaults to an empty list and each Record
 * pairs an id with an app_version string.
 */
package dev.evtenia.hololiveringtone.data.remote.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppVersionResponse(
    @SerializedName("records")
    val records: List<Record> = listOf(),
) {
    data class Record(
        @SerializedName("id")
        val id: String = "",

        @SerializedName("app_version")
        val appVersion: String = "",
    ) : Serializable
}
