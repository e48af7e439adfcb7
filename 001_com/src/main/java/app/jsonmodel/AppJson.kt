package app.jsonmodel

import app.toSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull
import kotlin.reflect.KClass
import kotlin.reflect.KType

class AppJson(
    val json: Json = DEFAULT_JSON
) {
    /**
     * The inline body reads json, so json must stay public.
     */
    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    inline fun <T : Any> decodeFromString(text: String, type: KClass<T>, typeReference: KType? = null): T {
        // Contextual serializer first, then the full type if given, then the class itself
        val serializer = json.serializersModule.getContextual(type)
            ?: typeReference?.let { serializerOrNull(it) }
            ?: type.serializer()
        return json.decodeFromString(serializer as KSerializer<T>, text)
    }

    inline fun encodeToElement(data: Any): JsonElement {
        // The serializer is looked up through this instance's module, so contextual registrations
        // apply.
        val s = data.toSerializer(json.serializersModule)
        return json.encodeToJsonElement(s, data)
    }

    companion object {
        /**
         * Default json:
         * - Skips default values when serializing
         * - Supports lenient deserialization of non compliant JSON values
         * - Does not throw exception on unknown keys (e.g. data object changed)
         * - Coerces invalid input values to the property defaults
         * - Allows special floating point values
         * - Does NOT encode indented JSON string
         */
        val DEFAULT_JSON: Json = Json {
            encodeDefaults = false
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
            // Polymorphic values are written as an object with a type discriminator key, not as
            // [type, value] arrays.
            useArrayPolymorphism = false
            allowSpecialFloatingPointValues = true
        }

        /**
         * Must stay below DEFAULT_JSON, because the constructor's default argument reads it during
         * companion initialization.
         */
        val DEFAULT = AppJson()

        /** DEFAULT_JSON under the name most callers use. */
        val defaultJson: Json get() = DEFAULT_JSON

        /**
         * The json of DEFAULT, for callers that go through the companion (AppJson.json).
         */
        val json: Json get() = DEFAULT.json

        /** A null value gives JsonNull. */
        fun encodeToJsonElement(data: Any?): JsonElement = if (data == null) JsonNull else DEFAULT.encodeToElement(data)
    }
}
