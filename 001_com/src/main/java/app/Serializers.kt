package app

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

/**
 * The serializer of this value's runtime class: a JSON element's own, else the module's contextual
 * one, else the class's generated serializer.
 */
@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
fun Any.toSerializer(module: SerializersModule): KSerializer<Any> = when (this) {
    is JsonElement -> JsonElement.serializer()
    else -> module.getContextual(this::class) ?: this::class.serializer()
} as KSerializer<Any>
