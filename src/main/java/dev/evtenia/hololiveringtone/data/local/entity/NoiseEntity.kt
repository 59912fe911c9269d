package dev.evtenia.hololiveringtone.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on _id makes inserting a second row with an existing _id a conflict; id is 0
 * until Room assigns it on insert.
 */
@Entity(tableName = "table_noise", indices = [Index(value = ["_id"], unique = true)])
data class NoiseEntity(
    var _id: String,
    @ColumnInfo(name = "createdBy")
    var idCharacter: String,
    var name: String,
    var title: String,
    var urlFile: String,
    @ColumnInfo(name = "url")
    var urlFileLocal: String = "",
    var duration: String,
    var createdAt: String,
    var isDownloaded: Boolean = false,
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
)
