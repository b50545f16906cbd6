/*
 * Forwards updatedItem unchanged to HomeViewModel.updateProfile, the same call saveProfileFromList
 * makes.
 */
package solnoNex.security.ui.home

import solnoNex.security.data.Profile

suspend fun saveProfileFromDetail(model: HomeViewModel, updatedItem: Profile) {
    model.updateProfile(updatedItem)
}
