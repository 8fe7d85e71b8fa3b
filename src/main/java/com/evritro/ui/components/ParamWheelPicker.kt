/*
 * A vertical wheel-style picker for ParamDefinition entries: a LazyColumn scrolls over a fixed
 * highlight band, and the entry whose center is nearest the viewport's vertical center counts as
 * the current one. Scrolling reports that centered entry through onParamSelected, while tapping a
 * row reports that row through onParamConfirmed. One LazyListState drives the initial scroll, the
 * center detection and the row styling, so the highlighted text tracks the current layout.
 */
package com.evritro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.evritro.data.models.ParamDefinition
import kotlin.math.abs

@Composable
fun ParamWheelPicker(
    allParams: List<ParamDefinition>,
    selectedParam: ParamDefinition,
    onParamSelected: (ParamDefinition) -> Unit,
    onParamConfirmed: (ParamDefinition) -> Unit
) {
    val listState = rememberLazyListState()

    // Initialize scroll position
    val initialIndex = allParams.indexOf(selectedParam).coerceAtLeast(0)
    // Keyed on Unit, so the jump runs once on first composition, and later changes to
    // selectedParam do not scroll the list.
    LaunchedEffect(Unit) {
        listState.scrollToItem(initialIndex)
    }

    // Detect the item nearest to the vertical center of the viewport
    val centeredIndex by remember {
        // derivedStateOf re-reads layoutInfo on every scroll frame but triggers recomposition only
        // when the resulting index changes; with no visible items, such as an empty list, the
        // index falls back to 0.
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val viewportStart = layoutInfo.viewportStartOffset
            // With a viewport start of 0 and a height of 400 px, the center is 200, and an item at
            // offset 180 with size 40 has its center at 200, a distance of 0.
            val viewportCenter = viewportStart + layoutInfo.viewportSize.height / 2
            layoutInfo.visibleItemsInfo.minByOrNull { item ->
                val itemCenter = item.offset + item.size / 2
                abs(itemCenter - viewportCenter)
            }?.index ?: 0
        }
    }

    // Notify parent of current center selection
    LaunchedEffect(centeredIndex) {
        // The range check stops the fallback index 0 from reading an element of an empty list.
        if (centeredIndex in allParams.indices) {
            onParamSelected(allParams[centeredIndex])
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Selection highlight band drawn in the center
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f))
        )

        // The 78dp of vertical padding lets the first and last rows scroll to the middle, since 78
        // + 44/2 = 100dp is the center of a 200dp-high viewport.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(vertical = 78.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            items(allParams.size) { index ->
                val p = allParams[index]
                // Styling follows centeredIndex, which comes from the scroll position, and not the
                // selectedParam argument.
                val isSelected = index == centeredIndex
                // A tap confirms the tapped row even when that row is not the centered one.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .clickable { onParamConfirmed(p) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = p.id,
                        color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f),
                        style = if (isSelected) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}
