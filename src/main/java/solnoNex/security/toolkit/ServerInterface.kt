package solnoNex.security.toolkit

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

fun serverApiProvider(): ServerApi {
    // The trailing slash is required so "log_error.php" resolves under this base URL.
    val retrofit = Retrofit.Builder()
        .baseUrl("https://www.log-server.example/")
        .addConverterFactory(
            ScalarsConverterFactory.create()
        )
        .build()
    return retrofit.create(ServerApi::class.java)
}
