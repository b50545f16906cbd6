package solnoNex.security.ui.options

import androidx.compose.runtime.Composable
import solnoNex.security.data.Item

/**
 * Sample content: two fixed items with ids 1 and 2, passed to LogBody with a no-op selection
 * handler, so nothing reads the repository.
 */
object `ComposableSingletons$ArchiveScreenKt` {
    // Shows LogBody with two sample log items
    internal val `lambda$644301664`: @Composable () -> Unit = {
        val deviceLogList = listOf(
            Item(
                1,
                msgTitle = "INBOX",
                phase = 0,
                type = "REPORT",
                type2 = "isLocked",
                msgBody = "msgBody"
            ),
            Item(
                2,
                msgTitle = "OUTPUT",
                phase = 0,
                type = "SMS",
                type2 = "isLocked",
                msgBody = "msgBody"
            )
        )
        LogBody(
            deviceLogList = deviceLogList,
            onLogSelected = {},
        )
    }
}
