package solnoNex.security

import android.view.Choreographer
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Compose keeps one AndroidUiDispatcher per JVM, bound to the Choreographer of the first test, while
 * Robolectric resets the looper and Choreographer between the tests of a class: a dispatch still
 * scheduled when a test ended is dropped with the looper's queue, the tasks it held (among them the
 * one that applies snapshot writes) never run, and a later test's screen never gets idle (Robolectric
 * issues 7055 and 9043). Called before each test of a class with several Compose tests, this binds
 * the dispatcher to the current Choreographer, drops the stale schedule and runs the held tasks.
 */
fun resetComposeUiDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as CoroutineDispatcher
    val clock = AndroidUiDispatcher.Main[MonotonicFrameClock]!!
    fun set(target: Any, field: String, value: Any) =
        target.javaClass.getDeclaredField(field).run { isAccessible = true; set(target, value) }
    set(dispatcher, "choreographer", Choreographer.getInstance())
    set(clock, "choreographer", Choreographer.getInstance())
    set(dispatcher, "scheduledTrampolineDispatch", false)
    set(dispatcher, "scheduledFrameDispatch", false)
    dispatcher.dispatch(EmptyCoroutineContext) {}
}
