/*
 * Gson model for a listing reply: a nullable records list of Record entries holding profile, date
 * and link fields as text.
 */
package dev.evtenia.hololiveringtone.data.remote.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListCharactersResponse(
    @SerializedName("records")
    var records: List<Record>? = null,
) {

    /**
     * Every field is a mutable nullable String defaulting to null, so any key absent from the JSON
     * stays null, and dates such as debut_date stay unparsed text. Record is Serializable, but the
     * outer wrapper is not.
     */
    data class Record(
        @SerializedName("id")
        var id: String? = null,

        @SerializedName("name")
        var name: String? = null,

        @SerializedName("region")
        var region: String? = null,

        @SerializedName("fanbase")
        var fanbase: String? = null,

        @SerializedName("bod")
        var bod: String? = null,

        @SerializedName("height")
        var height: String? = null,

        @SerializedName("debut_date")
        var debutDate: String? = null,

        @SerializedName("description")
        var description: String? = null,

        @SerializedName("url_youtube")
        var urlYoutube: String? = null,

        @SerializedName("url_twitter")
        var urlTwitter: String? = null,

        @SerializedName("image")
        var image: String? = null,

        @SerializedName("created_at")
        var createdAt: String? = null,
    ): Serializable
}
