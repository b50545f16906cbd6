/*
 * Compose DisposableEffectResult whose dispose releases the wrapped MediaPlayer, after which that
 * player cannot be used again.
 */
package solnoNex.security.ui.home

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult

class MediaPlayerDisposable(private val mediaPlayer: MediaPlayer) : DisposableEffectResult {
    override fun dispose() {
        mediaPlayer.release()
    }
}
