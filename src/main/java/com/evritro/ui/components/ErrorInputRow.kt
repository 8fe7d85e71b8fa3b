/*
 * Renders one editable row that pairs a parameter picker with a numeric value field and,
 * optionally, a remove button. It keeps no state of its own: the selected definition and the value
 * come from the caller, and every edit goes back out through the three callbacks, so nothing
 * changes on screen until the caller updates its own state.
 */
package com.evritro.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.evritro.data.models.ParamDefinition

@Composable
fun ErrorInputRow(
    allParams: List<ParamDefinition>,
    definition: ParamDefinition?,
    value: String,
    onParamChange: (String) -> Unit,
    onValueChange: (String) -> Unit,
    onRemove: () -> Unit,
    showRemove: Boolean,
) {
    // Both focus handles are read here so that pressing Done can hide the keyboard and also clear
    // focus.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // The remove button has no weight, so it is measured first; the picker and the field then
    // split the rest 1 to 0.7, about 59% and 41%.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The wheel reports the whole definition; only its id is passed upward
        ParamFieldWithWheel(allParams = allParams, selected = definition, onSelect = { param -> onParamChange(param.id) }, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(8.dp))
        // Losing focus hides the soft keyboard. KeyboardType.Number only picks the keyboard
        // layout, and the typed text is passed on without filtering.
        OutlinedTextField(
            value = value, onValueChange = onValueChange, modifier = Modifier.weight(0.7f).onFocusChanged { if (!it.isFocused) keyboardController?.hide() },
            label = { Text("Value") }, placeholder = { Text("0") },
            singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide(); focusManager.clearFocus() })
        )
        // A null contentDescription gives the button no spoken label.
        if (showRemove) IconButton(onClick = onRemove) { Icon(Icons.Default.Close, contentDescription = null) }
    }
}
