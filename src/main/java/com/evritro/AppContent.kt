/*
 * Top-level navigation: one remembered Screen value picks the screen composable to draw, and each
 * screen's callbacks reassign it.
 */
package com.evritro

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.evritro.ui.screens.AboutScreen
import com.evritro.ui.screens.JournalScreen
import com.evritro.ui.screens.SessionScreen
import com.evritro.ui.screens.SplashScreen

/**
 * Changing the remembered value recomposes this lambda and swaps the screen; it starts at SPLASH,
 * which can only lead to SESSION.
 */
internal val appContent: @Composable () -> Unit = {
    var currentScreen by remember { mutableStateOf(Screen.SPLASH) }
    when (currentScreen) {
        Screen.SPLASH -> SplashScreen(onNavigate = { currentScreen = Screen.SESSION })
        Screen.SESSION -> SessionScreen(
            onOpenJournal = { currentScreen = Screen.JOURNAL },
            onOpenAbout = { currentScreen = Screen.ABOUT }
        )
        // Journal and About both return to SESSION, the only screen that opens others.
        Screen.JOURNAL -> JournalScreen(onBack = { currentScreen = Screen.SESSION })
        Screen.ABOUT -> AboutScreen(onBack = { currentScreen = Screen.SESSION })
    }
}
