/*
 * Both lookups return 0f or "UNKNOWN" for a null map, a blank or absent key, or a value of another
 * type, such as a Double.
 */
@file:JvmName("MapValues")

package app.util2

fun Map<String, Any?>?.getFloat(key: String): Float {
    if (this == null || key.isBlank()) return 0f
    return (this[key] as? Float) ?: 0f
}

fun Map<String, Any?>?.getString(key: String): String {
    if (this == null || key.isBlank()) return "UNKNOWN"
    return (this[key] as? String) ?: "UNKNOWN"
}
