/*
 * Provides composable lambdas for the profile event editor. They cover labels for the event
 * username and phone fields, check and cancel icons, gallery and camera icons for choosing a
 * photo, and previews for ProfileEvent and ZoneView. Every icon here carries a fixed English
 * content description rather than a string resource. Both previews build a Profile with id and
 * only a few other fields set, and they pass callbacks that do nothing. Their status strings have
 * four pipe-separated fields and differ only in the last one, which is false for the event preview
 * and true for the zone preview.
 */
package solnoNex.security.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import solnoNex.security.R
import solnoNex.security.data.Profile

/**
 * Shared composable lambdas used by the profile event editor and its previews.
 */
internal object ComposableSingletonsProfileEvent {
    /**
     * Label for the event username field, drawn in bodySmall.
     */
    internal val eventUsernameLabel: @Composable () -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.txt_event_username),
            style = MaterialTheme.typography.bodySmall
        )
    }
    /**
     * Label for the event phone field, drawn in the same bodySmall style as the username label.
     */
    internal val eventUserphoneLabel: @Composable () -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.txt_event_userphone),
            style = MaterialTheme.typography.bodySmall
        )
    }
    /**
     * The trailing comma after contentDescription is allowed by Kotlin and changes nothing.
     */
    internal val saveToProfileIcon: @Composable () -> Unit = @Composable {
        Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "Save to Profile",
            )
    }
    internal val cancelIcon: @Composable () -> Unit = @Composable {
        Icon(
                imageVector = Icons.Filled.Cancel,
                contentDescription = "Cancel",
            )
    }
    internal val galleryIcon: @Composable () -> Unit = @Composable {
        Icon(
                imageVector = Icons.Filled.PhotoLibrary,
                contentDescription = "Select from Gallery",
            )
    }
    internal val cameraIcon: @Composable () -> Unit = @Composable {
        Icon(
                imageVector = Icons.Filled.CameraAlt,
                contentDescription = "Take a Photo",
            )
    }
    /**
     * Identical to galleryIcon, including its description, and kept as its own lambda instance.
     */
    internal val secondGalleryIcon: @Composable () -> Unit = @Composable {
        Icon(
                imageVector = Icons.Filled.PhotoLibrary,
                contentDescription = "Select from Gallery",
            )
    }
    /**
     * Identical to cameraIcon and kept as a separate lambda instance.
     */
    internal val secondCameraIcon: @Composable () -> Unit = @Composable {
        Icon(
                imageVector = Icons.Filled.CameraAlt,
                contentDescription = "Take a Photo",
            )
    }
    /**
     * Only id and status are set; every other Profile field takes its default value.
     */
    internal val profileEventPreview: @Composable () -> Unit = @Composable {
        ProfileEvent(
                profile = Profile(
                    id = 1,
                    status = "ARM|SMS|1|false",
                ),
                onProfileValueChange = {}
            )
    }
    /**
     * zoneNames and zoneState each hold nine comma-separated entries. wirelessZoneNames starts
     * with a comma, so splitting it on commas yields an empty first entry. Both callbacks ignore
     * their arguments.
     */
    internal val zoneViewPreview: @Composable () -> Unit = @Composable {
        // In zoneState, counted from one, the fourth entry is DISARM and the fifth is ALARM. In
        // zoneNames, the seventh entry is DISARM.
        ZoneView(
                profile = Profile(
                    id = 1,
                    status = "ARM|SMS|1|true",
                    zoneNames = "ARM,ARM,ARM,ARM,ARM,ARM,DISARM,ARM,ARM",
                    wirelessZoneNames = ",room2,room3",
                    zoneState = "ARM,ARM,ARM,DISARM,ALARM,ARM,ARM,ARM,ARM",
                ),
                onProfileValueChange = {},
                onZoneStateChange = { _, _ -> }
            )
    }
}
