package random.source

import java.util.UUID

/**
 * Ids drawn from a seed: the same seed always gives the same id.
 */
object RandomSource {
    fun toRandomId(seed: String): UUID = UUID.nameUUIDFromBytes(seed.toByteArray(Charsets.UTF_8))
}
