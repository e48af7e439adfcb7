/*
 * Turns one JSON element into a short label for toDisplayString: the size for objects and arrays,
 * otherwise its text cut to 50 characters.
 */
package app.jsonmodel

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import util.truncate

internal val ElementSummarizer = { element: JsonElement ->
    if (element is JsonObject) {
        "{objet:${element.size}}"
    } else if (element is JsonArray) {
        "[array:${element.size}]"
    } else {
        element.toString().truncate(50)
    }
}
