/*
 * Holds three parallel ten-slot contact lists: numbers and names start empty, admin flags start
 * "ADMIN".
 */
package solnoNex.security.ui.profileSetting

data class ContactsUiState(
    val phoneNumberList: MutableList<String> = MutableList(10) { "" },
    val userNameList: MutableList<String> = MutableList(10) { "" },
    val isAdminList: MutableList<String> = MutableList(10) { "ADMIN" }
)
