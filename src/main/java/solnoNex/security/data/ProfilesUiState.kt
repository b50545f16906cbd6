/*
 * Holds the profile list shown on the profiles screen, empty by default.
 */
package solnoNex.security.data

data class ProfilesUiState(
    val profileList: List<Profile> = listOf()
)
