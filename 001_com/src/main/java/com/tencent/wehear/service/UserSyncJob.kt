/*
 * Upserts the users carried in an album network response through UserDomainService.
 */
package com.tencent.wehear.service

import com.tencent.wehear.api.proto.AlbumInfoNet
import app.user.UserDomainService

internal class UserSyncJob(private val net: AlbumInfoNet) {

    suspend operator fun invoke() {
        UserDomainService.upsert(net.users)
    }
}
