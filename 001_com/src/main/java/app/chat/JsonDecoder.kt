package app.chat

import app.jsonmodel.AppJson
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

/**
 * Decodes JSON trees (bridge params, stored model JSON) into the app's serializable classes with
 * the app's default Json: unknown keys are ignored and missing ones take their defaults.
 */
object JsonDecoder {

    fun <T> decode(deserializer: DeserializationStrategy<T>, element: JsonElement): T =
        AppJson.DEFAULT_JSON.decodeFromJsonElement(deserializer, element)

    inline fun <reified T> decode(element: JsonElement): T =
        decode(AppJson.DEFAULT_JSON.serializersModule.serializer<T>(), element)

    /** For a type known only at run time; the module gives contextual serializers. */
    fun decode(type: Class<*>, module: SerializersModule, json: Json, element: JsonElement): Any? =
        json.decodeFromJsonElement(module.serializer(type), element)
}

inline fun <reified T> JsonElement.decodeAsType(): T = JsonDecoder.decode(this)
