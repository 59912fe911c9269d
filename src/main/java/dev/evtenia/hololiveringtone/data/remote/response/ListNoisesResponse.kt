/*
 * Gson model for a listing reply whose nullable records list holds Record entries with ids, names,
 * titles and a file URL.
 */
package dev.evtenia.hololiveringtone.data.remote.response

import com.google.gson.annotations.SerializedName

data class ListNoisesResponse(
    @SerializedName("records")
    var records: List<Record>? = null
) {

    /**
     * All fields are nullable vars defaulting to null, and unlike the other Record types, this one
     * is not Serializable.
     */
    data class Record(
        @SerializedName("id")
        var id: String? = null,

        @SerializedName("id_character")
        var idCharacter: String? = null,

        @SerializedName("name")
        var name: String? = null,

        @SerializedName("title")
        var title: String? = null,

        @SerializedName("url_file")
        var urlFile: String? = null,

        @SerializedName("created_at")
        var createdAt: String? = null,
    )


}
