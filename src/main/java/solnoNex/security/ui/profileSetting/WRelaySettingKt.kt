package solnoNex.security.ui.profileSetting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.serializeList
import solnoNex.security.mqtt.cmdPublish
import kotlin.jvm.internal.Ref

// Accessors for the state holders of the WRelaySetting screen.
private fun getLoadingMode(loadingMode: MutableState<Boolean?>): Boolean? = loadingMode.value

private fun setLoadingMode(loadingMode: MutableState<Boolean?>, value: Boolean?) {
    loadingMode.value = value
}

private fun getIsInLearnMode(isInLearnMode: MutableState<Boolean>): Boolean = isInLearnMode.value

private fun setIsInLearnMode(isInLearnMode: MutableState<Boolean>, value: Boolean) {
    isInLearnMode.value = value
}

private fun getLearnModeLatch(learnModeLatch: MutableState<Boolean>): Boolean = learnModeLatch.value

private fun setLearnModeLatch(learnModeLatch: MutableState<Boolean>, value: Boolean) {
    learnModeLatch.value = value
}

private fun getOpenEditDialog(openEditDialog: MutableIntState): Int = openEditDialog.intValue

private fun setOpenEditDialog(openEditDialog: MutableIntState, value: Int) {
    openEditDialog.intValue = value
}

private fun getShouldShowDeleteItem(shouldShowDeleteItem: MutableState<Boolean>): Boolean = shouldShowDeleteItem.value

private fun setShouldShowDeleteItem(shouldShowDeleteItem: MutableState<Boolean>, value: Boolean) {
    shouldShowDeleteItem.value = value
}

private fun getTextFieldValue(textFieldValue: MutableState<String>): String = textFieldValue.value

private fun setTextFieldValue(textFieldValue: MutableState<String>, value: String) {
    textFieldValue.value = value
}

private fun onWRelayValueChanged(wRelaysList:Ref.ObjectRef<List<String>>,
    onUpdateProfile:(Profile)->Unit, profile: Profile,
    textFieldValue:MutableState<String>,
                                 eachRelaySpec:List<String>, index:Int, newValue:String){
    // The field shows the typed text before the profile update runs.
    setTextFieldValue(textFieldValue, newValue)
    // Replaces only field 1 of this relay's colon-separated spec; eachRelaySpec needs at least two
    // fields and index must lie inside the list. For example, spec "a:b:c" with newValue "x"
    // stores "a:x:c" at that index.
    val newList = wRelaysList.element.toMutableList().apply {
       set(index,
            eachRelaySpec.toMutableList().apply { this[1] = newValue }.joinToString(":"))
    }
    // Re-serializes the whole list into a copied Profile, so every keystroke sends a full profile
    // update.
    onUpdateProfile(profile.copy(wRelays = serializeList(newList)))
}

@Composable
private fun WRelayRowItem(index:Int, profile: Profile, openEditDialog:MutableIntState,
                          shouldShowDeleteItem:MutableState<Boolean>) {
    Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        TextButton(
            onClick = remember(index){{openEditDialogFor(index, openEditDialog)}}) {
            Text(text = "EDIT")
        }
        // DELETE appears only on the row at wRelayCounter - 1, so relays are removed from the end.
        if(index == profile.wRelayCounter - 1) {
            //The last item
            TextButton(onClick = remember {{setShouldShowDeleteItem(shouldShowDeleteItem, true)}}) {
                Text(text = "DELETE")
            }
        }
    }
}

private fun openEditDialogFor(index: Int, openEditDialog: MutableIntState) {
    // openEditDialog holds the index of the row being edited.
    setOpenEditDialog(openEditDialog, index)
}

private fun addWRelay(profile: Profile, onInsertLog: (Item) -> Unit, learnModeLatch: MutableState<Boolean>) {
    // The latch is raised before the command goes out.
    setLearnModeLatch(learnModeLatch, true)
    // Both publish callbacks are empty, so the log below is written whether or not the publish
    // succeeds.
    cmdPublish(
        "${profile.imei}/S",
        "SETTING",
        "351",
        profile.myIdOnDevice,
        profile.myNumber,
        {},
        {})
    onInsertLog(
        Item(
            profileId = profile.id,
            fromId = profile.myIdOnDevice.toIntOrNull() ?: 0,
            fromType = "OUTPUT",
            toType = "SAFE-LINK",
            connType = "Send-Command",
            info = "SETTING,WRELAY_ADD,WRELAY_ADD"
        )
    )
}

private fun deleteWRelay(profile: Profile, onInsertLog: (Item) -> Unit, shouldShowDeleteItem: MutableState<Boolean>) {
    // The delete prompt is dismissed before command 350 is published and logged as WRELAY_DELETE.
    setShouldShowDeleteItem(shouldShowDeleteItem, false)
    cmdPublish(
        "${profile.imei}/S",
        "SETTING",
        "350",
        profile.myIdOnDevice,
        profile.myNumber,
        {},
        {})
    onInsertLog(
        Item(
            profileId = profile.id,
            fromId = profile.myIdOnDevice.toIntOrNull() ?: 0,
            fromType = "OUTPUT",
            toType = "SAFE-LINK",
            connType = "Send-Command",
            info = "SETTING,WRELAY_DELETE,WRELAY_DELETE"
        )
    )
}

private fun getProcessLevel(processLevel: MutableState<String>): String = processLevel.value

private fun setProcessLevel(processLevel: MutableState<String>, value: String) {
    processLevel.value = value
}

private fun getSelectedScenario(selectedScenario: MutableIntState): Int = selectedScenario.intValue

private fun setSelectedScenario(selectedScenario: MutableIntState, value: Int) {
    selectedScenario.intValue = value
}

private fun getMinutesInTimer1(minutesInTimer1: MutableState<TextFieldValue>): TextFieldValue = minutesInTimer1.value

private fun setMinutesInTimer1(minutesInTimer1: MutableState<TextFieldValue>, value: TextFieldValue) {
    minutesInTimer1.value = value
}

private fun getHoursInTimer2(hoursInTimer2: MutableState<TextFieldValue>): TextFieldValue = hoursInTimer2.value

private fun setHoursInTimer2(hoursInTimer2: MutableState<TextFieldValue>, value: TextFieldValue) {
    hoursInTimer2.value = value
}
