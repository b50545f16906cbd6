/*
 * Starts MainActivity under Robolectric with a Compose activity rule and checks the start of the
 * app. It checks the notification channels the application registers and that its container can
 * build the repository. It also checks that the welcome wizard follows the splash, once in the
 * default locale and once under the Persian resource qualifier. Each test moves the paused Compose
 * clock three seconds before it waits for text.
 */
package solnoNex.security

import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun appStartsWithItsChannelsAndContainerAndShowsTheWizardAfterTheSplash() {
        val application = ApplicationProvider.getApplicationContext<FutalApplication>()
        // The comparison is between sets, so channel order does not matter, but any extra or
        // missing id fails.
        val channels = application.getSystemService(NotificationManager::class.java)!!.notificationChannels
        assertEquals(setOf("Report", "Warning", "Alarm", "Connection"), channels.map { it.id }.toSet())
        // Reading the property is the whole check: the test fails here if building the repository
        // throws.
        application.container.itemsRepository
        assertEquals(Lifecycle.State.RESUMED, app.activity.lifecycle.currentState)
        // The splash is passed by moving the test clock. waitUntil then polls for up to ten
        // seconds for the welcome text. That text is read from resources, so the check holds
        // whatever the default locale is.
        app.mainClock.advanceTimeBy(3_000)
        val welcome = application.getString(R.string.txt_welcome)
        app.waitUntil(10_000) { app.onAllNodesWithText(welcome).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Robolectric does not re-apply a locale set at run time: the app starts under the fa qualifier. */
    @Test
    @Config(qualifiers = "fa")
    fun underPersianTheWizardOpensInPersian() {
        app.mainClock.advanceTimeBy(3_000)
        app.waitUntil(10_000) { app.onAllNodesWithText("خوش آمدید").fetchSemanticsNodes().isNotEmpty() }
        // single() fails unless exactly one node carries this Persian button text.
        app.onAllNodesWithText("ادامه").fetchSemanticsNodes().single()
    }
}
