/*
 * Builds the map-provider ApiClient from an OkHttp client and a Gson that turns autocomplete,
 * place details and geocoding JSON into the app's own types. Directions answers use ApiSuccess's
 * own deserializer. Details and geocode answers share place() to pull out a single
 * BookingLocation.
 */
package unnamed

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientFactory {
    // Calls to the backend proxy (customServer or not Google) carry the fleet, the map token and the app channel
    fun create(customServer: Boolean, host: String, fleetId: String, token: String, channel: String): ApiClient {
        val client = OkHttpClient.Builder()
        // A host containing "googleapis" gets no headers unless customServer is set; any other
        // host, or customServer true, adds Authorization, fleetId and channel to every request.
        if (customServer || !host.contains("googleapis")) client.addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", token).header("fleetId", fleetId).header("channel", channel).build())
        }
        val gson = GsonBuilder()
            .registerTypeAdapter(ApiSuccess::class.java, ApiSuccess.DirectionsRouteDeserializer())
            .registerTypeAdapter(AutocompleteResponse::class.java, JsonDeserializer { json, _, _ ->
                val root = json.asJsonObject
                AutocompleteResponse().apply {
                    status = root["status"]?.asString
                    // A missing "predictions" array leaves autocompleteList null, not empty; each
                    // prediction keeps only its place_id and description.
                    autocompleteList = root.getAsJsonArray("predictions")?.mapTo(ArrayList()) {
                        val p = it.asJsonObject
                        PlaceAutocomplete(p["place_id"]?.asString, p["description"]?.asString)
                    }
                }
            })
            .registerTypeAdapter(SearchSuccess::class.java, JsonDeserializer { json, _, _ ->
                SearchSuccess().apply { status = json.asJsonObject["status"]?.asString; searchDetail = place(json.asJsonObject) }
            })
            .registerTypeAdapter(RouteSuccess2::class.java, JsonDeserializer { json, _, _ ->
                RouteSuccess2().apply { status = json.asJsonObject["status"]?.asString; searchDetail = place(json.asJsonObject) }
            })
            .create()
        return Retrofit.Builder().baseUrl(host.trimEnd('/') + "/").client(client.build())
            .addConverterFactory(GsonConverterFactory.create(gson)).build().create(ApiClient::class.java)
    }

    // The place of a details ("result") or geocoding ("results", first one) answer
    private fun place(root: JsonObject): BookingLocation? {
        // A "result" object wins over "results"; when neither is present, or "results" is empty,
        // the place is null.
        val p = root.getAsJsonObject("result") ?: root.getAsJsonArray("results")?.firstOrNull()?.asJsonObject ?: return null
        val at = p.getAsJsonObject("geometry")?.getAsJsonObject("location")
        return BookingLocation().apply {
            name = p["name"]?.asString
            address = p["formatted_address"]?.asString
            vicinity = p["vicinity"]?.asString
            // geo is stored longitude first, then latitude; a location lacking lng or lat throws
            // here.
            if (at != null) geo = doubleArrayOf(at["lng"].asDouble, at["lat"].asDouble)
        }
    }
}
