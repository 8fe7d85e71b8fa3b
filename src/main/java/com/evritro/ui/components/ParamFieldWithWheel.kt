package com.evritro.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evritro.data.models.ParamDefinition

/**
 * Shows the selected parameter's id, or a prompt while none is chosen. A tap opens the wheel in a
 * dialog; tapping an item, or confirming the centred one, selects it and closes the dialog.
 */
@Composable
fun ParamFieldWithWheel(
    allParams: List<ParamDefinition>,
    selected: ParamDefinition?,
    onSelect: (ParamDefinition) -> Unit,
    modifier: Modifier = Modifier
) {
    var showWheel by remember { mutableStateOf(false) }
    OutlinedButton(onClick = { showWheel = true }, modifier = modifier) {
        Text(selected?.id ?: "Параметр")
    }
    // An empty list shows no dialog, though the tap still sets showWheel.
    if (showWheel && allParams.isNotEmpty()) {
        // This remember leaves composition with the dialog, so centred resets to the selection or
        // the first item on each opening.
        var centred by remember { mutableStateOf(selected ?: allParams.first()) }
        // Used by the confirm button and by the wheel's own confirm, so both select and close
        // alike.
        val choose = { param: ParamDefinition -> onSelect(param); showWheel = false }
        AlertDialog(
            onDismissRequest = { showWheel = false },
            confirmButton = { TextButton(onClick = { choose(centred) }) { Text("Выбрать") } },
            dismissButton = { TextButton(onClick = { showWheel = false }) { Text("Отмена") } },
            title = { Text("Выберите параметр") },
            text = {
                // 44 dp rows and 78 dp padding above and below: the centred row sits in the band.
                Box(Modifier.height(200.dp)) {
                    // onParamSelected only moves centred; onSelect is reached through choose
                    // alone.
                    ParamWheelPicker(allParams, centred, onParamSelected = { centred = it }, onParamConfirmed = choose)
                }
            }
        )
    }
}
