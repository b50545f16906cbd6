/*
 * Forwards updatedItem unchanged to HomeViewModel.updateProfile, the same call
 * saveProfileFromDetail makes.
 */
package solnoNex.security.ui.home

import solnoNex.security.data.Profile

suspend fun saveProfileFromList(model: HomeViewModel, updatedItem: Profile) {
    model.updateProfile(updatedItem)
}
