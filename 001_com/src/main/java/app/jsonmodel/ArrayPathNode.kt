/*
 * A path step pointing at one slot of a mutable array: assign overwrites that slot with an object,
 * and describePath appends the index after the parent's path.
 */
package app.jsonmodel

import kotlinx.serialization.json.JsonElement

internal class ArrayPathNode(val parent: PathNode?, val mutableJsonArray: ArrayList<JsonElement>, val index: Int) : PathNode {
    override fun assign(origin: HashMap<String, JsonElement>) {
        mutableJsonArray[index] = origin.toJsonObject()
    }

    override fun describePath(): StringBuilder {
        return parent?.describePath()?.append("->")?.append(index) ?: StringBuilder(index.toString())
    }
}
