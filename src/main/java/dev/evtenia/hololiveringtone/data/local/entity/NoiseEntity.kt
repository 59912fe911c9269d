package dev.evtenia.hololiveringtone.data.local.entity

/**
 * Defaults describe a record not yet saved on the device: empty urlFileLocal, isDownloaded false
 * and id 0.
 */
data class NoiseEntity(
    var _id: String,
    var idCharacter: String,
    var name: String,
    var title: String,
    var urlFile: String,
    var urlFileLocal: String = "",
    var duration: String,
    var createdAt: String,
    var isDownloaded: Boolean = false,
    var id: Int = 0
)
