/*
 * OkHttp interceptor that strips the marker headers and adds a Bearer token when allowed. It sends
 * a request a second time after an IOException unless allowRetry is "false". On a 401 with
 * authorization allowed, it refreshes the token and resends once.
 */
package unnamed

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

// Consumes the allowRetry / allowAuthorization marker headers that ApiService methods pass
class ApiInterceptor(
    private val token: () -> String?,
    private val refreshToken: () -> Unit
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val marked = chain.request()
        // Only the literal "false" turns either flag off; a missing header means on.
        val allowRetry = marked.header("allowRetry") != "false"
        val allowAuthorization = marked.header("allowAuthorization") != "false"
        val request = marked.newBuilder().removeHeader("allowRetry").removeHeader("allowAuthorization").build()
        val response = proceed(chain, authorize(request, allowAuthorization), allowRetry)
        if (response.code != 401 || !allowAuthorization) return response
        // The 401 response is closed so its connection is released before the second request.
        response.close()
        refreshToken()
        return proceed(chain, authorize(request, true), allowRetry)
    }

    private fun authorize(request: Request, allowAuthorization: Boolean): Request {
        val value = if (allowAuthorization) token() else null
        // A null or empty token sends the request with no Authorization header.
        return if (value.isNullOrEmpty()) request
        else request.newBuilder().header("Authorization", "Bearer $value").build()
    }

    private fun proceed(chain: Interceptor.Chain, request: Request, allowRetry: Boolean): Response =
        try {
            chain.proceed(request)
        } catch (e: IOException) {
            if (!allowRetry) throw e
            chain.proceed(request)
        }
}
