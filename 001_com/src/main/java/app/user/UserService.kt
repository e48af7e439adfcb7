/*
 * Reads and writes user records. Writes go through UserDomainService.upsert. Reads fetch the
 * user's JSON string from the database in the coroutine context, under userType.localKey of the
 * vid, and decode it to UserTO or to a raw JsonObject. A failed decode is logged and replaced by
 * an object holding only the vid, except when no vid is known. Login-user reads take the vid from
 * the coroutine context.
 */
package app.user

import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.user.UserTO
import app.hear.jsontype.userType
import app.datasource.requireDatabase
import app.datasource.requireUserId
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import app.central.AppLoggers
import app.jsonmodel.AppJson
import app.jsonmodel.JsonUtilsKt
import data.store.LevelDbStore
import kotlin.coroutines.coroutineContext

object UserService {
    /**
     * True only when upsert returned a non-empty result, so an empty list gives false.
     */
    suspend fun replaceUsers(list: List<JsonObject>): Boolean {
        return UserDomainService.upsert(list).isNotEmpty()
    }

    /**
     * False when upsert returns null, which upsertJsonAndReturnVid treats as a user JSON with no
     * vid.
     */
    suspend fun replaceJson(user: JsonObject): Boolean =
        UserDomainService.upsert(user) != null

    suspend fun saveUser(user: JsonObject): Boolean = replaceJson(user)

    /** A null list saves nothing. */
    suspend fun saveUsers(users: List<JsonObject>?): Boolean = replaceUsers(users.orEmpty())

    suspend fun getUser(vid: Long): UserTO? = select(vid)

    suspend fun select(vid: Long): UserTO? {
        val json = requireDatabase(coroutineContext).get(userType.localKey(vid.toString()), null) ?: return null
        return decodeUser(json, vid)
    }

    /** [selectIn] under the name the track page calls. */
    suspend fun getUsers(vids: Set<Long>): Map<Long, UserTO> = selectIn(vids)

    suspend fun selectIn(vids: Set<Long>): Map<Long, UserTO> {
        if (vids.isEmpty()) {
            return mapOf()
        }
        // Vids with no stored string are dropped, so the map can be smaller than vids.
        val userJsons = vids.mapNotNull { requireDatabase(coroutineContext).get(userType.localKey(it.toString()), null) }
        // The null vid makes a record that fails to decode throw out of selectIn instead of
        // becoming a placeholder. Keys are the decoded vids.
        return userJsons.map { decodeUser(it, null) }.associateBy { it.vid }
    }

    /** The stored users among vids as JSON, by vid; vids with no stored record are left out. */
    suspend fun loadUsers(vids: Set<Long>): Map<Long, JsonObject> {
        val users = HashMap<Long, JsonObject>(vids.size)
        for (vid in vids) {
            selectJsonObject(vid)?.let { users[vid] = it }
        }
        return users
    }

    suspend fun selectJsonObject(vid: Long): JsonObject? {
        val json = requireDatabase(coroutineContext).get(userType.localKey(vid.toString()), null) ?: return null
        return try {
            JsonUtilsKt.parse(json).jsonObject
        } catch (e: Throwable) {
            AppLoggers.logger().error("UserService", "decodeUserJson: failed $vid $json", e)
            // A string that doesn't parse as a JSON object still yields an object holding just the
            // vid, not null.
            JsonUtilsKt.jsonObjectOf("vid", JsonPrimitive(vid))
        }
    }

    suspend fun selectLoginUser(): UserTO {
        val loginUserId = coroutineContext.requireUserId()
        // A missing record, or one that fails to decode, becomes a UserTO carrying only the login
        // vid.
        return select(loginUserId) ?: UserTO(vid = loginUserId)
    }

    suspend fun selectLoginUserJsonObject(): JsonObject {
        val loginUserId = coroutineContext.requireUserId()
        return selectJsonObject(loginUserId) ?: JsonUtilsKt.jsonObjectOf("vid", JsonPrimitive(loginUserId))
    }

    suspend fun upsertJsonAndReturnVid(user: JsonObject): Long {
        return UserDomainService.upsert(user)
            ?: throw DataSourceException(10002, "no vid in user json $user")
    }

    fun decodeUser(json: String, vid: Long?): UserTO {
        return try {
            AppJson.json.decodeFromString<UserTO>(json)
        } catch (e: Throwable) {
            AppLoggers.logger().error("UserService", "decodeUser: failed $vid $json", e)
            // With no vid to fill in, the error is rethrown after logging.
            if (vid == null) {
                throw e
            }
            UserTO(vid = vid)
        }
    }
}
