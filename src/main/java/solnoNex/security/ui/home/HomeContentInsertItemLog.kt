/*
 * Suspending pass-through that hands logItem unchanged to HomeViewModel.insertLog.
 */
package solnoNex.security.ui.home

import solnoNex.security.data.Item

suspend fun insertItemLog(model: HomeViewModel, logItem: Item) {
    model.insertLog(logItem)
}
