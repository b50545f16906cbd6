package solnoNex.security

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import solnoNex.security.ui.navigation.FutalNavHost

/** The app's one navigation host. */
@Composable
fun MainScreen() {
    FutalNavHost(navController = rememberNavController())
}
