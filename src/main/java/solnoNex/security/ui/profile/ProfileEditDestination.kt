/*
 * Route and title for editing a profile, whose route carries the item id.
 */
package solnoNex.security.ui.profile

import solnoNex.security.R
import solnoNex.security.ui.navigation.NavigationDestination

/**
 * Navigation destination for Edit Profile Screen
 */
object ProfileEditDestination : NavigationDestination {
    override val route = "profile_edit"
    override val titleRes = R.string.edit_item_title
    const val ITEMIDARG = "itemId"
    /**
     * Expands to "profile_edit/{itemId}"; ProfileEditViewModel reads the value through ITEMIDARG.
     */
    val routeWithArgs = "$route/{$ITEMIDARG}"
}
