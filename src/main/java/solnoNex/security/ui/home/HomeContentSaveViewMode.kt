/*
 * Stores the enum constant's name under the "VIEW_MODE" setting key through upsertSetting.
 */
package solnoNex.security.ui.home

import solnoNex.security.data.ViewMode

suspend fun saveViewMode(model: HomeViewModel, viewMode: ViewMode) {
    model.upsertSetting("VIEW_MODE", viewMode.name)
}
