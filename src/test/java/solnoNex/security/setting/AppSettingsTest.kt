/*
 * Robolectric Compose tests for the settings hub, language, security and voice screens, together
 * with shared helpers that the setup wizard tests also use. Before each test the database is
 * emptied and a current password of 1111 is stored. A test then mounts one screen in a launched
 * AppCompat activity, drives it through semantics nodes, and checks the outcome in the settings
 * repository, in the recorded intents or in the app locales. Every launched activity is tracked so
 * that the @After step can close it. Stored values and on-screen text are polled for up to ten
 * seconds instead of being asserted at once.
 */
package solnoNex.security.setting

import android.content.pm.ActivityInfo
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import solnoNex.security.resetComposeUiDispatcher
import solnoNex.security.FutalApplication
import solnoNex.security.data.FutalDatabase
import solnoNex.security.ui.setting.AppSettingLanguageScreen
import solnoNex.security.ui.setting.AppSettingScreen
import solnoNex.security.ui.setting.AppSettingSecurityScreen
import solnoNex.security.ui.setting.AppSettingVoiceScreen
import solnoNex.security.ui.theme.FutalTheme
import kotlin.concurrent.thread

/**
 * These are getters, so each use reads the application again instead of keeping a reference from
 * an earlier test.
 */
internal val app get() = ApplicationProvider.getApplicationContext<FutalApplication>()
internal val repo get() = app.container.itemsRepository
/**
 * Blocks the calling thread until the repository answers, and gives null when no setting with that
 * name exists.
 */
internal fun stored(name: String) = runBlocking { repo.getSettingByName(name)?.fieldValue }

/** The database is a process-wide singleton: start each test from empty tables. */
internal fun clearDatabase() = thread { FutalDatabase.getDatabase(app).clearAllTables() }.join()

/**
 * This list lives for the whole class loader, so only closeScreens keeps scenarios from one test
 * leaking into the next.
 */
private val openScreens = mutableListOf<ActivityScenario<*>>()
/**
 * onEach hands back the same list, so clear() runs only after every scenario has been closed.
 */
internal fun closeScreens() = openScreens.onEach { it.close() }.clear()

/** Shows a screen in an AppCompat activity (as MainActivity is), with the view models of that activity. */
internal fun showScreen(content: @Composable () -> Unit): ActivityScenario<AppCompatActivity> {
    // Robolectric launches only activities its package manager knows about, and an
    // AppCompatActivity needs an AppCompat theme to start, so both are registered before the
    // launch.
    shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
        name = AppCompatActivity::class.java.name; packageName = app.packageName
        theme = androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar
    })
    // The scenario is recorded before its content is set, so closeScreens still reaches it if
    // setContent throws.
    return ActivityScenario.launch(AppCompatActivity::class.java).also { openScreens += it }
        .onActivity { it.setContent { FutalTheme { content() } } }
}

/**
 * onAllNodes counts the matches, so text shown on several nodes still passes, where onNodeWithText
 * would fail. If no match appears within 10,000 ms, waitUntil throws.
 */
internal fun ComposeTestRule.waitForText(text: String) = waitUntil(10_000) {
    onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}

/**
 * A missing row reads as null and never equals the expected value, so the wait goes on until the
 * row is written or the time runs out.
 */
internal fun ComposeTestRule.waitForSetting(name: String, value: String) = waitUntil(10_000) { stored(name) == value }

