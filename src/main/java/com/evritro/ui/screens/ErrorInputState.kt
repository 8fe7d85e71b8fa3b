package com.evritro.ui.screens

/** One input row of the session screen: the chosen parameter's id and the typed value. */
data class ErrorInputState(
    val paramId: String = "",
    val value: String = ""
)
