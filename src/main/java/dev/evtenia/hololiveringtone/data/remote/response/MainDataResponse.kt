/*
 * Gson model for the combined payload, in which each Record nests its own noises list of Noise
 * entries, so one response carries both levels.
 */
package dev.evtenia.hololiveringtone.data.remote.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MainDataResponse(
    @SerializedName("records")
    val records: List<Record?> = listOf(),
) {
    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use,
     * and keys missing from the JSON keep their empty-string or empty-list defaults.
     */
    data class Record(
        @SerializedName("id")
        val id: String = "",

        @SerializedName("region")
        val region: String = "",

        @SerializedName("name")
        val name: String = "",

        @SerializedName("debut_date")
        val debutDate: String = "",

        @SerializedName("bod")
        val bod: String = "",

        @SerializedName("height")
        val height: String = "",

        @SerializedName("fanbase")
        val fanbase: String = "",

        @SerializedName("description")
        val description: String = "",

        @SerializedName("url_youtube")
        val urlYoutube: String = "",

        @SerializedName("url_twitter")
        val urlTwitter: String = "",

        @SerializedName("image")
        val image: String = "",

        @SerializedName("image_background")
        val imageBackground: String = "",

        @SerializedName("created_at")
        val createdAt: String = "",

        @SerializedName("noises")
        val noises: List<Noise?> = listOf(),
    ) : Serializable

    /**
     * duration and created_at arrive as strings, and nothing here converts them to numbers or
     * times.
     */
    data class Noise(
        @SerializedName("id")
        val id: String = "",

        @SerializedName("id_character")
        val idCharacter: String = "",

        @SerializedName("name")
        val name: String = "",

        @SerializedName("title")
        val title: String = "",

        @SerializedName("url_file")
        val urlFile: String = "",

        @SerializedName("duration")
        val duration: String = "",

        @SerializedName("created_at")
        val createdAt: String = "",
    ) : Serializable
}
