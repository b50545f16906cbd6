/*
 * Posts a heads-up notification that reports a security system state change for one profile. The
 * state selects the notification id, the icon, the channel and the timeout. A custom RemoteViews
 * layout shows the icon, the profile name and the message. A full-screen PendingIntent opens
 * FullScreenActivity with the same values as extras. Nothing is posted unless POST_NOTIFICATIONS
 * is granted.
 */
package solnoNex.security.ui.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import solnoNex.security.R
import solnoNex.security.data.NotificationType
import solnoNex.security.data.Profile
import solnoNex.security.data.SystemState

fun sendNotification(context: Context, profile: Profile, systemState: SystemState, msgBody:String) {
    // The id is fixed per notification type, so a newer notification for the same state replaces
    // one still showing. PART1, PART2, UNKNOWN and WAITING all share the UNKNOWN id.
    val currentNotificationId = when (systemState) {
        SystemState.ARM -> NotificationType.LOCK.id
        SystemState.DISARM -> NotificationType.UNLOCK.id
        SystemState.PART -> NotificationType.PART.id
        SystemState.ALARM -> NotificationType.ALARM.id
        else -> NotificationType.UNKNOWN.id
    }
    // Alarms get 0, which leaves the notification without a timeout until it is dismissed or
    // tapped. Every other state disappears after 5000 ms.
    val timeoutAfter = if (systemState == SystemState.ALARM) { 0 } else { 5000 }
    // Create the RemoteViews for the heads-up layout
    val headsUpRemoteViews = RemoteViews(context.packageName, R.layout.heads_up_notification)
    // Set data to RemoteViews
    val imageRes = when (systemState) {
        SystemState.ARM -> R.drawable.btnlock
        SystemState.DISARM -> R.drawable.btnunlock
        SystemState.PART -> R.drawable.part_logo
        SystemState.ALARM -> R.drawable.siren_logo
        else -> R.drawable.notificationbell512
    }
    headsUpRemoteViews.setImageViewResource(R.id.logoImageView, imageRes)
    headsUpRemoteViews.setTextViewText(R.id.titleTextView, profile.name)
    headsUpRemoteViews.setTextViewText(R.id.subtitleTextView, msgBody)
    // Create an intent to launch the FullScreenActivity
    val fullScreenIntent = Intent(context, FullScreenActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY
        putExtra("profile_id", profile.id)
        putExtra("notification_id", currentNotificationId)
        putExtra("messageBody",msgBody)
    }
    // The request code is the current time in milliseconds modulo 10000, for example 123456
    // becomes 3456. This keeps successive calls from usually sharing one PendingIntent.
    // FLAG_IMMUTABLE fixes the extras at creation.
    val fullScreenPendingIntent: PendingIntent = PendingIntent.getActivity(
        context,
        (System.currentTimeMillis() % 10000).toInt(),
        fullScreenIntent,
        PendingIntent.FLAG_IMMUTABLE)
    // Build the notification
    val channelId = when (systemState) {
        // This when lists all eight states with no else branch, so adding a state breaks
        // compilation here. The id and image choices above silently fall through to their else
        // branches instead.
        SystemState.ARM, SystemState.DISARM, SystemState.PART, SystemState.PART1, SystemState.PART2 -> "Report"
        SystemState.ALARM -> "Alarm"
        SystemState.UNKNOWN, SystemState.WAITING -> "Warning"
    }
    val notificationBuilder = NotificationCompat.Builder(context, channelId)
        .setStyle(NotificationCompat.DecoratedCustomViewStyle())
        .setSmallIcon(R.drawable.logo)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setCategory(NotificationCompat.CATEGORY_ALARM)
        .setFullScreenIntent(fullScreenPendingIntent, true)
        .setCustomHeadsUpContentView(headsUpRemoteViews)
        .setCustomBigContentView(headsUpRemoteViews) // Use the same RemoteViews for the big view
        .setAutoCancel(true)
        .setTimeoutAfter(timeoutAfter.toLong())
    // Display the notification only when posting notifications is permitted
    if (ActivityCompat.checkSelfPermission(context,
            android.Manifest.permission.POST_NOTIFICATIONS
    ) == PackageManager.PERMISSION_GRANTED
    ) {
        Log.i("FUTAL","Notification posted")
        with(NotificationManagerCompat.from(context)) {
            // Posting with an id that is already shown replaces that notification and its
            // auto-cancel and timeout settings.
            notify(currentNotificationId, notificationBuilder.build())
        }
    }
}
