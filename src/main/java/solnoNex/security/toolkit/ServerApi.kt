package solnoNex.security.toolkit

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

// این اینترفیس، درخواست‌های ارسالی به سرور را تعریف می‌کند
interface ServerApi {

    // یک درخواست POST به آدرس 'log_error.php' ارسال می‌کند
    @POST("log_error.php")

    // یک تابع suspend یا فانکشن قابل توقف (مخصوص برنامه‌های غیر همزمان)
    suspend fun logError(
        // کل بدنه درخواست در این متغیر قرار داده می‌شود
        @Body requestBody: RequestBody
        // پاسخ سرور به صورت یک رشته برگردانده می‌شود
    ): String
}
