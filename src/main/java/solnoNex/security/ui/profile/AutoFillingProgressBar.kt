package solnoNex.security.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

/**
 * A bar that fills from empty to full over [duration] milliseconds, reporting the filled share
 * (0..1) to [onTick] about ten times a second, then calls [onStop] once.
 */
@Composable
fun AutoFillingProgressBar(duration: Int, onTick: (Float) -> Unit, onStop: () -> Unit) {
    var progress by remember { mutableFloatStateOf(0f) }
    val currentOnTick by rememberUpdatedState(onTick)
    val currentOnStop by rememberUpdatedState(onStop)
    LaunchedEffect(duration) {
        val steps = (duration / 100).coerceAtLeast(1)
        for (step in 1..steps) {
            delay(duration.toLong() / steps)
            progress = step.toFloat() / steps
            currentOnTick(progress)
        }
        currentOnStop()
    }
    LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
}
