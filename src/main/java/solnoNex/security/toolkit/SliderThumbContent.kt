/*
 * Supplies a custom slider thumb drawn as a plain gray box, 10 dp wide and 20 dp tall.
 */
package solnoNex.security.toolkit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The lambda has the (SliderState) -> Unit shape of the Material3 Slider thumb slot, so it can be
 * passed there directly.
 */
internal val sliderThumbContent: @Composable (SliderState) -> Unit = @Composable { sliderState ->
    Box(
        Modifier
            .size(10.dp, 20.dp)
            .background(Color.Gray)
    )
}
