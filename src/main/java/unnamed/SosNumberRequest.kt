/*
 * Extension that passes the geo JSON object to the API's SOS-number call.
 */
package unnamed

import org.json.JSONObject

suspend fun BooksViewModel.sosNumberRequest(
    objects: JSONObject
): EmergencyStatus? = getApiService().getSosNumber(objects)
