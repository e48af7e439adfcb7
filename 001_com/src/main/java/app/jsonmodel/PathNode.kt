/*
 * A location that accepts an object through assign and names itself through describePath.
 */
package app.jsonmodel

import kotlinx.serialization.json.JsonElement

internal interface PathNode {
    fun assign(origin: HashMap<String, JsonElement>)
    fun describePath(): StringBuilder
}
