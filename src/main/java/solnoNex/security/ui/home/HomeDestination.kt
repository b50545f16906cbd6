/*
 * Registers the home screen under the "home" route, titled with the app name.
 */
package solnoNex.security.ui.home

import solnoNex.security.R
import solnoNex.security.ui.navigation.NavigationDestination

object HomeDestination : NavigationDestination {
    override val route = "home"
    override val titleRes = R.string.app_name
}
