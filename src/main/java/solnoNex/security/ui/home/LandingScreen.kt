/*
 * Shows a splash screen that calls onTimeout after two seconds while a logo spins around its
 * vertical axis over a vertical gradient. The timer and the spin run independently, and the screen
 * itself never stops the spin.
 */
package solnoNex.security.ui.home

import androidx.compose.animation.core.EaseInOutCirc
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import kotlinx.coroutines.delay

private const val SplashWaitTime: Long = 2000 // 2 seconds

@Composable
fun LandingScreen(modifier: Modifier = Modifier, onTimeout: () -> Unit) {
    // If the caller passes a new lambda during the wait, the timer still invokes the latest one
    // without restarting.
    val currentOnTimeout by rememberUpdatedState(onTimeout)

    // Keyed on Unit, so recomposition does not restart the timer; leaving composition before 2000
    // ms cancels it and onTimeout is never called.
    LaunchedEffect(Unit) {
        delay(SplashWaitTime)
        currentOnTimeout()
    }

    val infiniteTransition = rememberInfiniteTransition()
    // Each turn goes 0 to 360 degrees in 2000 ms, slow at both ends; Restart snaps back to 0,
    // which looks identical to 360, so the spin appears continuous.
    val logoRotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = EaseInOutCirc),
            repeatMode = RepeatMode.Restart,
        ),
        label = "clockwise",
    )

    // Surface colour is transparent so the gradient drawn by the background modifier stays
    // visible.
    Surface(
        modifier = modifier
            .background(
                Brush.verticalGradient(
                    0f to Color(0xff4D47CD),
                    1f to Color(0xf0EC71B4)
                )
            ),
        color = Color.Transparent
    ) {
        Row(
            modifier = modifier
                .padding(30.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Weights 0.2, 0.4 and 0.2 split the padded width, so the logo gets half: a 360 dp row
            // minus 60 dp padding gives 75, 150 and 75 dp.
            Spacer(modifier = modifier.weight(0.2F))

            // Logo spinning around its vertical axis
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = null,
                modifier = modifier
                    .fillMaxSize()
                    .weight(0.4F)
                    .graphicsLayer {
                        // Reading the angle inside the layer block updates each frame without
                        // recomposing the Image.
                        rotationY = logoRotation
                    }
            )

            Spacer(modifier = modifier.weight(0.2F))
        }
    }
}

@Preview(showBackground = true)
@Composable
fun LandingScreenPreview() {
    // A no-op callback, so the preview does not act when the timer fires.
    LandingScreen(onTimeout = {})
}
