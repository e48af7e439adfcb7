/*
 * Immutable snapshot of a network. status mirrors available, and equality and hashing ignore
 * timestamp, so two fetches of an unchanged network compare equal. toString prints only the type
 * name.
 */
package app.network.connectivity

import java.util.Objects

class NetworkState(
    val type: NetworkType,
    val available: Boolean,
    val uuid: String,
    val timestamp: Long
) {

    /** Whether the network can be used now. */
    val status: Boolean get() = available

    /**
     * Computed once at construction. FAKE, UNKNOWN, WIFI and CELLULAR all count as connected even
     * when available is false.
     */
    val connected = when (type) {
        NetworkType.NONE -> {
            false
        }
        else -> {
            true
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is NetworkState) {
            return false
        }
        return other.type == type && other.available == available && other.uuid == uuid
    }

    override fun hashCode(): Int {
        return Objects.hash(type, available, uuid)
    }

    override fun toString(): String {
        return when (type) {
            NetworkType.NONE -> {
                "none"
            }
            NetworkType.WIFI -> {
                "wifi"
            }
            NetworkType.CELLULAR -> {
                "cellular"
            }
            NetworkType.UNKNOWN -> {
                "unknown"
            }
            NetworkType.FAKE -> {
                "fake"
            }
        }
    }
}
