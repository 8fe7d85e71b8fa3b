package com.evritro.data.models

/**
 * An id of 0 is the default before a real id is assigned; timestamp is a raw Long.
 */
data class Session(
    val id: Long = 0,
    val deviceName: String,
    val timestamp: Long
)
