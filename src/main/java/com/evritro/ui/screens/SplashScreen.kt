/*
 * Centres the app label on a full screen and calls onNavigate after 1.5 seconds. The coroutine is
 * keyed to Unit, so recomposition does not restart the timer. Leaving composition earlier cancels
 * the delay, and onNavigate is then never called.
 */
package com.evritro.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.delay

/** Shows the app's name (the manifest's label) for a moment, then calls onNavigate once. */
@Composable
fun SplashScreen(onNavigate: () -> Unit) {
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        // Tests advance the clock by 2000 ms to get past this.
        delay(1500)
        onNavigate()
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text = context.applicationInfo.loadLabel(context.packageManager).toString(),
            style = MaterialTheme.typography.headlineMedium
        )
    }
}
