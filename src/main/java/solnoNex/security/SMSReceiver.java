/*
 * Handles incoming SMS broadcasts: it rebuilds a possibly multi-part message, matches the sender
 * against the device phone numbers stored in cmdCenter, and ignores messages from anyone else. For
 * a matched device, an alarm keyword can raise the ring and music volumes to maximum. The device
 * index and text go into static fields on home_screen. If home_screen is running, a flag tells it
 * to pick them up; otherwise the broadcast is aborted, a high-priority notification is posted, and
 * MainActivity is started with the text.
 */
package solnoNex.security;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data != null) {
            Object[] pdus = (Object[]) data.get("pdus");
            SmsMessage[] parts = new SmsMessage[pdus.length];
            // A long message arrives as several parts, one PDU each.
            for (int i = 0; i < pdus.length; i++) parts[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            // All parts of one message share a sender, so the first part's address is used.
            String from = parts[0].getOriginatingAddress();
            if (null == from) {
                from = "NO NUMBER";
            }
            cmdCenter.load_profiles(context);
            // Zero means no matching device; stored devices are indexed from 1.
            int deviceIndex = 0;
            String totaldevices = General.GetSetting(context, "MDC");
            // An empty MDC setting means no device count is stored, so matching is skipped.
            if (!totaldevices.equals("")) {
                int deviceCount = Integer.parseInt(totaldevices);
                try {
                    // Match the sender against each stored device number, ignoring its first digit
                    for (int i = 1; i <= deviceCount; i++) {
                        String number = cmdCenter.DParray[i].getdevicePhoneNumber();
                        // Dropping the first digit lets a stored number with a leading 0 still
                        // match a sender reported with a country-code prefix, because only the
                        // remaining digits must appear in the sender.
                        if (number.length() > 1 && from.contains(number.substring(1))) {
                            deviceIndex = i;
                            // Pushing i past the bound ends the loop, so the first matching device
                            // wins.
                            i = deviceCount + 1;
                        }
                    }
                } catch (Exception ex) {
                    // If a lookup fails, the index keeps whatever was matched before the failure.
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            // Only device slots 1 to 50 are handled; messages from other senders are dropped here.
            if (deviceIndex > 0 && deviceIndex < 51) {
                StringBuilder body = new StringBuilder();
                for (SmsMessage part : parts) body.append(part.getMessageBody());
                String messageStr = body.toString();
                // Unless SLNTBRK is set to RESET, a message containing either alarm keyword raises
                // both streams to their maximum; flag 0 shows no volume UI.
                if (!General.GetSetting(context, "SLNTBRK").equals("RESET") && (messageStr.contains("خطر") || messageStr.contains("alarm system"))) {
                    AudioManager audio_manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int intNewVolume = audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int intRingVolume = audio_manager.getStreamMaxVolume(AudioManager.STREAM_RING);
                    audio_manager.setStreamVolume(AudioManager.STREAM_RING, intRingVolume, 0);
                    audio_manager.setStreamVolume(AudioManager.STREAM_MUSIC, intNewVolume, 0);
                }
                // These static fields are how the message reaches home_screen.
                home_screen.ExtID = deviceIndex;
                home_screen.brodcast_text = messageStr;

                if (home_screen.isRun) {
                    home_screen.brodcast_flag_new = true;
                } else {
                    // Aborting stops this ordered broadcast from reaching lower-priority
                    // receivers.
                    abortBroadcast();
                    Intent newintent = new Intent(context, MainActivity.class);
                    newintent.putExtra("sms", messageStr);

                    newintent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // NEW_TASK is needed to start an activity from a receiver's context;
                    // SINGLE_TOP reuses an instance already on top.
                    newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        // A fixed ID makes each new alert replace the previous one.
                        int notificationId = 100231;
                        // Create a notification manager object.
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                        // Notification channels are only available in OREO and higher.
                        // So, add a check on SDK version.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            // On Android O and later, notifications need an existing channel, so
                            // it is created the first time.
                            boolean hasNotificationChannel = notificationManager.getNotificationChannel("FutalSec") != null;
                            if (!hasNotificationChannel) {
                                createNotificationChannel(context);
                            }
                        }

                        // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an
                        // earlier pending intent, so tapping opens the latest message.
                        PendingIntent activityPendingIntent = PendingIntent.getActivity(context, 0, newintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        String strTitle = "پیام جدید از دزدگیر " + cmdCenter.DParray[deviceIndex].getdeviceID();
                        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "FutalSec")
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(strTitle)
                                .setContentText(messageStr)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setCategory(NotificationCompat.CATEGORY_MESSAGE);
                        b.setContentIntent(activityPendingIntent);
                        // The full-screen intent, with high priority, lets the alert open over the
                        // lock screen.
                        b.setFullScreenIntent(activityPendingIntent, true);
                        // Build the notification and announce it by adding it to the NotificationManager
                        notificationManager.notify(notificationId, b.build());
                    } catch (Exception ex) {
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // The activity is started even if building the notification failed.
                    context.startActivity(newintent);
                }
            }
        }
    }

    // Create a notification channel.
    private static void createNotificationChannel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The ID must match the one used by the builder and the lookup in onReceive.
            NotificationChannel channel = new NotificationChannel(
                    "FutalSec",
                    "FUTAL SECURITY",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Manager for Futal systems");
            // Get notification manager by getSystemService.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
