package solnoNex.security.ui.profileSetting

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import solnoNex.security.data.Profile
import solnoNex.security.data.serializeList
import solnoNex.security.toolkit.copyImageToAppDirectory
import solnoNex.security.toolkit.saveBitmapToAppDirectory
import kotlin.jvm.internal.Ref

// Helper accessors for the edit segment's Compose state, plus the callbacks that pick or
// capture a remote image and write it back into the profile's remote image list.

private fun readIsCollapsed(isCollapsed: MutableState<Boolean>):Boolean{
    return isCollapsed.value
}

private fun writeIsCollapsed(isCollapsed: MutableState<Boolean>,newCollapsed:Boolean){
    isCollapsed.value = newCollapsed
}

private fun readRemovePending(removePending: MutableState<Boolean>):Boolean{
    return removePending.value
}

private fun writeRemovePending(removePending: MutableState<Boolean>,newRemovePending:Boolean){
    removePending.value = newRemovePending
}

private fun readSendPending(sendPending: MutableState<Boolean>):Boolean{
    return sendPending.value
}

private fun writeSendPending(sendPending: MutableState<Boolean>,newSendPending:Boolean){
    sendPending.value = newSendPending
}

private fun readSelectedRow(selectedRow: MutableState<String>):String{
    return selectedRow.value
}

private fun writeSelectedRow(selectedRow: MutableState<String>,newSelectedRow:String){
    selectedRow.value = newSelectedRow
}

private fun readUserImageUri(userImageUri: MutableState<Uri?>):Uri?{
    return userImageUri.value
}

private fun writeUserImageUri(userImageUri: MutableState<Uri?>,newUserImageUri:Uri?){
    userImageUri.value = newUserImageUri
}

private fun readUserNameTextFieldValue(userNameTextFieldValue: MutableState<String>):String{
    return userNameTextFieldValue.value
}

private fun writeUserNameTextFieldValue(userNameTextFieldValue: MutableState<String>,newUserNameTextFieldValue:String){
    userNameTextFieldValue.value = newUserNameTextFieldValue
}

private fun readSelectedModeOfRemoteType(selectedModeOfRemoteType: MutableIntState):Int{
    return selectedModeOfRemoteType.intValue
}

private fun writeSelectedModeOfRemoteType(selectedModeOfRemoteType: MutableIntState,newSelectedModeOfRemoteType:Int){
    selectedModeOfRemoteType.intValue = newSelectedModeOfRemoteType
}

/**
 * Handles the gallery picker result for the selected remote row.
 */
private fun onActivityResult(
    context: Context,
    remoteImagesUriList: Ref.ObjectRef<MutableList<String>>,
    onUpdateProfile: (Profile) -> Unit,
    profile: Profile,
    userImageUri: MutableState<Uri?>,
    selectedRow: MutableState<String>,
    result: ActivityResult
) {
    // Only a successful result carrying a data URI does anything; a cancelled pick leaves the
    // image, the list and the profile as they were.
    if (result.resultCode == Activity.RESULT_OK)
        (result.data?.data)?.let { imageUri ->
            writeUserImageUri(userImageUri,copyImageToAppDirectory(context, imageUri,true))
        // Rows are numbered from 1, the list from 0
        selectedRow.value.toIntOrNull()?.minus(1)?.let { index ->
            if (index in remoteImagesUriList.element.indices) {
                // Stores the URI of the copy in the app directory, not the picked URI. Row "3"
                // replaces index 2. A non-numeric or out-of-range row still updates userImageUri
                // but leaves the list and profile untouched.
                remoteImagesUriList.element[index] = readUserImageUri(userImageUri).toString()
                // The list is changed in place through the shared ref, then the caller receives a
                // new Profile holding the whole serialized list.
                onUpdateProfile(profile.copy(modifiedProtectedRemoteImagesList = serializeList(
                    remoteImagesUriList.element)))
            }
        }
    }
}

/**
 * Handles a captured bitmap for the selected remote row.
 */
private fun onBitmapPicked(
    context: Context,
    remoteImagesUriList: Ref.ObjectRef<MutableList<String>>,
    onUpdateProfile: (Profile) -> Unit,
    profile: Profile,
    userImageUri: MutableState<Uri?>,
    selectedRow: MutableState<String>,
    bitmap: Bitmap?
){
    // A null bitmap or a null save result skips all updates. Otherwise the row mapping and bounds
    // check match the picker path.
    bitmap?.let { saveBitmapToAppDirectory(context, it, false) }?.let { uri ->
        writeUserImageUri(userImageUri,uri)
        // Rows are numbered from 1, the list from 0
        selectedRow.value.toIntOrNull()?.minus(1)?.let { index ->
            if (index in remoteImagesUriList.element.indices) {
                remoteImagesUriList.element[index] = readUserImageUri(userImageUri).toString()
                onUpdateProfile(
                    profile.copy(
                        modifiedProtectedRemoteImagesList = serializeList(
                            remoteImagesUriList.element
                        )
                    )
                )
            }
        }
    }
}

private fun readSourceList(sourceList: MutableState<List<String>>):List<String>{
    return sourceList.value
}
