/*
 * Suspending wrapper that hands one item to the view model's insertLog.
 */
package solnoNex.security.ui.notification

import solnoNex.security.data.Item

class InsertLogAction(private val viewModel: NotificationViewModel, private val item: Item) {
    suspend fun execute() {
        viewModel.insertLog(item)
    }
}
