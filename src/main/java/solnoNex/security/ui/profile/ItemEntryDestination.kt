/*
 * Supplies a fixed, argument-free route and title resource under the NavigationDestination
 * contract.
 */
package solnoNex.security.ui.profile

import solnoNex.security.R
import solnoNex.security.ui.navigation.NavigationDestination

/**
 * Navigation destination for Add Profile Screen
 */
object ItemEntryDestination : NavigationDestination {
    override val route = "profile_entry"
    override val titleRes = R.string.profile_entry_title
}
