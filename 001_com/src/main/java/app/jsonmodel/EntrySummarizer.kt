/*
 * Renders one object entry as "key":summary. Nested objects and arrays show only their size, and
 * other values show their JSON text cut to 50 characters.
 */
package app.jsonmodel

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import util.truncate

internal val EntrySummarizer = { entry: Map.Entry<String, JsonElement> ->
    val elementString =
        when (val element = entry.value) {
            is JsonObject -> "{objet:${element.size}}"
            is JsonArray -> "[array:${element.size}]"
            else -> element.toString().truncate(50)
        }
    """"${entry.key}":$elementString"""
}
