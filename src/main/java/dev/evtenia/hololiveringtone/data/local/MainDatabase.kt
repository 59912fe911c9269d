/*
 * Holds one process-wide Room database file with the character and noise tables. It is built
 * lazily on first request and exposes a single DAO. Two migrations are registered so that schema
 * versions 1 and 2 can upgrade to version 3.
 */
package dev.evtenia.hololiveringtone.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity

@Database(
    entities = [CharacterEntity::class, NoiseEntity::class],
    version = 3,
    exportSchema = false
)
abstract class MainDatabase : RoomDatabase() {

    companion object {
        /**
         * Null until getInstance is first called, and again after destroyInstance.
         */
        private var INSTANCE: MainDatabase? = null

        val MIGRATION1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {

            }
        }
        val MIGRATION2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {

            }
        }

        /**
         * Builds the database from the application context, so no Activity reference is kept.
         * Later calls return the same object.
         */
        fun getInstance(context: Context): MainDatabase {
            if (INSTANCE == null) {
                synchronized(MainDatabase::class) {
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        MainDatabase::class.java,
                        "holosounds.db"
                    )
                        .allowMainThreadQueries()
                        .addMigrations(MIGRATION1_2, MIGRATION2_3)
                        .build()
                }
            }
            return INSTANCE!!
        }

        /**
         * Drops the reference without closing the database. The next getInstance call builds a new
         * one.
         */
        fun destroyInstance() {
            INSTANCE = null
        }
    }

    /**
     * Room generates the implementation of this method.
     */
    abstract fun mainDao(): MainDao

}
