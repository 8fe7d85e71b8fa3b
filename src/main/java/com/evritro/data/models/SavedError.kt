package com.evritro.data.models

/**
 * An id of 0 is the default before a real id is assigned; sessionId ties this error to a Session.
 */
data class SavedError(
    val id: Long = 0,
    val sessionId: Long,
    val param: String,
    val code: String,
    val description: String,
    val recommendation: String,
    val severity: String
)
