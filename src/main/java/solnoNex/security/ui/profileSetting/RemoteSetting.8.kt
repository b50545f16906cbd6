package solnoNex.security.ui.profileSetting

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.launch
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import solnoNex.security.R
import solnoNex.security.data.Profile
import solnoNex.security.data.paddingNumberString
import kotlin.jvm.internal.Ref

// Content of the animated edit segment: the username field, the four remote-mode radio rows,
// the user image with its gallery and camera buttons, and the send and delete buttons.
@Composable
fun AnimatedVisibilityScope.EditSegmentContent(
    profile: Profile,
    userNameTextFieldValue: MutableState<String>,
    selectedModeOfRemoteType: MutableIntState,
    userImageUri: MutableState<Uri?>,
    context: Context,
    storagePermission: String,
    launchGalleryForResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    imageIntent: Intent,
    launchGalleryPermission: ManagedActivityResultLauncher<String, Boolean>,
    takePicturePreviewLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>,
    launchCameraPermission: ManagedActivityResultLauncher<String, Boolean>,
    selectedRow: MutableState<String>,
    onInsertLog: (String) -> Unit,
    onUpdateProfile: (profile: Profile) -> Unit,
    remoteUsernameList: Ref.ObjectRef<List<String>>,
    sendPending: MutableState<Boolean>,
    removePending: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top

        ) {

            // The 0.7 and 0.3 weights split the row between the form column and the image column.
            // The 100.dp image must fit the narrower share.
            Column(
                modifier = Modifier
                    .weight(.7f)
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The typed name stays in the shared state until send. Nothing here trims or
                // validates it.
                OutlinedTextField(
                    value = userNameTextFieldValue.value,
                    onValueChange = { newText ->
                        userNameTextFieldValue.value = newText
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    label = { Text("User name") },
                    singleLine = true,

                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        disabledContainerColor = MaterialTheme.colorScheme.secondaryContainer
                    )
                )

                Spacer(modifier = Modifier.width(8.dp))

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Indices 0 to 3 here are the mode digits sent in the command. Adding a row
                    // means keeping its index within one digit.
                    RadioButton(
                        selected = selectedModeOfRemoteType.intValue == 0,
                        onClick = {
                            selectedModeOfRemoteType.intValue = 0
                        }
                    )

                    Text(stringResource(R.string.txt_setting_profile_remotes_admin))

                }


                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    RadioButton(
                        selected = selectedModeOfRemoteType.intValue == 1,
                        onClick = {
                            selectedModeOfRemoteType.intValue = 1
                        }
                    )

                    Text(stringResource(R.string.txt_setting_profile_remotes_part1))

                }


                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    RadioButton(
                        selected = selectedModeOfRemoteType.intValue == 2,
                        onClick = {
                            selectedModeOfRemoteType.intValue = 2
                        }
                    )

                    Text(stringResource(R.string.txt_setting_profile_remotes_part2))

                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    RadioButton(
                        selected = selectedModeOfRemoteType.intValue == 3,
                        onClick = {
                            selectedModeOfRemoteType.intValue = 3
                        }
                    )


                    Text(stringResource(R.string.txt_setting_profile_remotes_personal))

                }


            }



            Column(
                modifier = Modifier
                    .weight(.3f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                // The placeholder and error painters are the same drawable. Coil falls back to the
                // error painter for a null model, so a null, loading or failed URI all show the
                // add-user image.
                AsyncImage(
                    model = userImageUri.value,
                    contentDescription = "User Image",
                    modifier = Modifier
                        .size(100.dp)
                        .clip(CircleShape)
                        .border(2.dp, Color.Gray, CircleShape),
                    placeholder = painterResource(id = R.drawable.adduserimage),
                    error = painterResource(id = R.drawable.adduserimage),
                    contentScale = ContentScale.Crop
                )

                // Row with the gallery and camera buttons
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {

                    // The gallery intent is launched only when storage permission is already
                    // granted. Without it, this tap only requests the permission, and what happens
                    // after the grant depends on that launcher's callback.
                    IconButton(
                        onClick = {


                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    storagePermission
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {

                                launchGalleryForResult.launch(imageIntent)
                            } else {
                                launchGalleryPermission.launch(storagePermission)
                            }


                        },

                        ) {


                        Image(
                            painter = painterResource(id = R.drawable.ic_add_photo),
                            contentDescription = "Add a new user to remote",
                            modifier = Modifier.size(25.dp)
                        )
                    }

                    Spacer(modifier = Modifier.width(8.dp))


                    IconButton(
                        onClick = {

                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.CAMERA
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {

                                // The preview contract takes no input, so launch() needs no
                                // argument. Its Bitmap result is null if the user cancels.
                                takePicturePreviewLauncher.launch()

                            } else {

                                // As with the gallery, a missing camera permission makes this tap
                                // request it rather than open the camera.
                                launchCameraPermission.launch(Manifest.permission.CAMERA)


                            }


                        },

                        ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_camera),
                            contentDescription = "Take a photo for add a new user to remote",
                            modifier = Modifier.size(25.dp)
                        )

                    }
                }
            }
        }


        // This is computed during composition, so it reads selectedRow and the mode state
        // directly. A change to either recomposes and rebuilds command, and the send lambda always
        // captures the values from the latest composition.
        val rowOfRemote = paddingNumberString(selectedRow.value)

        // The mode is appended with string "+", so an int in 0..3 from the radio rows yields the
        // final field "00" to "03". With passCode "1234", rowOfRemote "05" and mode 2, this gives
        // "*17*1234*05*01*02". A mode of 10 or more would produce three digits.
        val command = "*17*${profile.passCode}*$rowOfRemote*01*0" + selectedModeOfRemoteType.intValue

        Row(
            verticalAlignment = Alignment.Top,

            ) {

            // The click passes the states themselves, not their values, so onSendClick can read
            // and reset the username, row, mode and pending flag.
            Button(
                onClick = {


                    onSendClick(
                        remoteUsernameList,
                        onUpdateProfile,
                        profile,
                        command,
                        rowOfRemote,
                        onInsertLog,
                        sendPending,
                        userNameTextFieldValue,
                        selectedRow,
                        selectedModeOfRemoteType,
                    )


                },

                shape = MaterialTheme.shapes.small

            )

            {
                // Only the button content changes while sending. No enabled flag is set, so a tap
                // during the spinner still calls onSendClick.
                if (sendPending.value) {
                    CircularProgressIndicator(color = Color.White)
                } else {

                    Text(
                        text = stringResource(R.string.txt_send),
                        style = MaterialTheme.typography.bodySmall
                    )

                    Spacer(modifier = Modifier.width(5.dp))
                    Icon(Icons.AutoMirrored.Filled.Send, "send command")
                }
            }

            Spacer(modifier = Modifier.width(10.dp))

            // Delete receives only the profile, the row and its own pending flag. It does not use
            // the username or the mode.
            Button(
                onClick = {

                    onDeleteClick(
                        profile,
                        onInsertLog,
                        onUpdateProfile,
                        removePending,
                        selectedRow,

                        )


                },
                shape = MaterialTheme.shapes.small,
                colors = ButtonDefaults.buttonColors().copy(containerColor = Color.Red)
            )
            {
                // removePending is separate from sendPending, so the delete spinner and the send
                // spinner switch independently.
                if (removePending.value) {
                    CircularProgressIndicator(color = Color.White)
                } else {

                    Text(
                        stringResource(R.string.delete),
                        style = MaterialTheme.typography.bodySmall
                    )
                    Icon(Icons.Filled.Delete, "upload", tint = Color.White)
                }

            }


        }
    }
}
