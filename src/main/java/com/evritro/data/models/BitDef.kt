/*
 * Immutable record pairing a bit position with its name, activeOn text, message and severity.
 */
package com.evritro.data.models

data class BitDef(
    val pos: Int,
    val name: String,
    val activeOn: String,
    val message: String,
    val severity: String
)
