/*
 * Shows a tappable card that opens the scanner stub. A remembered flag decides whether the stub is
 * shown: the card's click sets it and the stub's dismiss callback clears it.
 */
package com.evritro.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evritro.scanner.ScannerStub

@Composable
fun ScannerBlock() {
    // Plain remember keeps the flag across recompositions, but it is reset to false if the block
    // leaves composition.
    var showStub by remember { mutableStateOf(false) }
    // The card names what it opens; tapping it is the only way to open the stub.
    OutlinedCard(onClick = { showStub = true }, modifier = Modifier.fillMaxWidth()) {
        Text("📷 Сканировать прибор", Modifier.padding(16.dp))
    }
    // The stub is composed only while the flag is true.
    if (showStub) ScannerStub(onDismiss = { showStub = false })
}
