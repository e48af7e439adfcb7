/*
 * Saves the users carried in an album's related data through the user repository.
 */
package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.api.proto.AlbumRelated
import com.tencent.weread.ds.hear.user.HearUserRepository

suspend fun AlbumRelatedUsersCoroutine(related: AlbumRelated) {
    HearUserRepository.saveUsers(related.users)
}
