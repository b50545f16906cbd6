/*
 * goAsync keeps a broadcast pending while a suspend block runs in GlobalScope, and finishes the
 * pending result in a finally block, so an exception still releases the broadcast. SmsReceiver
 * itself does its work within onReceive. It ignores other actions and intents without message
 * parts, takes the sender from the first part, and joins all parts' bodies into one text, with a
 * missing body counting as empty.
 */
package solnoNex.security.telephony

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Must be called from within onReceive, because the receiver's own goAsync only works while a
 * broadcast is being handled.
 */
fun BroadcastReceiver.goAsync(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {
    val pendingResult = goAsync()
    GlobalScope.launch(context) {
        try {
            block()
        } finally {
            pendingResult.finish()
        }
    }
}

/**
 * Hands each incoming SMS (its parts joined) with the sender's number to [SmsProcessingService],
 * which matches the number against the stored profiles.
 */
class SmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return
        val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent)?.filterNotNull()
        // All parts of one multipart SMS share a sender, so the first part's address is used; with
        // no parts, nothing is started.
        val senderNum = messages?.firstOrNull()?.originatingAddress ?: return
        context.startService(
            Intent(context, SmsProcessingService::class.java)
                .putExtra("senderNum", senderNum)
                .putExtra("msgBody", messages.joinToString("") { it.messageBody ?: "" })
        )
    }
}
