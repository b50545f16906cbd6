/*
 * Animates a dialog cover in when visible becomes true and out when it becomes false, and
 * dismisses it on any tap. The enter and exit transitions are built on each call and passed to
 * AnimatedVisibility, which keeps DialogCover composed while the exit runs. Taps and back
 * navigation both call the same onDismiss, and alpha and the paddings are passed straight through.
 */
package solnoNex.security.toolkit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun AnimatedDialogCover(
    visible: Boolean,
    alpha: MutableFloatState = remember { mutableFloatStateOf(0.9f) },
    topPadding: Dp = 70.dp,
    startPadding: Dp = 30.dp,
    endPadding: Dp = 30.dp,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    // Starts the slide a third of the width to the left; a 300 px wide cover enters from -100 px,
    // and integer division rounds toward zero.
    val initialOffsetX = { it: Int -> -(it / 3) }
    val enterTransition = slideInHorizontally(
        tween(200),
        remember { initialOffsetX }) + fadeIn(tween(200), 0f)
    // The target offset ignores the width and always ends 200 px to the right, while the very
    // stiff spring makes the exit almost instant as the cover fades to fully transparent.
    val exitTransition = slideOutHorizontally(
        animationSpec = spring(stiffness = 10_000F),
        remember { { 200 } }) + fadeOut(targetAlpha = 0F)

    AnimatedVisibility(
        visible = visible,
        enter = enterTransition,
        exit = exitTransition
    ) {
        DialogCover(
            onNavigateBack = onDismiss,
            modifier = Modifier.pointerInput(Unit) {
                // pointerInput is keyed on Unit, so recomposition does not restart this tap
                // detector, and any tap inside the cover calls onDismiss.
                detectTapGestures { onDismiss() }
            },
            alpha = alpha,
            topPadding = topPadding,
            startPadding = startPadding,
            endPadding = endPadding,
            content = content
        )
    }
}
