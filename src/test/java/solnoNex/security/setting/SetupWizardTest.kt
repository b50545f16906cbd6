package solnoNex.security.setting

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import solnoNex.security.MainActivity
import solnoNex.security.data.OfflineItemsRepository
import solnoNex.security.data.Permissions

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class SetupWizardTest {
    // Effects resume on the main thread, as AndroidUiDispatcher does in the app (the default test one is unconfined).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(effectContext = StandardTestDispatcher())

    @Test
    fun firstRunMigratesTheOldStoreOnceAndWalksToRegisterTime() {
        clearDatabase()
        // The DataStore delegate keeps the first instance made in this JVM; let this test's context make its own.
        val delegate = OfflineItemsRepository::class.java.getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        app.getSharedPreferences("futalSec", Context.MODE_PRIVATE).edit()
            .putString("MDC", "2").putString("sys_lang", "fa").putString("PassCodeNo", "1357")
            .putString("deviceID1", "Home").putString("devicePass1", "1111").putString("devicePhone1", "09120000001")
            .putString("deviceID2", "Shop").putString("devicePass2", "2222").putString("devicePhone2", "09120000002")
            .commit()
        shadowOf(app).grantPermissions(*Permissions.ARRAY)

        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Welcome")
        val profiles = runBlocking { repo.getAllProfileStream().first() }.sortedBy { it.name }
        assertEquals(listOf("Home" to "09120000001", "Shop" to "09120000002"), profiles.map { it.name to it.simNumber })
        assertEquals(listOf("1111", "2222"), profiles.map { it.passCode })
        assertEquals("F450-PRO", profiles[0].model)
        assertEquals("fa", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("", runBlocking { repo.getValueForKey("MDC").first() })
        compose.waitForSetting("PASSWORD", "1357")

        compose.onNodeWithText("Continue").performClick() // Welcome -> permissions
        compose.waitForText("Permissions require")
        compose.onNodeWithText("Continue").performClick() // all granted: rationale passes on by itself
        compose.waitForText("Authentication method none")
        compose.onNodeWithText("Authentication method none").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.waitForSetting("AUTHENTICATION_METHOD", "None")
        compose.waitForText("Agreement accept")
        compose.onNodeWithText("Agreement accept").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.waitUntil(10_000) { stored("REGISTER_TIME") != null }
        compose.waitForText("Action settings", description = true)
        assertEquals(2, runBlocking { repo.getAllProfileStream().first() }.size)
    }
}
