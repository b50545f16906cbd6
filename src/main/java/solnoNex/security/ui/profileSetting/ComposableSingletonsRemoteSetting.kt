/*
 * Keeps single instances of the icons and labels the remote settings screen uses, including camera
 * and gallery icons for picking an image. The preview Profile sets a remote counter of 10 and an
 * encoded remotes string. It also sets comma-separated lists of user names and image URIs, most of
 * them empty, and passes no-op callbacks to RemoteSetting.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import solnoNex.security.R
import solnoNex.security.data.Profile

// Capture-free composable lambdas used by the remote settings screen.
internal object ComposableSingletonsRemoteSetting {

    /**
     * It has no receiver, so it fits plain composable slots. Its content description is a fixed
     * literal rather than a string resource, so it is not translated.
     */
    internal val forwardArrowIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowForwardIos, "upload") }

    /**
     * Same resource-backed bodySmall label style as the other settings screens.
     */
    internal val usernameLabel: @Composable () -> Unit = { Text(
        text = stringResource(R.string.txt_setting_profile_remotes_username),
        style = MaterialTheme.typography.bodySmall
    ) }

    /**
     * The literal description is what accessibility services announce for the gallery choice.
     */
    internal val galleryIcon: @Composable () -> Unit = { Icon(Icons.Filled.PhotoLibrary, "Select from Gallery") }

    /**
     * Paired with the gallery icon; here too the description is a literal and is not localized.
     */
    internal val cameraIcon: @Composable () -> Unit = { Icon(Icons.Filled.CameraAlt, "Take a Photo") }

    // Preview content with sample remotes.
    internal val previewRemoteSetting: @Composable () -> Unit = {
        RemoteSetting(
            Profile(
                1, "\u0641\u0631\u0648\u0634\u06af\u0627\u0647", "1234", "F650",
                remoteCounter = 10,
                remotes = ":R1=1::R2=2:NR=386575F8",
                remoteUserNames = "delta,echo,foxtrot,golf,hotel,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,",
                remoteUserImageUris = ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,"
            ),
            {},
            {}
        )
    }
}
