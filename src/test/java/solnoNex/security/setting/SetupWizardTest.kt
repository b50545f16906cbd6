/*
 * Robolectric tests of the setup wizard on a first run, one with an old shared-preferences store
 * to migrate and one fresh install. Before each test the database is emptied, the DataStore
 * singleton is dropped by reflection, and every permission in Permissions.ARRAY is granted, so the
 * permissions step finds nothing missing. Each test walks the wizard by tapping Continue and waits
 * on stored settings or on-screen text. The screen launching, waiting and cleanup come from the
 * helpers in AppSettingsTest.kt.
 */
package solnoNex.security.setting

import android.content.Context
import android.hardware.biometrics.BiometricManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.centerRight
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import solnoNex.security.resetComposeUiDispatcher
import solnoNex.security.data.OfflineItemsRepository
import solnoNex.security.data.Permissions
import solnoNex.security.ui.setupwizard.WizardScreen

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class SetupWizardTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    // The DataStore delegate keeps the first instance made in this JVM: drop it before and after,
    // so each test's context (and its seeded old store) gets a DataStore of its own.
    private fun forgetDataStore() {
        // The lookup depends on the field names dataStore$delegate and INSTANCE, so renaming the
        // property or changing its delegate makes getDeclaredField throw NoSuchFieldException.
        val delegate = OfflineItemsRepository::class.java.getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
    }

    @Before
    fun freshStores() {
        resetComposeUiDispatcher()
        clearDatabase()
        forgetDataStore()
        // All permissions in Permissions.ARRAY are granted up front, which lets the wizard move
        // past its permissions step without any prompt.
        shadowOf(app).grantPermissions(*Permissions.ARRAY)
    }

    @After
    fun close() {
        closeScreens()
        forgetDataStore()
    }

    @Test
    fun firstRunMigratesTheOldStoreOnceAndWalksToRegisterTime() {
        // commit writes synchronously, so the old store is complete before the wizard starts and
        // reads it. It holds two numbered devices, a passcode and a language.
        app.getSharedPreferences("futalSec", Context.MODE_PRIVATE).edit()
            .putString("MDC", "2").putString("sys_lang", "fa").putString("PassCodeNo", "1357")
            .putString("deviceID1", "Home").putString("devicePass1", "1111").putString("devicePhone1", "09120000001")
            .putString("deviceID2", "Shop").putString("devicePass2", "2222").putString("devicePhone2", "09120000002")
            .commit()

        var finished = false
        showScreen { WizardScreen(onNavigateBack = { finished = true }) }
        compose.waitForText("Welcome")
        // Sorting by name puts Home before Shop whatever order the migration inserted them in.
        val profiles = runBlocking { repo.getAllProfileStream().first() }.sortedBy { it.name }
        assertEquals(listOf("Home" to "09120000001", "Shop" to "09120000002"), profiles.map { it.name to it.simNumber })
        assertEquals(listOf("1111", "2222"), profiles.map { it.passCode })
        assertEquals("F450-PRO", profiles[0].model)
        assertEquals("fa", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // After migration the test expects the MDC key in the new store to read back empty.
        assertEquals("", runBlocking { repo.getValueForKey("MDC").first() })
        // The old PassCodeNo value is expected to become the PASSWORD setting.
        compose.waitForSetting("PASSWORD", "1357")

        compose.onNodeWithText("Continue").performClick() // welcome -> permissions
        compose.waitForText("Required permissions")
        compose.onNodeWithText("Continue").performClick() // all granted: the rationale step passes on by itself
        compose.waitForText("None") // the migrated passcode skips passcode setup
        compose.onNodeWithText("None").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.waitForSetting("AUTHENTICATION_METHOD", "None")
        compose.waitForText("I accept the terms of use")
        compose.onNodeWithText("I accept the terms of use").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.waitUntil(10_000) { finished }
        // The !! fails the test with an exception if no REGISTER_TIME row was written, and the
        // value must parse as a positive number.
        assertEquals(true, stored("REGISTER_TIME")!!.toLong() > 0)
        // Walking the whole wizard must leave exactly the two migrated profiles, with no
        // duplicates added.
        assertEquals(2, runBlocking { repo.getAllProfileStream().first() }.size)
    }

    /** Also, on a phone with neither biometrics nor a screen lock, their grayed rows can't be chosen. */
    @Test
    fun freshInstallAsksForThePasscodeTwice() {
        // Biometric authentication is reported as unavailable, so the biometric row should be
        // grayed out.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        showScreen { WizardScreen(onNavigateBack = {}) }
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Required permissions")
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Set app password")
        // Continue stays disabled until a passcode has been saved.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("4321")
        fields[1].performTextInput("4321")
        compose.onNodeWithText("Save").performClick()
        compose.waitForSetting("PASSWORD", "4321")
        compose.waitForText("None")
        compose.onNodeWithText("Continue").assertIsEnabled()
        // A tap on each grayed label, right of its radio button.
        compose.onNodeWithText("Fingerprint or face").performTouchInput { click(centerRight) }
        compose.onNodeWithText("Phone screen lock").performTouchInput { click(centerRight) }
        // Neither tap on a grayed row may change which option is selected.
        compose.onAllNodes(isSelectable())[0].assertIsSelected() // still the passcode
    }
}
