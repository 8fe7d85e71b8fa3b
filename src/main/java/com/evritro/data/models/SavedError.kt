/*
 * Room entity for table errors; an id of 0 lets Room generate the key, and timestamp defaults to
 * construction time in milliseconds.
 */
package com.evritro.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "errors")
data class SavedError(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: Long,
    val paramId: String,
    val inputValue: String,
    val decodedMessage: String,
    val fixAdvice: String,
    val flagColor: String,
    val timestamp: Long = System.currentTimeMillis()
)
