/*
 * Upserts the users carried in a fetched track-list response through the user domain service.
 */
package com.tencent.wehear.service

import com.tencent.wehear.api.proto.TrackListNet
import app.user.UserDomainService

internal class TrackListUsersJob(private val net: TrackListNet) {

    @Throws
    suspend fun run() {
        UserDomainService.upsert(net.users)
    }

}
