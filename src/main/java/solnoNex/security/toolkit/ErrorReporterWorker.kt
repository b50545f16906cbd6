/*
 * A WorkManager job that reads a crash's stack trace text from its input and builds a JSON report
 * with a timestamp, the message and trace, device details and the app version. The report is
 * posted through serverApiProvider().logError. A missing input fails the job, an IOException asks
 * for a retry, and any other exception fails it.
 */
package solnoNex.security.toolkit

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ErrorReporterWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // Without the "throwable" key there is nothing to report, so the job fails and is not
        // retried.
        val serializedThrowable = inputData.getString("throwable") ?: return run {
            Log.e("FUTAL", "Error: serializedThrowable is null")
            Result.failure()
        }

        // The result is a new Throwable whose message is the whole original trace text.
        val throwable = deserializeThrowable(serializedThrowable)

        try {
            val sw = StringWriter()
            // This prints a "java.lang.Throwable:" line holding the original text, followed by the
            // frames where deserializeThrowable created it in this worker.
            throwable.printStackTrace(PrintWriter(sw))
            val stackTrace = sw.toString()

            val model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            val brand = Build.BRAND
            // A fixed string, the same on every device.
            val deviceId = "some_unique_id"
            val osVersion = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            var versionName: String? = "Unknown"
            // Stays -1 below API 28, because longVersionCode is read only from that level on.
            var versionCode: Long = -1
            val packageManager: PackageManager = applicationContext.packageManager
            try {
                val packageInfo: PackageInfo =
                    packageManager.getPackageInfo(applicationContext.packageName, 0)
                // versionName can be null; JSONObject.put drops a key whose value is null, so
                // "versionName" may be absent.
                versionName = packageInfo.versionName
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.longVersionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // Keep the default version values.
            }

            val errorData = JSONObject().apply {
                // Formatted in the device's time zone, and the string carries no zone.
                val currentDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())
                put("timestamp", currentDateTime)
                // This holds the full original trace text, because of how deserializeThrowable
                // builds the Throwable.
                put("errorMessage", throwable.message ?: "No message")
                put("stackTrace", stackTrace)
                put("device", JSONObject().apply {
                    put("model", model)
                    put("manufacturer", manufacturer)
                    put("brand", brand)
                    put("deviceId", deviceId)
                    put("osVersion", osVersion)
                    put("sdkVersion", sdkVersion)
                })
                put("app", JSONObject().apply {
                    put("versionName", versionName)
                    put("versionCode", versionCode)
                })
            }

            val jsonRequestBody = errorData.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

            // doWork is synchronous, so runBlocking holds the worker thread until logError
            // returns. The response is only logged, and any return counts as success.
            runBlocking {
                val response = serverApiProvider().logError(jsonRequestBody)
                Log.d("FUTAL", "Error reporting response: $response")
            }

            return Result.success()
        } catch (e: Exception) {
            Log.e("FUTAL", "Error reporting error: ${e.message}")
            // Offline or the server unreachable: WorkManager tries again later.
            return if (e is IOException) Result.retry() else Result.failure()
        }
    }

    private fun deserializeThrowable(serializedThrowable: String): Throwable {
        return Throwable(serializedThrowable)
    }
}
