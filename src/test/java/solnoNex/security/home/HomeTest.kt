package solnoNex.security.home

import android.telephony.SmsManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import androidx.lifecycle.Lifecycle
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import solnoNex.security.resetComposeUiDispatcher
import solnoNex.security.FutalApplication
import solnoNex.security.MainActivity
import solnoNex.security.R
import solnoNex.security.data.FutalDatabase
import solnoNex.security.data.Profile

@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<FutalApplication>()
    private val repo = app.container.itemsRepository
    private lateinit var screen: ActivityScenario<MainActivity>

    @Before
    fun seed() {
        resetComposeUiDispatcher()
        thread { FutalDatabase.getDatabase(app).clearAllTables() }.join()
        runBlocking {
            repo.upsertSetting("REGISTER_TIME", "1")
            repo.insertProfile(Profile(name = "Villa", passCode = "1234", model = "F450", simNumber = "09120000000", status = "DISARM", relay = "1"))
        }
    }

    @After
    fun close() = screen.close()

    private fun start(firstText: String) {
        screen = ActivityScenario.launch(MainActivity::class.java)
        compose.mainClock.advanceTimeBy(3_000)
        compose.waitUntil(10_000) { compose.onAllNodesWithText(firstText).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun text(id: Int) = app.getString(id)

    @Test
    fun lockAcceptsOnlyThePasscodeAndLocksAgainAfterTwentySecondsInTheBackground() {
        runBlocking { repo.upsertSetting("PASSWORD", "1234") }
        // The host's part: the manifest's startup provider starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "solnoNex.security.androidx-startup")
        start(text(R.string.txt_authentication_password))
        compose.onNodeWithText(text(R.string.txt_authentication_password)).performTextInput("9999")
        compose.onNodeWithText(text(R.string.txt_confirm)).performClick()
        compose.onNodeWithText(text(R.string.txt_authentication_wrong_passcode)).assertExists()
        compose.onNodeWithText("Villa").assertDoesNotExist()

        compose.onNodeWithText(text(R.string.txt_authentication_password)).performTextClearance()
        compose.onNodeWithText(text(R.string.txt_authentication_password)).performTextInput("1234")
        compose.onNodeWithText(text(R.string.txt_confirm)).performClick()
        compose.onNodeWithText("Villa").assertExists()

        screen.moveToState(Lifecycle.State.CREATED)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        compose.mainClock.advanceTimeBy(21_000)
        screen.moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
        compose.onNodeWithText("Villa").assertDoesNotExist()
        compose.onNodeWithText(text(R.string.txt_authentication_password)).assertExists()
    }

    @Test
    fun listKeepsTheViewModeAndACardCommandGoesBySmsWithALogRow() {
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS)
        start("Villa")
        compose.onNode(isToggleable()).performClick()
        compose.waitUntil(5_000) { runBlocking { repo.getSettingByName("VIEW_MODE")?.fieldValue } == "CONTROL" }

        // The card's top corner selects it (its middle holds the zone chips).
        compose.onNodeWithText("Villa").performTouchInput { click(Offset(20f, 20f)) }
        compose.onNodeWithText(text(R.string.txt_profile_arm)).performClick()
        val sms = shadowOf(app.getSystemService(SmsManager::class.java)!!).lastSentTextMessageParams
        assertEquals("09120000000", sms.destinationAddress)
        assertEquals("فعال", sms.text)
        compose.waitUntil(5_000) { runBlocking { repo.getLogsByDeviceID(profileId()).first() }.isNotEmpty() }
        val log = runBlocking { repo.getLogsByDeviceID(profileId()).first() }.single()
        assertEquals(listOf("OUTPUT", "SMS", "Send-Command"), listOf(log.direction, log.itemType, log.itemTitle))
    }

    private fun profileId() = runBlocking { repo.getAllProfileStream().first() }.single().id
}
