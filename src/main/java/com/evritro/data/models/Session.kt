/*
 * Room entity for table sessions; an id of 0 lets Room generate the key, but timestamp has no
 * default and must be supplied.
 */
package com.evritro.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sessions")
data class Session(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val deviceName: String,
    val timestamp: Long
)
