/*
 * Runs every SessionDao query against an in-memory Room database built from AppDatabase. The real
 * SQL and orderings are exercised, and nothing outlives close().
 */
package com.evritro.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evritro.data.models.SavedError
import com.evritro.data.models.Session
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SessionDaoTest {
    @Test
    fun everyQueryWorksOnARealDatabase() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
        val dao = db.sessionDao()
        // insertSession returns the new row id, which errors use as their sessionId.
        val first = dao.insertSession(Session(deviceName = "Котёл Б", timestamp = 1000))
        val second = dao.insertSession(Session(deviceName = "Котёл А", timestamp = 3000))
        // Repeats the name "Котёл Б" to test de-duplication.
        dao.insertSession(Session(deviceName = "Котёл Б", timestamp = 2000))
        fun error(sessionId: Long, paramId: String, timestamp: Long) =
            SavedError(sessionId = sessionId, paramId = paramId, inputValue = "1", decodedMessage = "",
                fixAdvice = "", flagColor = "blue", timestamp = timestamp)
        dao.insertErrors(listOf(error(first, "P01", 10), error(second, "P02", 20), error(first, "P03", 30)))

        // Sessions come newest timestamp first.
        assertEquals(listOf(3000L, 2000L, 1000L), dao.getAllSessions().map { it.timestamp })
        // Each name appears once, with "Котёл А" first although "Котёл Б" was inserted first.
        assertEquals(listOf("Котёл А", "Котёл Б"), dao.getAllDeviceNames())
        // Only the first session's errors, newer timestamp (30) before older (10).
        assertEquals(listOf("P03", "P01"), dao.getErrorsBySession(first).map { it.paramId })
        // Errors from every session, by timestamp descending: 30, 20, 10.
        assertEquals(listOf("P03", "P02", "P01"), dao.getAllErrors().map { it.paramId })
        db.close()
    }
}
