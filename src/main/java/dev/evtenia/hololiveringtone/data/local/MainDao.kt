/*
 * Room data access for the character and noise tables. Queries return LiveData that Room refreshes
 * when those tables change. Inserts and updates are plain blocking calls that run on the calling
 * thread.
 */
package dev.evtenia.hololiveringtone.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity

@Dao
interface MainDao {

    /**
     * REPLACE deletes the conflicting row before inserting. A character whose _id already exists
     * replaces the stored row, including its isLiked value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCharacter(characterEntity: CharacterEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addNoise(noiseEntity: NoiseEntity)

    @Query("SELECT * FROM table_character")
    fun getCharacters(): LiveData<List<CharacterEntity>>

    /**
     * If no row matches, the LiveData emits null.
     */
    @Query("SELECT * FROM table_character WHERE _id = :id")
    fun getCharacter(id:String): LiveData<CharacterEntity>

    /**
     * A substring match. An empty name matches every row. SQLite LIKE ignores case for ASCII
     * letters.
     */
    @Query("SELECT * FROM table_character WHERE name LIKE '%' || :name || '%' ORDER BY name DESC")
    fun getCharactersByName(name: String): LiveData<List<CharacterEntity>>

    @Query("SELECT * FROM table_character WHERE isLiked = 1")
    fun getCharactersFavorite(): LiveData<List<CharacterEntity>>

    /**
     * Room stores the Boolean as 1 or 0, which is what getCharactersFavorite compares against.
     */
    @Query("UPDATE table_character SET isLiked = :value WHERE _id = :id")
    fun updateLikeCharacter(id: String, value:Boolean)

    @Query("SELECT * FROM table_noise")
    fun getNoises(): LiveData<List<NoiseEntity>>

    /**
     * Because of the inner join, noises whose createdBy has no matching character row are left
     * out.
     */
    @Query("SELECT table_noise.* FROM table_noise INNER JOIN table_character ON table_noise.createdBy = table_character._id WHERE table_noise.createdBy = :id")
    fun getNoises(id: String): LiveData<List<NoiseEntity>>

    @Query("SELECT * FROM table_noise WHERE title LIKE '%' || :title || '%' ORDER BY title DESC")
    fun getNoisesByTitle(title: String): LiveData<List<NoiseEntity>>

    @Query("SELECT * FROM table_noise WHERE isDownloaded = 1")
    fun getDownloadedNoises(): LiveData<List<NoiseEntity>>

    /**
     * Sets the downloaded flag and the url together in one statement.
     */
    @Query("UPDATE table_noise SET isDownloaded = :value, url = :url WHERE _id = :id")
    fun updateDownloadedNoise(id: String, value: Boolean ,url: String)
}
