package solnoNex.security.toolkit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Reports every drag step through onValueChange and the last one through onValueRelease when the
 * drag ends; the range is Slider's default 0 to 1.
 */
@Composable
fun FutalSlider(
    value: Float = 0.5f,
    enabled : Boolean = true,
    onValueChange: (Float) -> Unit,
    onValueRelease: (Float) -> Unit
) {
    // Last value reported while dragging, handed to onValueRelease when the drag ends
    var sliderBufferValue by remember { mutableFloatStateOf(0.0f) }
    // The thumb always sits at value, so the caller must pass the value from onValueChange
    // back in as value or the thumb will not move.
    Slider(
        value = value,
        onValueChange = {
            onValueChange(it)
            sliderBufferValue = it
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        onValueChangeFinished = {
            onValueRelease(sliderBufferValue)
        },
        thumb = {
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .background(MaterialTheme.colorScheme.primary, CircleShape)
            )
        }
    )
}
