/*
 * Shows a modal dialog with a camera icon, a title and two lines of text saying that scanning the
 * instrument display will come in a later update; it reads no camera input and returns no value.
 * The caller's onDismiss callback is its only output.
 */
package com.evritro.scanner

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Заглушка модуля сканера приборов. */
@Composable
fun ScannerStub(onDismiss: () -> Unit) {
    // The back gesture, a tap outside the dialog and the button all call onDismiss. The dialog
    // never hides itself, so the caller must stop composing ScannerStub when onDismiss fires, or
    // it stays on screen.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss) { Text("Понятно") } },
        icon = { Icon(Icons.Default.CameraAlt, null, Modifier.size(48.dp), tint = MaterialTheme.colorScheme.primary) },
        title = { Text("Сканер прибора") },
        text = {
            Column {
                Text("📷 Наведите камеру на табло прибора.")
                Spacer(Modifier.height(8.dp))
                // The string is joined from three literals into one paragraph, shown smaller and
                // muted under the main instruction.
                Text("Приложение автоматически распознает " +
                        "номер параметра и значение. Функция будет доступна " +
                        "в ближайшем обновлении.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center)
            }
        })
}
