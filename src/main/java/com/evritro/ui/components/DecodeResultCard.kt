/*
 * Renders one DecodeResult as a full-width rounded card. A first `when` picks a container and
 * content color pair from the result's variant, and for Bitmask also from allBitsOk. A second
 * `when` then lays out that variant's fields in a padded column, using the content color for
 * headings and messages. Plain shows id, name, value with unit and an optional description;
 * Bitmask shows the raw value and either an all-clear line or one entry per active bit; NotFound
 * and Error show only their message behind a marker symbol.
 */
package com.evritro.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evritro.data.DecodeResult

@Composable
fun DecodeResultCard(result: DecodeResult) {
    // This `when` is used as a value with no else branch, so it must cover every DecodeResult
    // subtype, and a new subtype stops compilation here.
    val (containerColor, contentColor) = when (result) {
        is DecodeResult.Plain ->
            Pair(Color(0xFFBBDEFB), Color(0xFF0D47A1))
        is DecodeResult.Bitmask ->
            if (result.allBitsOk)
                // An all-clear Bitmask reuses the Plain pair, while NotFound and Error share one
                // pair and differ only by their prefix symbol.
                Pair(Color(0xFFBBDEFB), Color(0xFF0D47A1))
            else
                Pair(Color(0xFFFFCDD2), Color(0xFFB71C1C))
        is DecodeResult.NotFound ->
            Pair(Color(0xFFFFF9C4), Color(0xFFF57F17))
        is DecodeResult.Error ->
            Pair(Color(0xFFFFF9C4), Color(0xFFF57F17))
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            when (result) {
                is DecodeResult.Plain -> {
                    Text(
                        text = "${result.paramId} — ${result.paramName}",
                        style = MaterialTheme.typography.titleSmall,
                        color = contentColor
                    )
                    Spacer(Modifier.height(4.dp))
                    Text("${result.value} ${result.unit}",
                        style = MaterialTheme.typography.bodyLarge)
                    // A null description omits the line entirely.
                    result.description?.let {
                        Text(it, style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                is DecodeResult.Bitmask -> {
                    Text(
                        text = "${result.paramId} — ${result.paramName}",
                        style = MaterialTheme.typography.titleSmall,
                        color = contentColor
                    )
                    Spacer(Modifier.height(4.dp))
                    // rawBinary is printed with a subscript-two suffix, next to the decimal
                    // rawValue.
                    Text(
                        "Значение: ${result.rawValue} (${result.rawBinary}₂)",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // allBitsOk drives both the card colors and this branch, so the warning colors
                    // appear exactly when the bit list is shown.
                    if (result.allBitsOk) {
                        Spacer(Modifier.height(4.dp))
                        // The fixed color matches the content color chosen for this case.
                        Text("✅ Все биты в норме", color = Color(0xFF0D47A1))
                    } else {
                        // If activeBits is empty while allBitsOk is false, nothing follows the
                        // value line.
                        result.activeBits.forEach { bit ->
                            Spacer(Modifier.height(6.dp))
                            Text("Бит ${bit.pos}: ${bit.name}",
                                style = MaterialTheme.typography.bodySmall)
                            // Messages made only of whitespace are skipped, leaving just the
                            // position and name.
                            if (bit.message.isNotBlank()) {
                                Text(bit.message, style = MaterialTheme.typography.bodySmall,
                                    color = contentColor)
                            }
                        }
                    }
                }
                is DecodeResult.NotFound -> {
                    Text("❓ ${result.message}", color = contentColor)
                }
                is DecodeResult.Error -> {
                    Text("⚠ ${result.message}", color = contentColor)
                }
            }
        }
    }
}
