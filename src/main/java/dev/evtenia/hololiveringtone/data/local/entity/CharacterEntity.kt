package dev.evtenia.hololiveringtone.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on _id means an insert with a repeated _id conflicts and triggers the DAO's
 * REPLACE.
 */
@Entity(tableName = "table_character", indices = [Index(value = ["_id"], unique = true)])
data class CharacterEntity(
        var _id: String,
        var name: String,
        var region: String,
        var debutDate: String,
        var bod: String,
        var height: String,
        var fanbase: String,
        var description: String,
        var urlYoutube: String,
        var urlTwitter: String,
        var image: String,
        var createdAt: String,
        var isLiked: Boolean = false,
        @PrimaryKey(autoGenerate = true)
        var id: Int = 0
)
