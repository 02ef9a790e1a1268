package unnamed

import com.google.gson.JsonArray
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

object ReportApiFactory {

    interface ReportApi {
        @POST(".")
        suspend fun send(@Body body: JsonArray): Response<Unit>
    }

    // A batch the server refuses as too large (413) is an UploadException: ReportManager sends smaller batches
    fun <T> create(url: String, service: Class<T>): T = Retrofit.Builder()
        .baseUrl(if (url.endsWith("/")) url else "$url/")
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request()).also { if (it.code == 413) throw UploadException(it.code).also { _ -> it.close() } }
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
