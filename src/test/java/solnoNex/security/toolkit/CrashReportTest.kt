package solnoNex.security.toolkit

import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// Runs against stubs/servers.py on the URL the pom sets (.ci/run starts it).
@RunWith(AndroidJUnit4::class)
class CrashReportTest {

    private fun reportsWith(marker: String): List<JSONObject> {
        val all = JSONArray(URL(System.getProperty("solnoNex.security.logServerUrl") + "reports").readText())
        return (0 until all.length()).map { all.getJSONObject(it) }.filter { marker in it.getString("errorMessage") }
    }

    @Test
    fun uncaughtExceptionOnAnAppThreadEndsInOneStoredReportWithItsTrace() {
        val marker = "crash report test ${System.nanoTime()}"
        // The host's part: Android runs the manifest's startup provider, which initialises WorkManager.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "solnoNex.security.androidx-startup")
        // FutalApplication installed CrashExceptionHandler as the default handler.
        Thread { throw IllegalStateException(marker) }.apply { start(); join() }

        // WorkManager runs ErrorReporterWorker on its own threads; the main looper is idled for its callbacks.
        for (i in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (reportsWith(marker).isNotEmpty()) break
            Thread.sleep(200)
        }
        Thread.sleep(1000)
        val reports = reportsWith(marker)
        assertEquals(1, reports.size)
        val errorMessage = reports[0].getString("errorMessage")
        assertTrue(errorMessage, errorMessage.startsWith("java.lang.IllegalStateException: $marker"))
        assertTrue(errorMessage, "at solnoNex.security.toolkit.CrashReportTest" in errorMessage)
    }
}
