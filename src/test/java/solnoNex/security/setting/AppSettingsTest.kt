package solnoNex.security.setting

import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import solnoNex.security.FutalApplication
import solnoNex.security.MainActivity
import solnoNex.security.data.FutalDatabase
import kotlin.concurrent.thread

internal val app get() = ApplicationProvider.getApplicationContext<FutalApplication>()
internal val repo get() = app.container.itemsRepository
internal fun stored(name: String) = runBlocking { repo.getSettingByName(name)?.fieldValue }

/** The database is a process-wide singleton: start each test from empty tables. */
internal fun clearDatabase() = thread { FutalDatabase.getDatabase(app).clearAllTables() }.join()

internal fun ComposeTestRule.waitForText(text: String, description: Boolean = false) = waitUntil(10_000) {
    (if (description) onAllNodesWithContentDescription(text) else onAllNodesWithText(text))
        .fetchSemanticsNodes().isNotEmpty()
}

internal fun ComposeTestRule.waitForSetting(name: String, value: String) = waitUntil(10_000) { stored(name) == value }

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class AppSettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun openSettingsHub() {
        clearDatabase()
        runBlocking {
            repo.upsertSetting("REGISTER_TIME", "1")
            repo.upsertSetting("AUTHENTICATION_METHOD", "None")
            repo.upsertSetting("PASSWORD", "1111")
        }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Action settings", description = true)
        compose.onNodeWithContentDescription("Action settings").performClick()
        compose.waitForText("Secretary Voice")
    }

    private fun open(row: String, title: String) {
        compose.onAllNodesWithText(row)[0].performClick()
        compose.waitForText(title)
    }

    private fun back(hubRow: String = "Secretary Voice") {
        compose.onNodeWithContentDescription("Back button").performClick()
        compose.waitForText(hubRow)
    }

    @Test
    fun hubRowsOpenTheirScreensAndTheAppDetailsPage() {
        open("Language", "Setting language"); back()
        open("Security", "Setting security"); back()
        open("Secretary Voice", "Setting voice"); back()
        compose.onNodeWithText("Notification").performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:solnoNex.security", intent.dataString)
    }

    @Test
    fun choosingALanguageAppliesTheAppLocale() {
        open("Language", "Setting language")
        compose.onNodeWithText("Fa").performClick()
        compose.waitForIdle()
        assertEquals("fa", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        compose.onNodeWithText("En").performClick()
        compose.waitForIdle()
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun passcodeChangeChecksCurrentAndRepeatThenMethodIsSaved() {
        open("Security", "Setting security")
        compose.onNodeWithText("Setting security change password").performClick()
        compose.waitForText("Setting security change password current")
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("2222")
        fields[1].performTextInput("3333")
        fields[2].performTextInput("3334")
        compose.onNodeWithText("Authentication method save").assertIsNotEnabled()
        compose.onNodeWithText("Authentication not same password").assertExists()

        fields[2].performTextReplacement("3333")
        compose.onNodeWithText("Authentication method save").performScrollTo().performClick()
        compose.waitForText("Setting security change password wrong")
        assertEquals("1111", stored("PASSWORD"))

        fields[0].performTextInput("1111")
        compose.onNodeWithText("Authentication method save").performScrollTo().performClick()
        compose.waitForSetting("PASSWORD", "3333")

        compose.waitForText("Setting security change authentication method")
        compose.onNodeWithText("Setting security change authentication method").performClick()
        compose.waitForText("Authentication method credential")
        compose.onNodeWithText("Authentication method credential").performClick()
        compose.onNodeWithText("Authentication method save").performScrollTo().performClick()
        compose.waitForSetting("AUTHENTICATION_METHOD", "Credential")
    }

    @Test
    fun voiceControlsAreSavedAndReadBack() {
        open("Secretary Voice", "Setting voice")
        val checkbox = SemanticsMatcher.expectValue(SemanticsProperties.Role, androidx.compose.ui.semantics.Role.Checkbox)
        val slider = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)
        compose.onAllNodes(checkbox)[0].performScrollTo().performClick()
        compose.waitForSetting("VOICE_OUTGOING_VOLUME_CHECKBOX", "OFF")
        compose.onAllNodes(slider)[0].performSemanticsAction(SemanticsActions.SetProgress) { it(0.25f) }
        compose.waitForSetting("VOICE_OUTGOING_VOLUME_SLIDER", "0.25")
        compose.onAllNodes(isToggleable())[4].performScrollTo().performClick() // the armed-report switch
        compose.waitForSetting("VOICE_INCOMING_ARM_MASTER_SWITCH", "OFF")

        back()
        open("Secretary Voice", "Setting voice")
        compose.waitUntil(10_000) {
            compose.onAllNodes(slider)[0].fetchSemanticsNode().config[SemanticsProperties.ProgressBarRangeInfo].current == 0.25f
        }
        compose.onAllNodes(checkbox)[0].assertIsOff()
        compose.onAllNodes(isToggleable())[4].assertIsOff()
    }
}
