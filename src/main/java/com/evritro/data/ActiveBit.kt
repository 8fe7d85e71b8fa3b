package com.evritro.data

/**
 * Plain value holder. As a data class it compares and copies by all four fields.
 */
data class ActiveBit(
    val pos: Int,            // позиция бита
    val name: String,        // короткое имя
    val message: String,     // расшифровка
    val severity: String     // уровень важности
)
