package link

import android.net.Uri

/**
 * Builds a scheme link: the prefix, the action, then the params as a query in the order they were
 * put. With encode set (links that carry a url or other free text), each value is URL-encoded.
 * For example prefix "wehear://", action "trackPlayer" and trackId "1" give
 * "wehear://trackPlayer?trackId=1".
 */
class ParamsBuilder(
    private val prefix: String,
    private val action: String,
    private val encode: Boolean,
) {
    val params: MutableMap<String, String> = LinkedHashMap()

    /** A null value leaves the param out. */
    fun put(name: String, value: String?): ParamsBuilder {
        if (value != null) {
            params[name] = value
        }
        return this
    }

    fun put(name: String, value: Int): ParamsBuilder = put(name, value.toString())

    fun put(name: String, value: Long): ParamsBuilder = put(name, value.toString())

    fun build(): String {
        val builder = StringBuilder(prefix).append(action)
        if (params.isNotEmpty()) {
            builder.append('?')
            params.entries.joinTo(builder, "&") { (name, value) ->
                "$name=${if (encode) Uri.encode(value) else value}"
            }
        }
        return builder.toString()
    }
}
