/*
 * Reads an Int from any JSON number by decoding a double and converting it, and writes it back as
 * a plain int.
 */
package app.jsonmodel

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object IntSerializer : KSerializer<Int> {

    override val descriptor = PrimitiveSerialDescriptor("weread.rn.Int", PrimitiveKind.DOUBLE)

    override fun deserialize(decoder: Decoder): Int {
        // The conversion truncates toward zero, so 3.9 gives 3 and -2.5 gives -2; out-of-range
        // values clamp to Int bounds, and NaN gives 0.
        return decoder.decodeDouble().toInt()
    }

    override fun serialize(encoder: Encoder, value: Int) {
        encoder.encodeInt(value)
    }
}
