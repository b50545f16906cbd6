/*
 * Draws a grey bottom bar with a lock button at one end and an unlock button at the other, each
 * calling a callback supplied by the caller. One infinite transition produces a float that both
 * buttons read when they draw, so their white arcs grow together. When enabled is false, the
 * buttons ignore clicks and the arc sweep is zero. The preview shows the bar at 128 dp with no-op
 * callbacks.
 */
package solnoNex.security.toolkit

import androidx.compose.animation.core.RepeatMode
import solnoNex.security.R
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Bottom access toolbar containing lock and unlock actions.
 *
 * Each action button renders a circular animated loading indicator and is enabled based on
 * [enabled].
 */
@Composable
fun BottomBarButtons(barHeight: Dp, enabled: Boolean, onLockClick: () -> Unit, onUnlockClick: () -> Unit, modifier: Modifier = Modifier) {
    // The transition is remembered across recompositions and keeps running even when disabled;
    // only the drawing step checks enabled.
    val arcTransition = rememberInfiniteTransition(label = "Arc")
    // Each 1000 ms cycle climbs from 0 to 360 and then jumps back to 0, so the arc fills to a full
    // circle and starts over empty.
    val sweepAngles = arcTransition.animateFloat(0f, 360f,
        infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Restart
        ), label = "sweep Arc"
    )

    // SpaceBetween pushes the two buttons to the outer edges of the full-width row.
    Row(modifier = modifier
        .fillMaxWidth()
        .background(Color(0xFFB5B5B5)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween) {
        // Shared by both buttons
        val buttonModifier = Modifier
            .padding(8.dp)
            .size(barHeight - 8.dp)
            .drawBehind {
                // A start angle of -180 puts the arc's start at the left edge. The arc fits the
                // button's square, which is barHeight minus 8 dp (120 dp in the preview). The
                // stroke width of 15 is in pixels, not dp.
                drawArc(
                    color = Color.White,
                    startAngle = -180f,
                    sweepAngle = if (enabled) sweepAngles.value else 0F, // Animated arc while enabled, none otherwise
                    useCenter = false, // Keeps the arc open (not a pie slice)
                    style = Stroke(width = 15f, cap = StrokeCap.Round)
                )
            }
        // Every colour slot is transparent, so enabled and disabled buttons look the same apart
        // from the arc.
        Button(onClick = onLockClick, enabled = enabled,
            modifier = buttonModifier,

            colors = ButtonColors(
                containerColor = Color.Transparent,
                contentColor =  Color.Transparent,
                disabledContainerColor = Color.Transparent,
                disabledContentColor = Color.Transparent
            )
        ) {
            // The white tint overrides the transparent content colour. The icon sits beside the
            // label, because a Material3 Button lays out its content in a row.
            Icon(
                painter = painterResource(id = R.drawable.btnlock),
                contentDescription = "Lock",
                tint = Color.White,
                modifier = Modifier.size(96.dp)
            )
            Text("Lock", color = Color.White)
        }
        // This button reuses the same modifier, so it draws its own copy of the shared arc.
        Button(onClick = onUnlockClick, enabled = enabled,
            modifier = buttonModifier,
            colors = ButtonColors(
                containerColor = Color.Transparent,
                contentColor =  Color.Transparent,
                disabledContainerColor = Color.Transparent,
                disabledContentColor = Color.Transparent
            )
        ) {
            Icon(
                painter = painterResource(id = R.drawable.btnunlock),
                contentDescription = "Unlock",
                tint =  Color.White,
                modifier = Modifier.size(96.dp)
            )
            Text("Unlock", color = Color.White)
        }
    }
}

/**
 * Preview for bottom bar buttons.
 */
@Composable
@PreviewLightDark
fun BottomBarPreview() {
    BottomBarButtons(barHeight = 128.dp, enabled = true, onLockClick = {}, onUnlockClick = {})
}
