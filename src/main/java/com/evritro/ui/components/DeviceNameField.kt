/*
 * Renders a single-line name field with clickable suggestions under it. A tapped suggestion goes
 * to onValueChange exactly as typed text would, so the caller holds the value.
 */
package com.evritro.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The device name, with the saved names that contain what is typed offered below it; tapping one
 * fills the field.
 */
@Composable
fun DeviceNameField(
    value: String,
    savedNames: List<String>,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Blank input offers nothing. Otherwise the trimmed text is matched case-insensitively
    // anywhere in a name. A name equal to the field is dropped, so a tapped suggestion vanishes.
    // For example, typing "кот" offers "Котёл А".
    val suggestions = if (value.isBlank()) emptyList()
        else savedNames.filter { it.contains(value.trim(), ignoreCase = true) && it != value }
    Column(modifier) {
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Название прибора") },
            singleLine = true
        )
        // Suggestions keep the order of savedNames, and duplicates in it show twice.
        suggestions.forEach { name ->
            Text(
                text = name,
                modifier = Modifier.fillMaxWidth().clickable { onValueChange(name) }.padding(12.dp),
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}
