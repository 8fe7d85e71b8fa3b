/*
 * Hosts the Compose UI under MaterialTheme and, on a fresh start only, reports an app start
 * through AnalyticsHelper, passing the installed version name.
 */
package com.evritro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.lifecycle.lifecycleScope
import com.evritro.data.AnalyticsHelper
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MaterialTheme { appContent() } }
        // Sent once per start, not again when the activity is recreated.
        if (savedInstanceState == null) {
            // A null versionName is sent as an empty string.
            val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
            // lifecycleScope ties the send to this activity, so it is cancelled if the activity is
            // destroyed first.
            lifecycleScope.launch { AnalyticsHelper.sendStartEvent(applicationContext, version) }
        }
    }
}
