package solnoNex.security.toolkit

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

fun serverApiProvider(): ServerApi {
    // The trailing slash is required so "log_error.php" resolves under this base URL.
    // The system property solnoNex.security.logServerUrl points it elsewhere (e.g. the stand-in in stubs/).
    val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("solnoNex.security.logServerUrl", "https://www.log-server.example/"))
        .addConverterFactory(
            ScalarsConverterFactory.create()
        )
        .build()
    return retrofit.create(ServerApi::class.java)
}
