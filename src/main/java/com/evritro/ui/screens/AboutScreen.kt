/*
 * Shows the app label and version name read from the package manager. The on-screen back button
 * and the system back key both call onBack.
 */
package com.evritro.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** The app's name and version, both from the manifest. */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val packageManager = context.packageManager
    // While this screen is composed, system back goes to onBack rather than closing the activity.
    BackHandler(onBack = onBack)
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        TextButton(onClick = onBack) { Text("← Назад") }
        Text(
            text = context.applicationInfo.loadLabel(packageManager).toString(),
            style = MaterialTheme.typography.headlineSmall
        )
        // The version is the versionName of this app's own package, read with no flags.
        Text("Версия ${packageManager.getPackageInfo(context.packageName, 0).versionName}")
    }
}
