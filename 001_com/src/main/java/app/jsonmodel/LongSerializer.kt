/*
 * Reads a Long from any JSON number through a double and writes it as a plain long.
 */
package app.jsonmodel

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LongSerializer : KSerializer<Long> {

    override val descriptor = PrimitiveSerialDescriptor("weread.rn.Long", PrimitiveKind.DOUBLE)

    override fun deserialize(decoder: Decoder): Long {
        // Fractions truncate toward zero, e.g. 12.7 gives 12; values outside the Long range clamp
        // to its bounds.
        return decoder.decodeDouble().toLong()
    }

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeLong(value)
    }
}
