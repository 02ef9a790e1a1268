package unnamed

import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun JsonObject.getJsonElementOrNull(key: String): JsonElement? = if (has(key) && !get(key).isJsonNull) get(key) else null
