/*
 * Runs SyncAlbumAndMemberInner for albumId on the Scope that runWithLoginScopeSuspend supplies.
 */
package com.tencent.wehear.service

import app.util2.CommonUtils.Companion.runWithLoginScopeSuspend

suspend fun SyncAlbumAndMember(
    albumId: String
) {
    runWithLoginScopeSuspend {
        it.SyncAlbumAndMemberInner(albumId)
    }
}
