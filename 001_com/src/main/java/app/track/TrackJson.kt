package app.track

import app.jsonmodel.AppJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/** Decodes a stored JSON object. */
inline fun <reified T> decodeJSONObject(obj: JsonObject): T = AppJson.json.decodeFromJsonElement(obj)

/** Decodes a stored JSON object; nothing stored gives null. */
@JvmName("decodeJSONObjectOrNull")
inline fun <reified T> decodeJSONObject(obj: JsonObject?): T? = obj?.let { AppJson.json.decodeFromJsonElement<T>(it) }
