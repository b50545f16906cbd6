/*
 * Gathers the reusable composable pieces of the wireless relay screen: a name label, edit and
 * delete icons, an add button's content, confirm and cancel texts, an empty slot and a spacer.
 * Each is created once in the object and reused. The preview Profile sets wRelayCounter to 2. Its
 * wRelays string holds a leading comma and then two comma-separated entries whose parts are
 * separated by colons, and WRelaySetting receives it with no-op callbacks.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import solnoNex.security.R
import solnoNex.security.data.Profile

// Capture-free composable lambdas used by the wireless relay settings screen.
internal object ComposableSingletonsWRelaySetting {

    /**
     * Label drawn in bodySmall from a string resource.
     */
    internal val relayNameLabel: @Composable () -> Unit = { Text(
        text = stringResource(R.string.txt_setting_profile_wirelessRelay_name),
        style = MaterialTheme.typography.bodySmall
    ) }

    /**
     * A RowScope slot, so it can serve as the content of an icon or text button; it has no content
     * description.
     */
    internal val editIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Edit, null) }

    /**
     * Tinted with a fixed Color.Red instead of a theme color, so it stays red in dark and light
     * themes alike.
     */
    internal val deleteIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Delete, null, tint = Color.Red) }

    /**
     * Both children are emitted into the RowScope, so they sit side by side with the text first
     * and the plus icon after it.
     */
    internal val addRelayButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.txt_setting_profile_wirelessRelay_add),
            style = MaterialTheme.typography.bodySmall
        )
        Icon(Icons.Filled.Add, null)
    }

    /**
     * Uses the default text style, unlike the cancel text, which is set to bodySmall.
     */
    internal val confirmButtonText: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.txt_confirm)) }

    /**
     * Draws nothing; it fills a parameter that requires a composable when no content is wanted
     * there.
     */
    internal val emptyContent: @Composable () -> Unit = { }

    /**
     * Styled bodySmall, so it renders smaller than the confirm text next to it.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = { Text(
        text = stringResource(R.string.txt_cancel),
        style = MaterialTheme.typography.bodySmall
    ) }

    /**
     * Adds 300 dp of blank space as a lazy list item.
     */
    internal val spacer300: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(300.dp)) }

    // Preview content with two sample relays.
    internal val previewWRelaySetting: @Composable () -> Unit = {
        WRelaySetting(
            Profile(
                1, "\u0641\u0631\u0648\u0634\u06af\u0627\u0647", "1234", "F650",
                wRelayCounter = 2,
                wRelays = ",RW1:RW1:N:SERIAL:01,RW2:RW2:N:SERIAL:00"
            ),
            {},
            {},
            {}
        )
    }
}
