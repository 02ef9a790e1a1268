/*
 * Retrofit interface of four suspend GET calls that take their full URL per call through @Url and
 * their query through a map; ApiClientFactory builds it with matching deserializers.
 */
package unnamed

import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

// Google Maps web services, or the backend's /api/mapProvider proxy of them
interface ApiClient {
    @GET
    suspend fun autocomplete(@Url path: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): AutocompleteResponse

    @GET
    suspend fun details(@Url path: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): SearchSuccess

    @GET
    suspend fun directions(@Url path: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): ApiSuccess

    @GET
    suspend fun geocode(@Url path: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): RouteSuccess2
}
