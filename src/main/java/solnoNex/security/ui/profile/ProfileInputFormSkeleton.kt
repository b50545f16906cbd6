/*
 * A private composable that turns user edits on a profile form into updated copies of
 * ProfileDetails and hands each copy to onValueChange, keeping no profile state of its own. Each
 * local function copies one or two fields. Contact picking takes two steps: a pick function
 * records which number slot started it, requests READ_CONTACTS if it is missing, then opens the
 * phone picker. The result callback reads a name and number and writes them into that slot.
 */
package solnoNex.security.ui.profile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import solnoNex.security.data.DeviceModelsInt

@Composable
private fun ProfileInputForm(
    profileDetails: ProfileDetails,
    onValueChange: (ProfileDetails) -> Unit
) {
    val context: Context = LocalContext.current

    fun onDeviceModelSelected(index: Int) {
        // The index must lie inside DeviceModelsInt.list; its entry is resolved as a string
        // resource, and the resulting text is what gets stored.
        onValueChange(profileDetails.copy(deviceModel = ContextCompat.getString(context, DeviceModelsInt.list[index])))
    }


    // Zero means no pick is pending. The value is saveable so the slot is still known when the
    // result arrives after the picker activity returns.
    var contactSlot by rememberSaveable { mutableIntStateOf(0) } // 1 = SIM slot 1, 2 = SIM slot 2

    // Stores the picked contact in the number field of the slot that started the pick
    val onContactPicked: (String, String) -> Unit = { name, number ->
        if (contactSlot == 1) {
            // Both branches also overwrite profileName with the contact's name. When contactSlot
            // is 0, neither branch runs and the picked contact is dropped.
            onValueChange(profileDetails.copy(profileName = name, contactNumberOne = number))
        } else if (contactSlot == 2) {
            onValueChange(profileDetails.copy(profileName = name, contactNumberTwo = number))
        }
        contactSlot = 0
    }

    // Picking from the phone-number table returns a URI for one phone row, which both lookup
    // helpers read.
    val contactIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)

    // Launcher to pick a contact from phonebook
    val contactPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            // A cancelled pick or a missing URI writes nothing and leaves contactSlot as it was,
            // since only onContactPicked resets it.
            data?.data?.let { contactUri ->
                val name = getContactName(context, contactUri)
                val number = getContactNumber(context, contactUri)
                onContactPicked(name, number)
            }
        }
    }

    // Launcher to request READ_CONTACTS permission
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // After permission granted, open contact picker
            contactPickerLauncher.launch(contactIntent)
        }
    }

    fun onPickContactSlot1() {
        // The slot is set before the permission check so it is already recorded if the request
        // path runs first.
        contactSlot = 1
        val hasPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED

        if (hasPermission) {
            contactPickerLauncher.launch(contactIntent)
        } else {
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
        }
    }

    fun onPickContactSlot2() {
        // This is the same flow as slot 1, but the result lands in contactNumberTwo.
        contactSlot = 2
        val hasPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED

        if (hasPermission) {
            contactPickerLauncher.launch(contactIntent)
        } else {
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
        }
    }

    fun onContactNumberOneChanged(newNumber: String) {
        // Typed edits change only the number and leave profileName alone, unlike a picked contact.
        onValueChange(profileDetails.copy(contactNumberOne = newNumber))
    }

    fun onContactNumberTwoChanged(newNumber: String) {
        onValueChange(profileDetails.copy(contactNumberTwo = newNumber))
    }

    fun onPhoneNumberChanged(newNumber: String) {
        onValueChange(profileDetails.copy(phoneNumber = newNumber))
    }

    fun onProfileNameChanged(newName: String) {
        onValueChange(profileDetails.copy(profileName = newName))
    }

    fun onSelectSimSlot1() {
        // selectedSimSlot is separate from contactSlot, which only tracks a pending pick.
        onValueChange(profileDetails.copy(selectedSimSlot = 1))
    }

    fun onSelectSimSlot2() {
        onValueChange(profileDetails.copy(selectedSimSlot = 2))
    }

}
