package solnoNex.security

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The start: Robolectric creates FutalApplication and MainActivity as Android would; the app runs
 * past its splash, and the texts of the first screen are printed. Not a test of its own (the name
 * keeps it out of `mvn test`); run it with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        app.mainClock.advanceTimeBy(3_000)
        fun texts() = Regex("""(?:Text|EditableText) = '\[(.*)]'""")
            .findAll(app.onRoot(useUnmergedTree = true).printToString()).map { it.groupValues[1] }.toList()
        // The first screen follows once the settings have loaded from the database.
        app.waitUntil(10_000) { texts().isNotEmpty() }
        println("First screen:\n" + texts().joinToString("\n"))
    }
}
