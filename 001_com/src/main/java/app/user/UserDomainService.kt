/*
 * Stores user JSON objects in LevelDB under keys derived from their vid, and returns the vid read
 * from each object.
 */
package app.user

import data.store.BatchWriter
import app.datasource.requireDatabase
import app.hear.jsontype.userType
import app.jsonmodel.asLong
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.json.JsonObject

object UserDomainService {

    /**
     * A single user goes through one put; two or more share one write batch that is committed
     * after all puts.
     */
    suspend fun upsert(users: List<JsonObject>?): List<Long?> {
        return when {
            users.isNullOrEmpty() -> emptyList()
            users.size == 1 -> {
                val id = upsert(users[0])
                listOf(id)
            }
            else -> {
                val batch: BatchWriter = currentCoroutineContext().requireDatabase().createWriteBatch()
                val ids = users.map { user ->
                    val id = asLong(user["vid"])
                    // Example: [{vid:5}, {}] stores only vid 5 and returns [5, null], so the
                    // result positions match the input.
                    if (id != null) {
                        batch.put(userType.localKey(id.toString()), user.toString())
                    }
                    id
                }
                batch.write()
                ids
            }
        }
    }

    suspend fun upsert(user: JsonObject): Long? {
        // An object without a readable vid is not stored and yields null.
        val id = asLong(user["vid"]) ?: return null
        storeUserJson(id, user.toString())
        return id
    }

    suspend fun storeUserJson(vid: Long, json: String) {
        val database = currentCoroutineContext().requireDatabase()
        database.put(userType.localKey(vid.toString()), json)
    }
}
