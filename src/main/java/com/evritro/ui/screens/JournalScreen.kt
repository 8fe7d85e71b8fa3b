/*
 * Reads every session and its errors from the Room DAO once, on entering composition. It then
 * lists each session as a card with its date, and each error in red or blue by flagColor. While
 * loading, sessions is null, so neither the empty message nor any card shows.
 */
package com.evritro.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalContext
import com.evritro.data.AppDatabase
import com.evritro.data.models.SavedError
import com.evritro.data.models.Session
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The saved sessions, newest first, each with its saved errors. */
@Composable
fun JournalScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one DAO reference across recompositions.
    val dao = remember { AppDatabase.getInstance(context).sessionDao() }
    // Formats as day.month.year hours:minutes on a 24-hour clock, in the default locale and time
    // zone.
    val dateFormat = remember { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()) }
    // null means not loaded yet; an empty list means loaded with no sessions.
    var sessions by remember { mutableStateOf<List<Pair<Session, List<SavedError>>>?>(null) }

    // Keyed to Unit, so it runs once per entry into composition; leaving and reopening the screen
    // reloads.
    LaunchedEffect(Unit) {
        // Issues one error query per session in turn, keeping the session order getAllSessions
        // returns.
        sessions = dao.getAllSessions().map { it to dao.getErrorsBySession(it.id) }
    }
    BackHandler(onBack = onBack)

    // Scroll comes before padding, so the padding scrolls along with the content.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        TextButton(onClick = onBack) { Text("← Назад") }
        Text(text = "Журнал", style = MaterialTheme.typography.headlineSmall)
        // True only once loading has finished with no sessions.
        if (sessions?.isEmpty() == true) Text("Сохранённых сессий пока нет")
        sessions?.forEach { (session, errors) ->
            Card(Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Column(Modifier.padding(12.dp)) {
                    Text(session.deviceName, style = MaterialTheme.typography.titleMedium)
                    // timestamp is taken as milliseconds since the epoch.
                    Text(dateFormat.format(Date(session.timestamp)), style = MaterialTheme.typography.bodySmall)
                    // Errors appear in the order getErrorsBySession returns them.
                    errors.forEach { error ->
                        Text("${error.paramId}: ${error.inputValue}", Modifier.padding(top = 6.dp))
                        // flagColor is "red" for abnormal bits and "blue" otherwise, as in DecodeResultCard.
                        Text(
                            text = error.decodedMessage,
                            color = if (error.flagColor == "red") Color(0xFFB71C1C) else Color(0xFF0D47A1)
                        )
                    }
                }
            }
        }
    }
}
