/*
 * Screen for entering a device name and a list of parameter and value rows, decoding them through
 * ErrorRepository and saving the decoded results as one journal session. Its state lives in
 * remembered values: the device name, the input rows, the last decode result and the device names
 * loaded from the database. Rows flow through a validity filter into repo.decode, and the outcome
 * is shown as cards. Saving inserts a Session first, then uses the returned id to insert the
 * SavedError rows.
 */
package com.evritro.ui.screens

import android.widget.Toast
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.evritro.data.AppDatabase
import com.evritro.data.DecodeResult
import com.evritro.data.ErrorRepository
import com.evritro.data.models.SavedError
import com.evritro.data.models.Session
import com.evritro.ui.components.DecodeResultCard
import com.evritro.ui.components.DeviceNameField
import com.evritro.ui.components.ErrorInputRow
import com.evritro.ui.components.ScannerBlock
import kotlinx.coroutines.launch

@Composable
fun SessionScreen(
    onOpenJournal: () -> Unit,
    onOpenAbout: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current

    // remember keeps a single repository and DAO across recompositions instead of building new
    // ones on every redraw.
    val repo = remember { ErrorRepository(context) }
    val dao = remember { AppDatabase.getInstance(context).sessionDao() }
    // The parameter list is read once per composition, so every row's picker shares this same
    // snapshot.
    val allParams = remember { repo.getAllParams() }

    var deviceName by remember { mutableStateOf("") }
    // Starts with one empty row, and onRemove refuses to drop the last one, so the screen always
    // shows at least one input row.
    var inputs by remember { mutableStateOf(listOf(ErrorInputState())) }
    // null means nothing has been decoded yet or the old results were cleared. This differs from
    // an empty list, which would still show the results header.
    var sessionResult by remember { mutableStateOf<List<DecodeResult>?>(null) }
    var savedDeviceNames by remember { mutableStateOf<List<String>>(emptyList()) }

    // Runs once when the screen enters composition, so names saved later on this screen are not
    // reloaded into the suggestions.
    LaunchedEffect(Unit) {
        savedDeviceNames = dao.getAllDeviceNames()
    }

    // A tap anywhere on the column clears focus from the text fields.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) }
    ) {
        // Шапка
        Text(text = "Диагностика прибора", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(12.dp))

        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onOpenAbout) { Text("☰") }

            DeviceNameField(
                value = deviceName,
                savedNames = savedDeviceNames,
                onValueChange = { deviceName = it },
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(Modifier.height(16.dp))

        // Сканнер
        ScannerBlock()
        Spacer(Modifier.height(16.dp))

        // Поля ввода ошибок
        inputs.forEachIndexed { index, state ->
            val param = allParams.find { it.id == state.paramId }
            // Each edit copies the list and replaces the row at the captured index, so assigning a
            // new list triggers recomposition. param is null while the row has no paramId or an
            // unknown one. Changing a parameter or value does not clear sessionResult.
            ErrorInputRow(
                allParams = allParams,
                definition = param,
                value = state.value,
                onParamChange = { id ->
                    inputs = inputs.toMutableList().also { it[index] = it[index].copy(paramId = id) }
                },
                onValueChange = { value ->
                    inputs = inputs.toMutableList().also { it[index] = it[index].copy(value = value) }
                },
                onRemove = {
                    if (inputs.size > 1) {
                        // Removing a row clears the results, because they were built from the rows
                        // that existed at decode time.
                        inputs = inputs.toMutableList().also { it.removeAt(index) }
                        sessionResult = null
                    }
                },
                showRemove = inputs.size > 1
            )
            Spacer(Modifier.height(8.dp))
        }

        // Appends an empty row and hides stale results.
        TextButton(
            onClick = {
                inputs = inputs + ErrorInputState()
                sessionResult = null
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("+ Добавить ещё ошибку") }

        Spacer(Modifier.height(16.dp))

        // A row counts only when both paramId and value are non-blank. For rows ("a","5"),
        // ("a","") and ("","3"), one row is valid, so the button is enabled and reads "(1)".
        val hasValid = inputs.any { it.paramId.isNotBlank() && it.value.isNotBlank() }

        // Decodes the valid rows in list order, producing one DecodeResult per valid row.
        Button(
            onClick = {
                val valid = inputs.filter { it.paramId.isNotBlank() && it.value.isNotBlank() }
                sessionResult = valid.map { repo.decode(it.paramId, it.value) }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = hasValid
        ) {
            // The count uses the same predicate as hasValid, so the number shown always matches
            // what a click would decode.
            Text(
                text = "Расшифровать (${inputs.count { it.paramId.isNotBlank() && it.value.isNotBlank() }})",
                style = MaterialTheme.typography.titleSmall
            )
        }

        Spacer(Modifier.height(8.dp))

        TextButton(onClick = onOpenJournal, modifier = Modifier.fillMaxWidth()) {
            Text("Журнал")
        }

        // Результаты
        sessionResult?.let { results ->
            Spacer(Modifier.height(16.dp))
            Divider()
            Spacer(Modifier.height(12.dp))
            Text(text = "Результаты", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))

            results.forEach { result ->
                DecodeResultCard(result = result)
                Spacer(Modifier.height(8.dp))
            }

            // The save button appears only when there is at least one result to store.
            if (results.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))

                Button(
                    onClick = {
                        scope.launch {
                            // A blank device name is stored under the fallback label rather than
                            // as an empty string.
                            val name = deviceName.ifBlank { "Без названия" }
                            // The session must be inserted first, because its returned id is the
                            // sessionId each SavedError refers to.
                            val sessionId = dao.insertSession(
                                Session(deviceName = name, timestamp = System.currentTimeMillis())
                            )
                            // Only Plain and Bitmask results are turned into rows, and any other
                            // DecodeResult variant is dropped. Plain rows are flagged blue with
                            // "name: value unit". Bitmask rows are blue with a single OK message
                            // when every bit is fine; otherwise they are red, with one "name:
                            // message" line per active bit.
                            val savedErrors = results.mapNotNull { result ->
                                when (result) {
                                    is DecodeResult.Plain -> SavedError(
                                        sessionId = sessionId,
                                        paramId = result.paramId,
                                        inputValue = result.value.toString(),
                                        decodedMessage = "${result.paramName}: ${result.value} ${result.unit}",
                                        fixAdvice = "",
                                        flagColor = "blue"
                                    )
                                    is DecodeResult.Bitmask -> SavedError(
                                        sessionId = sessionId,
                                        paramId = result.paramId,
                                        inputValue = result.rawBinary,
                                        decodedMessage = if (result.allBitsOk) "Все биты в норме"
                                            else result.activeBits.joinToString("\n") {
                                                "${it.name}: ${it.message}"
                                            },
                                        fixAdvice = "",
                                        flagColor = if (result.allBitsOk) "blue" else "red"
                                    )
                                    else -> null
                                }
                            }
                            dao.insertErrors(savedErrors)
                            // The toast counts rows actually saved. For three results where one is
                            // neither Plain nor Bitmask, it shows "(2)".
                            Toast.makeText(context, "Сохранено (${savedErrors.size})", Toast.LENGTH_SHORT).show()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.secondary
                    )
                ) { Text("Сохранить") }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SessionScreenPreview() {
    // The preview wraps the screen in MaterialTheme with no-op navigation callbacks.
    MaterialTheme { SessionScreen(onOpenJournal = {}, onOpenAbout = {}) }
}
