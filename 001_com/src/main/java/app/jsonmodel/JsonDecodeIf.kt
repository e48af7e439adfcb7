package app.jsonmodel

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/** The object decoded as [T]; null when its fields do not make a [T]. */
inline fun <reified T> JsonObject.decodeIfInClass(): T? = try {
    AppJson.json.decodeFromJsonElement<T>(this)
} catch (e: SerializationException) {
    null
} catch (e: IllegalArgumentException) {
    null
}
