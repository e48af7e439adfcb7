package app.jsonmodel

import kotlinx.serialization.json.JsonElement

/**
 * One typed object met while normalizing: its buffer, where it sits, its type and id, and what
 * localize gave for it.
 */
internal data class NormalizeEntry(
    val store: HashMap<String, JsonElement>,
    val path: PathNode,
    val type: String,
    val result: LocalizeResult,
    val id: String,
)
