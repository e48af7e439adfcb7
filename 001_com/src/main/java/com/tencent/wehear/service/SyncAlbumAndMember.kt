package com.tencent.wehear.service

import util.runWithLoginScopeSuspend

suspend fun SyncAlbumAndMember(
    albumId: String
) {
    // Runs inside a login scope that supplies the KoinScope receiver the inner function needs.
    runWithLoginScopeSuspend {
        SyncAlbumAndMemberInner(albumId)
    }
}
