/*
 * Registers the setup wizard's route string and title resource as a navigation destination.
 */
package solnoNex.security.ui.setupwizard

import solnoNex.security.R
import solnoNex.security.ui.navigation.NavigationDestination

object WizardDestination : NavigationDestination {
    override val route = "wizard_screen"
    override val titleRes = R.string.notification_permission_title

}
