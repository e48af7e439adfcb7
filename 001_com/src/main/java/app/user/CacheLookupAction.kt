/*
 * Fetches a cached user entry keyed by the argument's Long value; a non-Number argument throws a
 * cast error.
 */
package app.user

import data.store.LevelDbStore
import app.hear.jsontype.userType

class CacheLookupAction(private val cache: LevelDbStore) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val id = (p1 as Number).toLong()
        return cache.get(userType.localKey(id.toString()))
    }
}
