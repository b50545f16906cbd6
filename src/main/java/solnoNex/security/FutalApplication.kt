/*
 * Sets up process-wide state when the app starts: a Calligraphy font interceptor for ViewPump, the
 * dependency container, a default uncaught-exception handler and four high-importance notification
 * channels. The container is assigned before any activity runs, so screens that read it through
 * the application find it ready. The channels are built first and then registered together with
 * the system notification manager.
 */
package solnoNex.security

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.AudioAttributes
import android.net.Uri
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import solnoNex.security.data.AppContainer
import solnoNex.security.data.AppDataContainer
import solnoNex.security.toolkit.CrashExceptionHandler

class FutalApplication : Application() {
    /**
     * AppContainer instance used by the rest of classes to obtain dependencies
     */
    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        // The older Java screens wrap their context with ViewPumpContextWrapper (Calligraphy fonts).
        ViewPump.init(ViewPump.builder().addInterceptor(CalligraphyInterceptor(
            CalligraphyConfig.Builder().setFontAttrId(R.attr.fontPath).build())).build())
        // This must be assigned here before anything reads the lateinit property, because an
        // earlier read throws UninitializedPropertyAccessException.
        container = AppDataContainer(this)

        val crashHandler = CrashExceptionHandler(applicationContext)
        // This replaces the fallback for every thread that has no handler of its own, so uncaught
        // errors from those threads reach CrashExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)

        val reportChannel = NotificationChannel(
            "Report",
            getString(R.string.txt_notification_channel_report),
            NotificationManager.IMPORTANCE_HIGH
        )

        val warningChannel = NotificationChannel(
            "Warning",
            getString(R.string.txt_notification_channel_warning),
            NotificationManager.IMPORTANCE_HIGH
        )

        // Builds an android.resource URI from the raw resource's integer ID, which setSound parses
        // below.
        val notificationSoundUri = "android.resource://$packageName/${
            R.raw.alarm_sound_3
        }"
        val audioAttrs = AudioAttributes.Builder().apply {
            setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            // USAGE_ALARM with enforced audibility asks the audio system to treat the channel
            // sound as an alarm, not a plain notification.
            setUsage(AudioAttributes.USAGE_ALARM)
            setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
        }.build()

        val alarmNotificationChannel = NotificationChannel(
            "Alarm",
            getString(R.string.txt_notification_channel_alarm),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            setSound(Uri.parse(notificationSoundUri), audioAttrs)
            enableVibration(true)
            // Durations are in milliseconds and alternate between off and on: no delay, then three
            // 500 ms pulses with 200 ms pauses between them.
            vibrationPattern = longArrayOf(0, 500, 200, 500, 200, 500)
            setShowBadge(true)
            setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
        }

        val connectionNotificationChannel = NotificationChannel(
            "Connection",
            getString(R.string.txt_notification_channel_general),
            NotificationManager.IMPORTANCE_HIGH
        )

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Re-creating a channel with an existing ID keeps the settings the channel already has,
        // such as its sound, so edits above do not reach existing installs.
        notificationManager.createNotificationChannel(reportChannel)
        notificationManager.createNotificationChannel(warningChannel)
        notificationManager.createNotificationChannel(alarmNotificationChannel)
        notificationManager.createNotificationChannel(connectionNotificationChannel)
    }
}
