package com.tencent.wehear.service

import com.tencent.wehear.api.proto.AlbumInfoNet
import com.tencent.weread.ds.hear.user.HearUserRepository

internal class UserSyncJob(private val net: AlbumInfoNet) {

    suspend operator fun invoke() {
        // Syncs only the users carried in this album response.
        HearUserRepository.syncUsers(net.users)
    }
}
