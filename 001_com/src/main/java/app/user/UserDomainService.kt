package app.user

import app.article.DatabaseBatch
import app.collections.SingleItemList
import app.datasource.requireDatabase
import app.hear.jsontype.userType
import app.jsonmodel.asLong
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.json.JsonObject

object UserDomainService {

    /**
     * Returns one entry per input in input order, null where vid is missing; those users are not
     * stored.
     */
    suspend fun upsert(users: List<JsonObject>?): List<Long?> {
        return when {
            users.isNullOrEmpty() -> emptyList()
            users.size == 1 -> {
                val id = upsert(users[0])
                SingleItemList.of(id)
            }
            else -> {
                // Several users are committed together by one write after all puts.
                val batch: DatabaseBatch = currentCoroutineContext().requireDatabase().createWriteBatch()
                val ids = users.map { user ->
                    val id = user["vid"]?.asLong
                    if (id != null) {
                        batch.put(userType.key(id.toString()), user.toString())
                    }
                    id
                }
                batch.write()
                ids
            }
        }
    }

    suspend fun upsert(user: JsonObject): Long? {
        // Without a vid nothing is stored and null is returned.
        val id = user["vid"]?.asLong ?: return null
        storeUserJson(id, user.toString())
        return id
    }

    suspend fun storeUserJson(vid: Long, json: String) {
        val database = currentCoroutineContext().requireDatabase()
        database.put(userType.key(vid.toString()), json)
    }
}
