/*
 * Changes the follow state of a set of users. The server call runs on the IO dispatcher; then each
 * user's cached JSON in LevelDB gets its follow flag rewritten. One ModelUpdateEvent listing the
 * changed vids is sent to React Native. Users missing from the cache, or already in the requested
 * state, are left alone and are not included in the event.
 */
package app.user

import app.datasource.requireDatabase
import kotlinx.coroutines.Dispatchers
import app.getLogger
import app.hear.jsontype.userType
import app.jsonmodel.AppJson
import app.jsonmodel.plusObject
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.user.UserFollowData
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

object FriendService {
    private const val TAG = "FriendService"

    internal suspend fun follow(vids: Set<Long>, followState: Int) {
        if (vids.isEmpty()) {
            getLogger().e(TAG, "follow: empty vid set")
            return
        }
        getLogger().e(TAG, "follow: $followState ${vids.joinToString()}")

        // The response is only logged; if the call throws, the exception propagates and no local
        // data changes.
        val resp = withContext(Dispatchers.IO) {
            OperateFollowStateCall(vids, followState).invoke()
        }
        getLogger().e(TAG, "follow: resp $resp")

        val updatedKeys = HashSet<String>(vids.size * 2)
        for (vid in vids) {
            // Only a followState of 1 means follow; any other value is written as not following.
            val isFollow = followState == 1

            // Update the cached user's follow flag; true only when the stored value changed
            val levelDb = currentCoroutineContext().requireDatabase()
            val key = userType.localKey(vid.toString())
            val stored = levelDb.get(key, null)
            val user = if (stored != null) AppJson.json.decodeFromString<JsonObject>(stored) else null
            val updated = if (user == null) {
                getLogger().w("UserDomainService", "updateFollowState: no this user in db $vid")
                false
            } else if (AppJson.json.decodeFromJsonElement<UserFollowData>(user).isFollow == isFollow) {
                getLogger().w("UserDomainService", "updateFollowState: nothing changed maybe wrong $isFollow, $user")
                false
            } else {
                val data = UserFollowData(isFollow)
                // The encoded UserFollowData is combined with the stored object through
                // plusObject, and the result replaces the cached string.
                levelDb.put(key, user.plusObject(AppJson.json.encodeToJsonElement(data).jsonObject).toString())
                true
            }

            if (updated) {
                updatedKeys.add(vid.toString())
            } else {
                getLogger().w(TAG, "follow: local data not changed, maybe wrong $vid")
            }
        }

        // Example: for vids {1, 2}, with user 1 cached as not followed and user 2 absent, the keys
        // are {"1"}; if no user changes, no event is sent.
        if (updatedKeys.isEmpty()) return

        val update = ModelUpdateEvent(
            type = userType,
            action = WizardAction.follow,
            localId = updatedKeys,
            operType = followState
        )
        ReactNativeEventBridge.sendEvent(ModelUpdateEvent, update)
    }
}
