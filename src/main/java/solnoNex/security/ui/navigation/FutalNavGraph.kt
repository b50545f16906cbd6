/*
 * Builds the app's navigation graph: a NavHost that starts at the home route and has one
 * composable destination per screen. Each screen gets only navigation lambdas that close over the
 * shared navController, so every routing decision lives here rather than in the screens. Home
 * leads to profile entry, profile settings, the setup wizard and app settings. App settings fans
 * out to the language, security and voice screens, and profile settings leads to profile edit and
 * to the log screen. Three destinations take an integer itemId argument, which callers supply by
 * appending it as a path segment to the base route.
 */
package solnoNex.security.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import solnoNex.security.ui.home.HomeDestination
import solnoNex.security.ui.home.HomeScreen
import solnoNex.security.ui.options.ArchiveScreenDestination
import solnoNex.security.ui.options.LogScreen
import solnoNex.security.ui.profile.ItemEntryDestination
import solnoNex.security.ui.profile.ProfileEditDestination
import solnoNex.security.ui.profile.ProfileEditScreen
import solnoNex.security.ui.profile.ProfileEntryScreen
import solnoNex.security.ui.profileSetting.ProfileSettingDestination
import solnoNex.security.ui.profileSetting.ProfileSettingScreen
import solnoNex.security.ui.setting.AppSettingLanguageDestination
import solnoNex.security.ui.setting.AppSettingLanguageScreen
import solnoNex.security.ui.setting.AppSettingScreen
import solnoNex.security.ui.setting.AppSettingSecurityDestination
import solnoNex.security.ui.setting.AppSettingSecurityScreen
import solnoNex.security.ui.setting.AppSettingVoiceDestination
import solnoNex.security.ui.setting.AppSettingVoiceScreen
import solnoNex.security.ui.setting.SettingDestination
import solnoNex.security.ui.setupwizard.WizardDestination
import solnoNex.security.ui.setupwizard.WizardScreen

/**
 * Provides Navigation graph for the application.
 */
@Composable
fun FutalNavHost(
    navController: NavHostController,
    modifier: Modifier = Modifier
) {
    // Home is the start destination, so it sits at the bottom of the back stack and every other
    // screen here is reached from it directly or through the settings or profile screens.
    NavHost(
        navController = navController,
        startDestination = HomeDestination.route,
        modifier = modifier
    ) {
        composable(route = HomeDestination.route) {
            // The profile-edit callback from home opens the profile setting route, not the edit
            // route. The callback's value is appended as the itemId segment, so a value of 7
            // yields ProfileSettingDestination.route followed by "/7".
            HomeScreen(
                navigateToProfileEntry = {
                    navController.navigate(ItemEntryDestination.route)
                },
                navigateToProfileEdit = {
                    navController.navigate("${ProfileSettingDestination.route}/${it}")
                },
                navigateToSetupWizard = {
                    navController.navigate(WizardDestination.route)
                },
                navigateToAppSetting = {
                    navController.navigate(SettingDestination.route)
                }
            )
        }

        composable(route = SettingDestination.route) {
            // The settings hub only pushes its three sub-screens, each of which returns here
            // through navigateUp, so the hub stays beneath them on the back stack.
            AppSettingScreen(
                onNavigateUp = { navController.navigateUp() },
                onNavigateToLanguageScreen = { navController.navigate(
                    AppSettingLanguageDestination.route)},
                onNavigateToSecurityScreen = { navController.navigate(
                    AppSettingSecurityDestination.route)},
                onNavigateToVoiceScreen = { navController.navigate(
                    AppSettingVoiceDestination.route)}
                )
        }

        composable(route = AppSettingLanguageDestination.route) {
            AppSettingLanguageScreen(
                onNavigateUp = { navController.navigateUp() }
            )
        }

        composable(route = AppSettingSecurityDestination.route) {
            AppSettingSecurityScreen(
                onNavigateUp = { navController.navigateUp() }
            )
        }

        composable(route = AppSettingVoiceDestination.route) {
            AppSettingVoiceScreen(
                onNavigateUp = { navController.navigateUp() }
            )
        }

        // The wizard and profile entry leave by popping the back stack instead of navigating
        // forward, which returns to the screen that opened them; in this graph that is home.
        composable(route = WizardDestination.route) {
            WizardScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable(route = ItemEntryDestination.route) {
            ProfileEntryScreen(
                navigateBack = { navController.popBackStack() },
                onNavigateUp = { navController.navigateUp() }
            )
        }
        // The back stack entry passed to this lambda is not handed to the screen, so the screen
        // receives only navigation callbacks here.
        composable(
            route = ProfileSettingDestination.routeWithArgs,
            arguments = listOf(navArgument("itemId") {
                // Declaring IntType means the segment appended by the caller must be an integer
                // string for the argument to parse.
                type = NavType.IntType
            })
        ) {
            // Both forward callbacks use the same append-the-value pattern, so the edit and
            // archive destinations each get their own itemId from the value the screen passes.
            ProfileSettingScreen(
                navigateToEditItem = { navController.navigate("${ProfileEditDestination.route}/$it") },
                navigateToArchiveScreen = { navController.navigate("${ArchiveScreenDestination.route}/$it") },
                navigateUp = { navController.navigateUp() },
            )
        }
        composable(
            route = ProfileEditDestination.routeWithArgs,
            arguments = listOf(navArgument("itemId") {
                type = NavType.IntType
            })
        ) {
            ProfileEditScreen(
                navigateBack = { navController.popBackStack() },
                onNavigateUp = { navController.navigateUp() }
            )
        }

        // The archive destination renders LogScreen, and its only exit is navigateUp, back to the
        // profile setting screen that opened it.
        composable(
            route = ArchiveScreenDestination.routeWithArgs,
            arguments = listOf(navArgument("itemId") {
                type = NavType.IntType
            })
        ) {
            LogScreen(
                onNavigateUp = { navController.navigateUp() }
            )
        }
    }
}
