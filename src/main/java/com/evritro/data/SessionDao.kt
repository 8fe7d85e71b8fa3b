/*
 * Room access for recorded sessions and their saved errors. Session and error reads return lists
 * newest first by timestamp, while device names come back distinct and sorted by name.
 */
package com.evritro.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.evritro.data.models.SavedError
import com.evritro.data.models.Session

@Dao
interface SessionDao {
    /**
     * Returns the new session's row id, which can be stored as sessionId on its SavedError rows.
     */
    @Insert
    suspend fun insertSession(session: Session): Long

    @Insert
    suspend fun insertErrors(errors: List<SavedError>)

    @Query("SELECT * FROM sessions ORDER BY timestamp DESC")
    suspend fun getAllSessions(): List<Session>

    @Query("SELECT * FROM errors ORDER BY timestamp DESC")
    suspend fun getAllErrors(): List<SavedError>

    @Query("SELECT * FROM errors WHERE sessionId = :sessionId ORDER BY timestamp DESC")
    suspend fun getErrorsBySession(sessionId: Long): List<SavedError>

    @Query("SELECT DISTINCT deviceName FROM sessions ORDER BY deviceName")
    suspend fun getAllDeviceNames(): List<String>
}
