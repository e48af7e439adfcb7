/*
 * Loads the users for the given ids in one repository call and returns them in the order of the id
 * list.
 */
package com.tencent.wehear.business.album.viewModel

import com.tencent.weread.ds.hear.user.HearUserRepository
import kotlinx.serialization.json.JsonObject

suspend fun AlbumRelatedUsersLookupCoroutine(
    ids: List<Long>
): List<JsonObject> {
    val r = HearUserRepository.loadUsers(HashSet(ids))
    val arrayList = ArrayList<JsonObject>(Math.max(4, ids.size))
    // Ids with no loaded user are dropped, and a repeated id adds the same user again.
    for (id in ids) {
        val tob = r[id]
        if (tob != null) {
            arrayList += tob
        }
    }
    return arrayList
}
