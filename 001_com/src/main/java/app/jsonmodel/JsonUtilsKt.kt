/*
 * Helpers for parsing, reading, comparing, merging and printing kotlinx JSON trees, with parsing
 * done through AppJson.DEFAULT_JSON. The asX readers cast to JsonPrimitive: the Boolean, Double
 * and Int ones throw on null or non-primitives, while the Long and String ones give null.
 * matchesElement treats its argument as a pattern, so an object pattern only checks its own keys.
 * mergePatch merges nested objects recursively, whereas plus and plusObject replace top-level keys
 * only.
 */
package app.jsonmodel

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.longOrNull
import util.truncate

val EMPTY_OBJECT = JsonObject(mapOf()).also { it.toString() }

inline fun String.parseJson(): JsonElement = AppJson.DEFAULT_JSON.decodeFromString(JsonElement.serializer(), this)

/**
 * Also throws when the primitive's content does not parse as the requested type.
 */
inline fun asBoolean(element: JsonElement?): Boolean = (element as JsonPrimitive).boolean
inline fun asDouble(element: JsonElement?): Double = (element as JsonPrimitive).double
inline fun asInt(element: JsonElement?): Int = (element as JsonPrimitive).int
/**
 * Unlike asInt, a missing, non-primitive or non-integer value (such as 3.5) gives null.
 */
inline fun asLong(element: JsonElement?): Long? = (element as? JsonPrimitive)?.longOrNull
fun JsonElement?.asLongOrNull(): Long? = asLong(this)
val JsonElement?.asLong: Long? get() = asLong(this)
/**
 * JsonNull gives null, because its contentOrNull is null.
 */
inline fun asString(element: JsonElement?): String? = (element as? JsonPrimitive)?.contentOrNull

inline fun HashMap<String, JsonElement>.toJsonObject(): JsonObject = JsonObject(this)

fun JsonElement?.matchesElement(other: JsonElement): Boolean {
    // A missing receiver matches only an explicit JsonNull in the pattern.
    if (this == null) {
        return (other == JsonNull)
    }
    if (other is JsonObject) {
        return this is JsonObject && this.matchesObject(other)
    }
    // Arrays must have equal length and match element by element, e.g. [1,{"a":1}] matches [1,{}],
    // but [1] does not match [1,2].
    if (other is JsonArray) {
        return this is JsonArray
                && this.size == other.size
                && this.withIndex().all { indexedValue -> indexedValue.value.matchesElement(other[indexedValue.index]) }

    }
    // Primitives compare by equality, so the number 1 and the string "1" do not match.
    return this == other
}

/**
 * One-way check: {"a":1,"b":2}.matchesObject({"a":1}) is true, but the reverse is false because
 * "b" is missing.
 */
fun JsonObject.matchesObject(other: JsonObject): Boolean {
    return other.entries.all { (key, value) -> this[key].matchesElement(value) }
}

fun singletonObject(key: String, element: JsonElement) = JsonObject(mapOf(key to element))

/** Fields of other replace fields of the same name. */
fun JsonObject.plusObject(other: JsonObject): JsonObject = JsonObject(this + other)

/** patch merged into base key by key, as mergePatch does; both must be objects. */
fun mergeJsonObject(base: JsonObject, patch: JsonObject): JsonObject = base.mergePatch(patch) as JsonObject

/** The fields of a serializable value, as a JSON object. */
inline fun <reified T> T.toJsonObjectStructure(): JsonObject =
    AppJson.json.encodeToJsonElement(kotlinx.serialization.serializer<T>(), this) as JsonObject

// Objects are merged key by key (recursively); any other patch value replaces this one
fun JsonElement.mergePatch(patch: JsonElement): JsonElement {
    // If either side is not an object, patch wins outright, e.g. "x".mergePatch({}) gives {}.
    if (this !is JsonObject || patch !is JsonObject) return patch
    val keys = HashSet<String>(this.keys)
    keys.addAll(patch.keys)
    // A key present only here keeps its value, a key present in both merges recursively, and a key
    // present only in patch takes patch's value. For example, {"a":{"x":1},"b":1} patched with
    // {"a":{"y":2}} gives {"a":{"x":1,"y":2},"b":1}. A JsonNull in patch replaces the value and
    // keeps the key.
    return JsonObject(
        keys.associateBy(
            { it },
            { this[it]?.let { v -> patch[it]?.let { p -> v.mergePatch(p) } ?: v } ?: (patch[it] ?: JsonNull) })
    )


}

/**
 * Shallow merge: a key in other replaces the whole value. An empty other returns this same
 * instance.
 */
inline operator fun JsonObject.plus(other: JsonObject) = if (other.isEmpty()) this else JsonObject(HashMap(this).apply { putAll(other) })

/**
 * Builds a one-line preview in which nested objects and arrays show their size and up to five
 * summarized children, followed by "..." when there are more.
 */
fun JsonObject.toDisplayString() =
    this.entries.joinToString(",", "{", "}") { (key, value) ->
        val elementString =
            if (value is JsonObject) {
                "{objet:${value.size} ${value.entries.joinToString(",", limit = 5, transform = EntrySummarizer)}}"
            } else if (value is JsonArray) {
                "[array:${value.size} ${value.joinToString(",", limit = 5, transform = ElementSummarizer)}]"
            } else {
                value.toString().truncate(50)
            }
        """"${key}":$elementString"""

    }

/** parse and jsonObjectOf in the form callers outside this file use. */
object JsonUtilsKt {
    /**
     * Parsing goes through the lenient DEFAULT_JSON settings.
     */
    fun parse(text: String): JsonElement = text.parseJson()

    fun jsonObjectOf(key: String, element: JsonElement): JsonObject = singletonObject(key, element)
}