/**
 * Every test runs on a fixed 411 by 914 dp screen.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class AppSettingsTest {
    /**
     * The empty rule starts no activity of its own, and showScreen provides one.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun seed() {
        resetComposeUiDispatcher()
        clearDatabase()
        // This seeded value is the current password that the security test checks its input
        // against.
        runBlocking { repo.upsertSetting("PASSWORD", "1111") }
    }

    @After
    fun close() = closeScreens()

    @Test
    fun hubRowsOpenTheirScreensAndTheAppDetailsPage() {
        val opened = mutableListOf<String>()
        showScreen {
            AppSettingScreen(onNavigateUp = {}, onNavigateToLanguageScreen = { opened += "language" },
                onNavigateToSecurityScreen = { opened += "security" }, onNavigateToVoiceScreen = { opened += "voice" })
        }
        // Two nodes read Language: index 0 is the hub row that opens the in-app screen, and index
        // 1 is the system row used further down.
        compose.onAllNodesWithText("Language")[0].performClick()
        compose.onNodeWithText("Security").performClick()
        compose.onNodeWithText("Secretary Voice").performClick()
        assertEquals(listOf("language", "security", "voice"), opened)
        compose.onNodeWithText("Notification").performClick()
        // nextStartedActivity removes the oldest recorded launch, so each later call checks the
        // next click's intent in order.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // The details page is addressed by a package URI built from the app's package name.
        assertEquals("package:solnoNex.security", intent.dataString)
        // The system rows: the app's language page, then its permissions on the details page.
        compose.onAllNodesWithText("Language")[1].performClick()
        assertEquals(Settings.ACTION_APP_LOCALE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        compose.onNodeWithText("Permissions").performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun choosingALanguageAppliesTheAppLocale() {
        showScreen { AppSettingLanguageScreen(onNavigateUp = {}) }
        // waitForIdle lets the click and recomposition finish before the app locales are read
        // back.
        compose.onNodeWithText("Fa").performClick()
        compose.waitForIdle()
        assertEquals("fa", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        compose.onNodeWithText("En").performClick()
        compose.waitForIdle()
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun passcodeChangeChecksCurrentAndRepeatThenMethodIsSaved() {
        showScreen { AppSettingSecurityScreen(onNavigateUp = {}) }
        compose.onNodeWithText("Change password").performClick()
        compose.waitForText("Current password")
        // The three text fields are, in order, the current, the new and the repeated password.
        val fields = compose.onAllNodes(hasSetTextAction())
        val save = compose.onNodeWithText("Save")
        // Here the current password is wrong and the repeat differs from the new one, so the
        // mismatch alone must disable Save.
        fields[0].performTextInput("2222")
        fields[1].performTextInput("3333")
        fields[2].performTextInput("3334")
        save.assertIsNotEnabled()
        compose.onNodeWithText("Passwords do not match").assertExists()

        // Once the repeat matches, Save is enabled, but the wrong current password is refused and
        // 1111 stays stored.
        fields[2].performTextReplacement("3333")
        save.performScrollTo().performClick()
        compose.waitForText("Current password is wrong")
        assertEquals("1111", stored("PASSWORD"))

        // With the seeded current password entered, saving must store the new 3333.
        fields[0].performTextInput("1111")
        save.performScrollTo().performClick()
        compose.waitForSetting("PASSWORD", "3333")

        // The method row is awaited after the save, and choosing Phone screen lock is expected to
        // store Credential.
        compose.waitForText("Change authentication method")
        compose.onNodeWithText("Change authentication method").performClick()
        compose.waitForText("Phone screen lock")
        compose.onNodeWithText("Phone screen lock").performClick()
        compose.onNodeWithText("Save").performScrollTo().performClick()
        compose.waitForSetting("AUTHENTICATION_METHOD", "Credential")
    }

    @Test
    fun voiceControlsAreSavedAndReadBack() {
        // Checkboxes are matched by their role and sliders by having a progress range, so the
        // indexes below count only nodes of that kind.
        val checkbox = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox)
        val slider = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)
        showScreen { AppSettingVoiceScreen(onNavigateUp = {}) }
        compose.onAllNodes(checkbox)[0].performScrollTo().performClick() // outgoing commands
        compose.waitForSetting("VOICE_OUTGOING_VOLUME_CHECKBOX", "OFF")
        // The slider's SetProgress action is invoked directly with 0.25, which the test expects to
        // be stored as the string 0.25.
        compose.onAllNodes(slider)[0].performSemanticsAction(SemanticsActions.SetProgress) { it(0.25f) }
        compose.waitForSetting("VOICE_OUTGOING_VOLUME_SLIDER", "0.25")
        // Index 4 counts every toggleable node, checkboxes and switches alike, in tree order.
        compose.onAllNodes(isToggleable())[4].performScrollTo().performClick() // armed report
        compose.waitForSetting("VOICE_INCOMING_ARM_MASTER_SWITCH", "OFF")
        // Closing the first activity drops its view model, so nothing on the second screen can
        // come from memory.
        closeScreens()
        // A new activity has a new view model, which reads the stored settings.
        showScreen { AppSettingVoiceScreen(onNavigateUp = {}) }
        // The stored values are loaded after the screen first appears, so the test waits until the
        // slider's current value has become 0.25.
        compose.waitUntil(10_000) {
            compose.onAllNodes(slider)[0].fetchSemanticsNode().config[SemanticsProperties.ProgressBarRangeInfo].current == 0.25f
        }
        compose.onAllNodes(checkbox)[0].assertIsOff()
        compose.onAllNodes(isToggleable())[4].assertIsOff()
    }
}
