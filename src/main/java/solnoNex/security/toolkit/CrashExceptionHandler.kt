/*
 * Handles uncaught exceptions by logging them, turning the stack trace into text and queueing an
 * ErrorReporterWorker job that carries it under the "throwable" key. Afterwards the crash is
 * passed on to the handler that was the default when this one was constructed.
 */
package solnoNex.security.toolkit

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.io.PrintWriter
import java.io.StringWriter

class CrashExceptionHandler(private val context: Context) : Thread.UncaughtExceptionHandler {
    /**
     * Read at construction, so it must be created before it is installed, or it would capture
     * itself.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("FUTAL", "Uncaught exception in thread ${thread.name}", throwable)

        val serializedThrowable = serializeThrowable(throwable)

        val inputData = Data.Builder()
            .putString("throwable", serializedThrowable)
            .build()

        val errorReportWork = OneTimeWorkRequest.Builder(ErrorReporterWorker::class.java)
            .setInputData(inputData)
            .build()

        // Enqueue only records the job; the upload runs later in the worker.
        WorkManager.getInstance(context).enqueue(errorReportWork)

        Log.d("FUTAL", "error payload enqueue for upload: done")

        // Forwarding lets the earlier handler finish the crash; with none, this call is skipped.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private fun serializeThrowable(throwable: Throwable): String {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        throwable.printStackTrace(pw)
        return sw.toString()
    }
}
