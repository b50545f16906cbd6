/*
 * Navigation destination for the archive screen, whose route carries one item id argument.
 */
package solnoNex.security.ui.options

import solnoNex.security.R
import solnoNex.security.ui.navigation.NavigationDestination

object ArchiveScreenDestination : NavigationDestination {
    override val route = "archive_screen"
    override val titleRes = R.string.inbox_txt
    const val ITEMIDARG = "itemId"
    /**
     * Expands to "archive_screen/{itemId}".
     */
    val routeWithArgs = "$route/{$ITEMIDARG}"
}
