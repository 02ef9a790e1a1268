package unnamed

import org.json.JSONObject

suspend fun BooksViewModel.sosNumberRequest(
    objects: JSONObject
): SosNumber? = getApiService().getSosNumber(objects)
