/*
 * Maps Boolean to a JSON number both ways: decoding accepts any numeric value, and encoding writes
 * an int.
 */
package app.jsonmodel

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object BooleanSerializer : KSerializer<Boolean> {

    /**
     * The kind is DOUBLE to match the decodeDouble read, even though serialize writes an int.
     */
    override val descriptor = PrimitiveSerialDescriptor("weread.rn.Boolean", PrimitiveKind.DOUBLE)

    override fun deserialize(decoder: Decoder): Boolean {
        // Read as a number: any non-zero value means true
        return decoder.decodeDouble() != 0.0
    }

    override fun serialize(encoder: Encoder, value: Boolean) {
        // true encodes as 1 and false as 0, while decoding 0.5 or -3 gives true.
        val v = if (value) 1 else 0
        encoder.encodeInt(v)
    }
}
