/*
 * Hosts the Compose UI and sets MainScreen as the content, wrapped in FutalTheme so it is drawn
 * with the app theme.
 */
package solnoNex.security

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import solnoNex.security.ui.theme.FutalTheme

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            FutalTheme {
                MainScreen()
            }
        }
    }
}
