/*
 * Holds composable lambdas as fields of one object, so each is built once and the same instance is
 * passed wherever it is used as slot content. The fields draw small labels from string resources,
 * icons for RowScope slots and a fixed-height spacer for lazy lists. The preview builds a sample
 * Profile whose names, roles and phone numbers are comma-separated lists with empty trailing
 * entries, and hands it to ContactSetting with a default ContactsUiState and no-op callbacks.
 */
package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import solnoNex.security.R
import solnoNex.security.data.Profile

// Capture-free composable lambdas used by the contact settings screen.
internal object ComposableSingletonsContactSetting {

    /**
     * stringResource looks up the text for the current configuration on each composition, and
     * bodySmall keeps the label smaller than the field text.
     */
    internal val userPhoneLabel: @Composable () -> Unit = { Text(
        text = stringResource(R.string.txt_setting_profile_contacts_userPhone),
        style = MaterialTheme.typography.bodySmall
    ) }

    /**
     * The RowScope receiver fits it only into row-shaped slots such as button content. A null
     * content description leaves the icon unannounced to accessibility services.
     */
    internal val contactsIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Contacts, null) }

    /**
     * Uses the same resource lookup and bodySmall style as the phone label, so the two labels
     * match.
     */
    internal val userNameLabel: @Composable () -> Unit = { Text(
        text = stringResource(R.string.txt_setting_profile_contacts_userName),
        style = MaterialTheme.typography.bodySmall
    ) }

    /**
     * Also a RowScope slot with no content description, like the contacts icon.
     */
    internal val saveIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Save, null) }

    /**
     * The LazyItemScope receiver matches the content of a lazy list item, so it adds 300 dp of
     * blank space as a list entry.
     */
    internal val spacer300: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(300.dp)) }

    // Preview content with sample contacts.
    internal val previewContactSetting: @Composable () -> Unit = {
        ContactSetting(
            Profile(
                1, "\u0641\u0631\u0648\u0634\u06af\u0627\u0647", "1234", "F650",
                userNames = "alpha,bravo,charlie,AD4,AD5,AD6,AD7,,,",
                userIsAdminList = "ADMIN,USER,PART1,PART2,ON-CALL,,,,",
                userPhoneNumbers = "09000000001,09000000002,09000000003,4444,55555,66666,77777,,,"
            ),
            ContactsUiState(),
            { _, _, _, _ -> },
            {},
            {},
            {}
        )
    }
}
