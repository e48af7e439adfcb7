/*
 * The top of a path: assign keeps the object in rootObject instead of a container, and the path
 * always reads "root".
 */
package app.jsonmodel

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal class RootPathNode : PathNode {
    /**
     * Stays null until assign is called.
     */
    var rootObject: JsonObject? = null

    override fun assign(origin: HashMap<String, JsonElement>) {
        rootObject = origin.toJsonObject()
    }

    override fun describePath(): StringBuilder {
        return StringBuilder("root")
    }
}
