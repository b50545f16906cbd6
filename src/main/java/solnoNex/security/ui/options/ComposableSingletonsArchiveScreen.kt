/*
 * Provides a preview lambda that renders LogBody with fixed sample data, an inbound report and an
 * outbound SMS for device 0, and ignores clicks.
 */
package solnoNex.security.ui.options

import androidx.compose.runtime.Composable
import solnoNex.security.data.Item

/**
 * As an object property, the lambda is created once and reused by every caller.
 */
object ComposableSingletonsArchiveScreen {
    // Shows LogBody with two sample log items
    internal val previewLogBody: @Composable () -> Unit = {
        val deviceLogList = listOf(
            Item(
                1,
                direction = "INBOX",
                deviceID = 0,
                itemType = "REPORT",
                itemTitle = "isLocked",
                itemBody = "msgBody"
            ),
            Item(
                2,
                direction = "OUTPUT",
                deviceID = 0,
                itemType = "SMS",
                itemTitle = "isLocked",
                itemBody = "msgBody"
            )
        )
        LogBody(
            itemList = deviceLogList,
            onItemClick = {},
        )
    }
}
