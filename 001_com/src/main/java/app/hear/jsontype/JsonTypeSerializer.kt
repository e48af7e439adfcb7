/*
 * Writes a JsonType as its bare name string and reads it back through parseJsonType, so a round
 * trip keeps the type by name.
 */
package app.hear.jsontype

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object JsonTypeSerializer : KSerializer<JsonType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("wehear.JsonType", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JsonType {
        val name = decoder.decodeString()
        // Unknown names containing '#' throw DataSourceException 10002 here; other unknown names
        // become a new LevelJsonType.
        return name.parseJsonType()
    }

    override fun serialize(encoder: Encoder, value: JsonType) {
        encoder.encodeString(value.name)
    }

}
