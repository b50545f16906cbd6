package solnoNex.security.ui.profileSetting

import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import solnoNex.security.R
import solnoNex.security.data.Item
import solnoNex.security.data.Profile
import solnoNex.security.data.deserializeStringToList
import solnoNex.security.data.storageIntent
import solnoNex.security.data.storagePermission
import solnoNex.security.toolkit.DropDownMenu

@Composable
fun EditSegment(
    profile: Profile,
    onUpdateProfile: (Profile) -> Unit,
    onInsertLog: (Item) -> Unit,
) {
    var isCollapsed = remember { mutableStateOf(true) }
    var removePending = remember { mutableStateOf(false) }
    var sendPending = remember { mutableStateOf(false) }
    val selectedRow = remember { mutableStateOf("1") }
    val userImageUri = remember { mutableStateOf<Uri?>(null) }

    val storagePermission = storagePermission()

    val imageIntent = storageIntent()
    val context = LocalContext.current
    // Both lists are parsed again from the profile on every recomposition.
    var remoteImagesUriList = deserializeStringToList(profile.remoteUserImageUris).toMutableList()
    var remoteUsernameList = deserializeStringToList(profile.remoteUserNames).toMutableList()

    val userNameTextFieldValue = remember { mutableStateOf("") }

    val remotes =profile.remotes
    // A null remotes value is read as an empty string.
    val extractedValues = extractRxValues(remotes ?: "")
    val selectedModeOfRemoteType =  remember { mutableIntStateOf(0) }

    // A new activity timestamp clears both pending flags.
    LaunchedEffect(profile.lastActiveTimestamp) {
        removePending.value = false
        sendPending.value = false
    }
    // A new remote count moves the selection back to row 1, so the selected row cannot point past
    // the new count.
    LaunchedEffect(profile.remoteCounter) {
        selectedRow.value = "1"
    }

   // This runs again when the selected row or the remote count changes, re-reading the stored
   // lists so the fields show the chosen remote's saved name, image and mode.
   LaunchedEffect(selectedRow.value,profile.remoteCounter){
       // Reload the stored remote lists before reading the selected entry
       remoteImagesUriList = deserializeStringToList(profile.remoteUserImageUris).toMutableList()
       remoteUsernameList = deserializeStringToList(profile.remoteUserNames).toMutableList()
       // selectedRow holds a 1-based number as text, so "3" becomes index 2; text that does not
       // parse falls back to row 1, index 0.
       val indexTag = (selectedRow.value.toIntOrNull() ?: 1).plus(-1)
       // Each value is read only when the index exists in its own list; otherwise the field keeps
       // what it held for the previously selected row.
       if (indexTag in  remoteUsernameList.indices) {
           userNameTextFieldValue.value = remoteUsernameList[indexTag] ?: ""
       }
       if (indexTag in  remoteImagesUriList.indices) {
           userImageUri.value = remoteImagesUriList[indexTag]?.let { Uri.parse(it) }
       }
       if(indexTag in extractedValues.indices){
           selectedModeOfRemoteType.intValue = extractedValues[indexTag].toInt()
       }
    }

    val launchGalleryForResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            onGalleryResult(
                context = context,
                remoteImagesUriList = remoteImagesUriList,
                onUpdateProfile = onUpdateProfile,
                profile = profile,
                userImageUri = userImageUri,
                selectedRow = selectedRow,
                result = result,
            )
        },
    )

    val takePicturePreviewLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicturePreview(),
        onResult = { bitmap ->
            onCameraResult(
                context = context,
                remoteImagesUriList = remoteImagesUriList,
                onUpdateProfile = onUpdateProfile,
                profile = profile,
                userImageUri = userImageUri,
                selectedRow = selectedRow,
                result = bitmap,
            )
        },
    )
    // The gallery opens only from this callback, after the storage permission is granted or the
    // URI check passes.
    val launchGalleryPermission = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                launchGalleryForResult.launch(imageIntent)
            } else {
                // Handle permission denied state
                val uri =
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
                // When the request is refused, this checks whether the app still holds read access
                // to a MediaStore image URI for the calling process; if it does, the gallery opens
                // anyway.
                val awaitPermissionChecks = context.checkUriPermission(
                    uri,
                    null,
                    null,
                    Binder.getCallingPid(),
                    Binder.getCallingUid(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION,
                ) == PackageManager.PERMISSION_GRANTED
                if (awaitPermissionChecks) {
                    launchGalleryForResult.launch(imageIntent)
                } else {
                    // The toast is shown only when both the request and the URI check fail.
                    Toast.makeText(context, "Storage Permission Denied!", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        },
    )
    // Permission launcher for camera
    val launchCameraPermission = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                // The camera preview starts only after the camera permission is granted.
                takePicturePreviewLauncher.launch()
            } else {
                Toast.makeText(context, "Camera Permission Denied!", Toast.LENGTH_SHORT).show()
            }
        },
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { isCollapsed.value = !isCollapsed.value },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(

            text = stringResource(id = R.string.txt_setting_profile_remote_edit),

            )
        Spacer(modifier = Modifier.width(25.dp))
        // Labels run "1" to remoteCounter and are rebuilt only when the count changes; a count of
        // 0 gives an empty list.
        val remoteCounterList = remember(profile.remoteCounter) {
            mutableStateOf((1..profile.remoteCounter).map { it.toString() })
        }


            Row(modifier = Modifier.weight(0.7f), horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // onSelect gives a 0-based position, stored back as the 1-based label (position 0
                // becomes "1"), and picking a row also expands the editor.
                DropDownMenu(list = remoteCounterList.value, selected = selectedRow.value, null,
                    onSelect = {index->
                        selectedRow.value = (index+1).toString()
                        isCollapsed.value = false
                    })
            }

        IconButton(onClick = {
            isCollapsed.value = !isCollapsed.value
        }) {
            Icon(
                imageVector = if (isCollapsed.value) {
                    Icons.Outlined.ExpandMore
                } else {
                    Icons.Outlined.ExpandLess
                },
                contentDescription = "",
            )
        }
    }
    // The editor content is composed only while the section is expanded.
    AnimatedVisibility(
        visible = !isCollapsed.value,
        enter = expandVertically(),
        exit = shrinkVertically(),
    ) {
        EditSegmentContent(
            profile = profile,
            userNameTextFieldValue = userNameTextFieldValue,
            selectedModeOfRemoteType,
            userImageUri = userImageUri,
            context = context,
            storagePermission = storagePermission,
            launchGalleryForResult = launchGalleryForResult,
            imageIntent = imageIntent,
            launchGalleryPermission = launchGalleryPermission,
            takePicturePreviewLauncher = takePicturePreviewLauncher,
            launchCameraPermission = launchCameraPermission,
            selectedRow = selectedRow,
            onInsertLog = onInsertLog,
            onUpdateProfile = onUpdateProfile,
            remoteUsernameList = remoteUsernameList,
            sendPending = sendPending,
            removePending = removePending,
        )
    }
}
