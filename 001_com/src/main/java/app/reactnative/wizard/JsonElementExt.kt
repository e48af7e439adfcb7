package app.reactnative.wizard

import app.chat.JsonDecoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

// The JSON readers of app.jsonmodel in the extension form the bridge classes call.

internal fun JsonElement?.asBoolean(): Boolean = app.jsonmodel.asBoolean(this)

internal fun JsonElement?.asDouble(): Double = app.jsonmodel.asDouble(this)

internal fun JsonElement?.asInt(): Int = app.jsonmodel.asInt(this)

internal fun JsonElement?.asString(): String? = app.jsonmodel.asString(this)

internal fun JsonElement?.asJsonArray(): JsonArray = this as JsonArray

/** A bridge call's params decoded as its request class. */
inline fun <reified T> JsonObject.asData(): T = JsonDecoder.decode(this)

inline fun <reified T> JsonObject.toBean(): T = JsonDecoder.decode(this)
