/*
 * Drives the older view-based screens with Robolectric activity controllers and Espresso. It
 * covers the options menu, the permission walk, settings, the password and confirm prompts, the
 * rating prompt and the history list. Each screen is started fresh with
 * buildActivity(...).setup(). The intents it starts are taken from the shadow application one by
 * one, and results are fed back with receiveResult. State passes between the screens and the test
 * through the legacy settings helper and through static fields of cmdCenter, home_screen and
 * HistoryActivity, which the tests set before use.
 */
package solnoNex.security.legacy

import android.Manifest
import android.app.Activity
import android.app.AlertDialog.BUTTON_POSITIVE
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.onView
import androidx.test.espresso.action.ViewActions.click
import androidx.test.espresso.matcher.RootMatchers.isPlatformPopup
import androidx.test.espresso.matcher.ViewMatchers.withText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import solnoNex.security.*

@RunWith(AndroidJUnit4::class)
class LegacyScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private fun setting(key: String) = General.GetSetting(app, key)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    // setup() takes the activity through create, start, resume and visible, so its layout is
    // inflated before any lookup.
    private fun <T : Activity> start(cls: Class<T>) = Robolectric.buildActivity(cls, Intent(app, cls)).setup().get()
    // The !! fails at once if the id is not in the activity's layout.
    private fun <V : View> Activity.v(id: Int): V = findViewById<V>(id)!!
    private fun Activity.click(id: Int) = v<View>(id).performClick()
    // Takes the next started intent off the shadow application's queue, or gives null when none is
    // left.
    private fun next() = shadowOf(app).nextStartedActivity
    // Types into the EditText that the dialog holds as the first child of its custom view, then
    // presses the positive button. The idle lets the work that the button posts run.
    private fun edit(dialog: AlertDialog, text: String) {
        dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.let { (it.getChildAt(0) as EditText).setText(text) }
        dialog.getButton(BUTTON_POSITIVE).performClick(); idle()
    }

    @Test fun optionsStartScreensAndCommandsAskingThePasswordUnlessCbrpSet() {
        val options = start(Activity_options::class.java)
        // The labels read on open, as refresh_names() sets them.
        val labels = mapOf(R.id.OMtitle to R.string.extra_options_txt, R.id.OMtextView1 to R.string.partzone_txt,
            R.id.OMtextView2 to R.string.txt_status, R.id.OMtextView3 to R.string.door_txt, R.id.OMtextView4 to R.string.txt_device_manager,
            R.id.OMtextView5 to R.string.action_settings, R.id.OMtextView6 to R.string.txt_output_relays,
            R.id.OMtextView7 to R.string.txt_background_image, R.id.OMtextView8 to R.string.req_permissions_txt,
            R.id.OMtextView9 to R.string.inbox_txt, R.id.OMbtnEsc to R.string.txt_return)
        // Each label must equal its string resource in the current locale.
        labels.forEach { (view, text) -> assertEquals(app.getString(text), options.v<TextView>(view).text.toString()) }
        options.click(R.id.OMbtnStatus)
        assertEquals(cmdCenter::class.java.name, next().component!!.className)
        // The status button starts cmdCenter and leaves STATUS in the static home_screen.Command.
        assertEquals("STATUS", home_screen.Command)
        options.click(R.id.OMbtnSetting)
        // Without cbrp set to SET, the settings button first opens AskPassword. Only the OK result
        // fed back from it starts the settings screen.
        val ask = next()
        assertEquals(AskPassword::class.java.name, ask.component!!.className)
        shadowOf(options).receiveResult(ask, Activity.RESULT_OK, null)
        assertEquals(Activity_setting::class.java.name, next().component!!.className)

        // With cbrp set to SET, a new options screen's manager button goes straight to
        // MainActivity.
        General.SaveSetting(app, "cbrp", "SET")
        val trusted = start(Activity_options::class.java)
        trusted.click(R.id.OMbtnManager)
        assertEquals("solnoNex.security.MainActivity", next().component!!.className)
        trusted.click(R.id.OMbtnEsc)
        // The return button finishes the screen.
        assertTrue(trusted.isFinishing)
    }

    @Test fun permissionButtonWalksTheRequestsAndExplainsADeniedStorageRequest() {
        // Every permission in the walk except the call log and storage is granted up front. The
        // first request then carries code 7, and granting the call log moves the walk on to code
        // 8.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FULL_SCREEN_INTENT, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
        val options = start(Activity_options::class.java)
        options.click(R.id.OMbtnPermissions)
        assertEquals(7, shadowOf(options).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG)
        options.onRequestPermissionsResult(7, arrayOf(Manifest.permission.READ_CALL_LOG), intArrayOf(0))
        assertEquals(8, shadowOf(options).lastRequestedPermission.requestCode)
        // A denied storage result, -1, shows the explanation toast.
        options.onRequestPermissionsResult(8, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(-1))
        assertEquals(app.getString(R.string.txt_external_per_explain), ShadowToast.getTextOfLatestToast())
    }

    @Test fun settingsAreStoredAndShownAgain() {
        // Every media source reports a length of 1000 ms with no preparation delay, so the warning
        // sound can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val settings = start(Activity_setting::class.java)
        // Once the screen is open cbrp reads SET. The two clicks store RESET in cbrp and in
        // SLNTBRK.
        assertEquals("SET", setting("cbrp"))
        settings.click(R.id.checkrequestpass)
        settings.click(R.id.SLsilentCheck)
        assertEquals("RESET", setting("cbrp"))
        assertEquals("RESET", setting("SLNTBRK"))

        // Setting the password takes two dialogs, an entry and a confirmation. The same code in
        // both stores it in PassCodeNo.
        settings.click(R.id.btnsetpass)
        edit(ShadowDialog.getLatestDialog() as AlertDialog, "2468")
        edit(ShadowDialog.getLatestDialog() as AlertDialog, "2468")
        assertEquals("2468", setting("PassCodeNo"))

        settings.click(R.id.btnselectalarm)
        // For a file URI the stored value is its path.
        shadowOf(settings).receiveResult(next(), Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/Music/a.mp3")))
        assertEquals("/sdcard/Music/a.mp3", setting("mpat"))
        // A document provider with no data column: the "primary:" path of the URI is used.
        Robolectric.setupContentProvider(Documents::class.java, "com.android.providers.media.documents")
        settings.click(R.id.btnselectalarm)
        shadowOf(settings).receiveResult(next(), Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/primary:Music/b.mp3")))
        // The part of the document id after primary: is appended to the external storage root.
        assertEquals("${Environment.getExternalStorageDirectory()}/Music/b.mp3", setting("mpat"))
        // Playing the chosen sound switches the button text to the stop label.
        settings.click(R.id.btnplaywarn)
        assertEquals(app.getString(R.string.txt_stop), settings.v<Button>(R.id.btnplaywarn).text)

        // Choosing spinner position 1 stores en as the language.
        settings.v<Spinner>(R.id.SS_spinner1).setSelection(1); idle()
        assertEquals("en", setting("sys_lang"))

        // A new screen reads the stored values back. Both boxes that were clicked show unchecked,
        // and the voice guide box, never clicked here, shows checked.
        val again = start(Activity_setting::class.java)
        assertFalse(again.v<CheckBox>(R.id.checkrequestpass).isChecked)
        assertFalse(again.v<CheckBox>(R.id.SLsilentCheck).isChecked)
        assertTrue(again.v<CheckBox>(R.id.checkvoiceguide).isChecked)
    }

    // A provider registered under the media documents authority. Every query returns one row with
    // only _display_name and no data column, and it stores nothing.
    class Documents : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_display_name")).apply { addRow(arrayOf("b.mp3")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test fun passwordPromptAcceptsTheStoredCodeOnly() {
        // AskPassword compares the entry with PassCodeNo. A wrong code keeps the screen open and
        // shows a toast, while the right one sets RESULT_OK.
        General.SaveSetting(app, "PassCodeNo", "4321")
        val ask = start(AskPassword::class.java)
        val pass = ask.v<EditText>(R.id.APtxtPass)
        pass.setText("1111"); ask.click(R.id.APbtnConfirm)
        assertFalse(ask.isFinishing)
        assertEquals(app.getString(R.string.txt_authentication_wrong_passcode), ShadowToast.getTextOfLatestToast())
        pass.setText("4321"); ask.click(R.id.APbtnConfirm)
        assertEquals(Activity.RESULT_OK, shadowOf(ask).resultCode)
        // The escape button sets RESULT_CANCELED and finishes the screen.
        val esc = start(AskPassword::class.java)
        esc.click(R.id.APbtnEsc)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(esc).resultCode)
        assertTrue(esc.isFinishing)
    }

    @Test fun confirmPromptShowsItsTextsAndAnswers() {
        // AskSend reads its title, body and note from the static cmdCenter.msgYesNoWindow, so the
        // array is set before the screen starts.
        cmdCenter.msgYesNoWindow = arrayOf("Status", "dev1", "09120000001")
        val yes = start(AskSend::class.java)
        assertEquals("Status", yes.v<TextView>(R.id.AStitle).text.toString())
        assertEquals("dev1", yes.v<TextView>(R.id.ASBody).text.toString())
        assertEquals("09120000001", yes.v<TextView>(R.id.ASBodyNote).text.toString())
        yes.click(R.id.ASbtnYes)
        assertEquals(Activity.RESULT_OK, shadowOf(yes).resultCode)
        val no = start(AskSend::class.java)
        no.click(R.id.ASbtnNo)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).resultCode)
    }

    @Test fun ratingPromptLaterNeverAndRate() {
        // Later stores 10 in RATETRG, and never again stores NEVER in RATEAPP.
        start(AppRate::class.java).click(R.id.RAbtnLater)
        assertEquals("10", setting("RATETRG"))
        start(AppRate::class.java).click(R.id.RAbtnNeverAgain)
        assertEquals("NEVER", setting("RATEAPP"))
        // RATEAPP is cleared before the rate button is tried. The button opens the store app's
        // details page for this package and also stores NEVER.
        General.SaveSetting(app, "RATEAPP", "")
        start(AppRate::class.java).click(R.id.RAbtnRate)
        val store = next()
        assertEquals("com.farsitel.bazaar", store.`package`)
        assertEquals("bazaar://details?id=solnoNex.security", store.dataString)
        assertEquals("NEVER", setting("RATEAPP"))
        // checkActivities(true) makes a start fail when no activity resolves the intent. The
        // second rate click therefore takes the missing-store path and shows the Persian toast.
        shadowOf(app).checkActivities(true)
        start(AppRate::class.java).click(R.id.RAbtnRate)
        assertEquals("برنامه کافه\u200cبازار پیدا نشد!", ShadowToast.getTextOfLatestToast())
    }

    @Test fun historyListsFiltersByDeviceAndDeletes() {
        // Two devices are stored, so the history spinner has an entry for each.
        General.SaveSetting(app, "MDC", "2")
        General.SaveSetting(app, "deviceID1", "dev1")
        General.SaveSetting(app, "deviceID2", "dev2")
        HistoryActivity.filtertxt = "NO_FILTER"
        // The dev2 entry is saved under NO_FILTER, and the dev1 entry is then saved while the
        // static filter is dev1.
        History(app).apply { add("Send Status: dev2"); save() }
        HistoryActivity.filtertxt = "dev1" // add() must keep the other device's entries all the same
        History(app).apply { add("Send Status: dev1"); save() }
        HistoryActivity.filtertxt = "NO_FILTER"
        val history = start(HistoryActivity::class.java)
        val list = history.v<ListView>(R.id.HLmainList)
        assertEquals(2, list.adapter.count)
        // Spinner position 2 filters the list to dev2, which leaves one row, the dev2 entry.
        history.v<Spinner>(R.id.HLspinner1).setSelection(2); idle()
        assertEquals(1, history.v<ListView>(R.id.HLmainList).adapter.count)
        assertEquals("Send Status: dev2", history.v<ListView>(R.id.HLmainList).adapter.getView(0, null, list).findViewById<TextView>(R.id.text)!!.text.toString())

        // The popup's delete item restarts HistoryActivity. A fresh History, loaded without a
        // filter, shows that no entries are left.
        history.historypopup(list)
        onView(withText(R.string.delete)).inRoot(isPlatformPopup()).perform(click())
        assertEquals(HistoryActivity::class.java.name, next().component!!.className)
        HistoryActivity.filtertxt = "NO_FILTER"
        assertEquals(0, History(app).apply { load() }.count)
    }
}
