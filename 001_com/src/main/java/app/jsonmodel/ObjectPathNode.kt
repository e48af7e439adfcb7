/*
 * A path step pointing at a field of a mutable object: assign stores an object under key, and
 * describePath gives, e.g., root->items->name.
 */
package app.jsonmodel

import kotlinx.serialization.json.JsonElement

internal class ObjectPathNode(val parent: PathNode?, val mutableJsonObject: HashMap<String, JsonElement>, val key: String) : PathNode {
    override fun assign(origin: HashMap<String, JsonElement>) {
        run { mutableJsonObject[key] = origin.toJsonObject() }
    }

    override fun describePath(): StringBuilder {
        return parent?.describePath()?.append("->")?.append(key) ?: StringBuilder(key)
    }
}
