/*
 * Decodes a JSON array of numbers into Set<Long> by reusing one set serializer built over
 * LongSerializer. Duplicates collapse after truncation, so [1,1.5] gives {1}.
 */
package app.jsonmodel

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LongSetSerializer : KSerializer<Set<Long>> {
    private val serializer = SetSerializer(LongSerializer)
    override fun deserialize(decoder: Decoder): Set<Long> = serializer.deserialize(decoder)
    override fun serialize(encoder: Encoder, value: Set<Long>) = serializer.serialize(encoder, value)
    override val descriptor: SerialDescriptor get() = serializer.descriptor
}
