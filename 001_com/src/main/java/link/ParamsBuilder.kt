package link

import android.net.Uri
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandler.PARAM_FINISH_CURRENT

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

    /** Flags for the scheme handler, put after the params and never encoded. */
    val extras: MutableMap<String, String> = LinkedHashMap()

    /** A new task replaces the current activity: it finishes once the link's activity is started. */
    fun setNewTask(newTask: Boolean): ParamsBuilder {
        if (newTask) extras[PARAM_FINISH_CURRENT] = "1" else extras.remove(PARAM_FINISH_CURRENT)
        return this
    }

    /** A null value leaves the param out. */
    fun put(name: String, value: String?): ParamsBuilder {
        if (value != null) {
            params[name] = value
        }
        return this
    }

    operator fun set(name: String, value: String?) {
        put(name, value)
    }

    fun put(name: String, value: Int): ParamsBuilder = put(name, value.toString())
    fun addParam(name: String, value: String?): ParamsBuilder = put(name, value)
    fun appendParam(name: String, value: String?): ParamsBuilder = put(name, value)

    fun put(name: String, value: Long): ParamsBuilder = put(name, value.toString())

    fun build(): String {
        val builder = StringBuilder(prefix).append(action)
        if (params.isNotEmpty()) {
            builder.append('?')
            params.entries.joinTo(builder, "&") { (name, value) ->
                "$name=${if (encode) Uri.encode(value) else value}"
            }
        }
        if (extras.isNotEmpty()) {
            builder.append(if (params.isEmpty()) '?' else '&')
            extras.entries.joinTo(builder, "&") { (name, value) -> "$name=$value" }
        }
        return builder.toString()
    }

    fun toUrl(): String = build()
}
