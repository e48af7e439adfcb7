/*
 * Hands out a list of stored UUID tokens, cached in memory and wrapped in a TokenSet keyed by the
 * current user id. A cache miss takes the mutex and rechecks the cache. It then runs one database
 * transaction on the session's dispatcher that reads all rows, inserts one new unique UUID and may
 * delete one row past MaxTokens. clearCachedTokens makes the next read repeat this, adding another
 * token.
 */
package app.sync.update

import app.datasource.requireUserId
import app.db.adapter.requireHearDatabase
import app.getCurrentSession
import app.hear.jsontype.JsonType
import app.util.PlatformUtils
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

object UuidTokenService {

    private const val MaxTokens = 20

    private val cachedTokens = atomic<List<String>?>(null)

    private val mutex = Mutex()

    /** Drops the cached tokens, so the next read loads the signed-in user's. */
    fun clearCachedTokens() {
        cachedTokens.value = null
    }

    suspend fun getSendTokens(type: JsonType): TokenSet {
        val tokens = getTokenList()
        // The user id becomes the version of every entry.
        val userId = coroutineContext.requireUserId()
        return TokenSet(tokens, userId, type)
    }

    suspend fun getTokenList(): List<String> {
        cachedTokens.value?.let { return it }

        mutex.withLock(this) {
            // another caller may have filled the cache while this one waited for the lock
            cachedTokens.value?.let { return it }

            var tokens: List<String>? = null

            val db = requireHearDatabase(coroutineContext)

            val session = getCurrentSession()

            withContext(session.dispatcher()) {
                db.transaction {

                    val rows = db.readerService.selectAll().executeAsList()

                    val list = rows.mapTo(mutableListOf()) {it
                        .uuid
                    }

                    var uuid: String

                    do {
                        // Retries until the UUID matches none already stored.
                        uuid = PlatformUtils.newUuid()
                    } while (list.contains(uuid))

                    db.readerService.insertUuid(uuid)

                    list += uuid

                    tokens = list.toList()

                    // once more than MaxTokens stored rows exist, one old token is removed
                    if (rows.size > MaxTokens) {
                        // With 21 rows this deletes rows[1]; the list in tokens is already built
                        // and is not changed.
                        db.readerService.deleteById(rows[rows.size - MaxTokens].id)
                    }
                }
            }

            cachedTokens.value = tokens

            return tokens!!
        }
    }
}
