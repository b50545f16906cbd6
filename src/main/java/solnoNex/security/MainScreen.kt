package solnoNex.security

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import solnoNex.security.ui.navigation.FutalNavHost
import solnoNex.security.ui.theme.FutalTheme

/** The theme MainActivity sets its content in. */
@Composable
fun GSM_security_systemTheme(content: @Composable () -> Unit) = FutalTheme(content = content)

/** The app's one navigation host. */
@Composable
fun MainScreen() {
    FutalNavHost(navController = rememberNavController())
}
