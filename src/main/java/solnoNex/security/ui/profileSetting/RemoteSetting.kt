package solnoNex.security.ui.profileSetting

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.mqtt.cmdPublish
import kotlinx.coroutines.delay

@Composable
fun RemoteSetting(
    profile: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit
) {
    val retrieveLoadingInProgress: MutableState<Boolean> = remember { mutableStateOf(false) }

    // Asks the device for its remote list and marks loading until the profile is refreshed
    fun retrieveRemotes() {
        // Stays true until lastActiveTimestamp changes; nothing here times it out.
        retrieveLoadingInProgress.value = true
        cmdPublish(
            topic = profile.imei + "/S",
            tag = "SETTING",
            msg = "*17*",
            myId = profile.myIdOnDevice,
            myNumber = profile.myNumber,
            onSending = {},
            onResponse = {}
        )
        Log.d("FUTAL", "Request Remote List")
    }

    // Runs once when this screen enters composition. The delay matters because the reset effect
    // below also runs on first composition; without the wait, that reset could clear the loading
    // flag just after this request sets it.
    LaunchedEffect(Unit) {
        delay(100L)
        retrieveRemotes()
    }

    // Any change of lastActiveTimestamp is taken as the device's answer and ends loading, whatever
    // the response contains.
    LaunchedEffect(profile.lastActiveTimestamp) {
        retrieveLoadingInProgress.value = false
    }

    LazyColumn(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        item {
            HeaderRow(
                profile.remoteCounter,
                loadingInProgress = retrieveLoadingInProgress.value,
                retrieveRemotes = { retrieveRemotes() }
            )
            HorizontalDivider()
        }
        item {
            AddNewRemoteRow(profile = profile, onUpdateProfile, onInsertLog)
            HorizontalDivider()
        }
        item {
            // With a zero or negative counter, the edit and personal sections are hidden.
            if (profile.remoteCounter > 0) {
                EditSegment(profile, onUpdateProfile, onInsertLog)
                Spacer(Modifier.height(10.dp))
                HorizontalDivider()
                PersonalSegment(profile, onInsertLog)
            }
        }
    }
}
