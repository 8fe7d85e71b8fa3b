/*
 * Room database holding Session and SavedError tables, reached through one instance per process
 * and accessed with sessionDao.
 */
package com.evritro.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evritro.data.models.SavedError
import com.evritro.data.models.Session

@Database(
    entities = [Session::class, SavedError::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun sessionDao(): SessionDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // applicationContext keeps the singleton from holding on to an Activity.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "diagnostic.db"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
