package solnoNex.security.toolkit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Observes the whole app process rather than the current screen, so events follow the app moving
 * to the foreground or background.
 */
@Composable
fun AppLifecycleObserver(
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit
) {
    val lifecycleOwner = rememberUpdatedState(ProcessLifecycleOwner.get())
    val currentOnEvent = rememberUpdatedState(onEvent)

    // ProcessLifecycleOwner.get() returns the same owner each time, so this registers once while
    // in composition and calls the onEvent of the latest composition.
    DisposableEffect(lifecycleOwner.value) {
        val observer = LifecycleEventObserver { source, event ->
            currentOnEvent.value(source, event)
        }

        // A newly added observer first receives the events that bring it up to the lifecycle's
        // current state.
        lifecycleOwner.value.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.value.lifecycle.removeObserver(observer)
        }
    }
}

@Composable
fun ComposableLifecycle(
    // 1. LifecycleOwner: This is the owner of the lifecycle we're observing.
    // For a Composable, you typically get this from the current context.
    lifeCycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    // 2. onEvent: A lambda function called for every lifecycle event of the owner.
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit
) {
    // If the owner changes, the observer is removed from the old lifecycle and added to the new
    // one.
    val currentOnEvent = rememberUpdatedState(onEvent)
    DisposableEffect(lifeCycleOwner) {
        // Define the observer that will receive the lifecycle events.
        val observer = LifecycleEventObserver{ source, event ->
            currentOnEvent.value(source, event)
        }

        // Add the observer to the lifecycle owner's lifecycle.
        // This starts observing the events.
        lifeCycleOwner.lifecycle.addObserver(observer)

        // onDispose is called when the Composable leaves the composition.
        onDispose {
            // Remove the observer to prevent memory leaks.
            lifeCycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
