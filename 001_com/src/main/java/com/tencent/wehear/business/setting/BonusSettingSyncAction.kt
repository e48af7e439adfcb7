/*
 * Clears the locally stored album subscription list when run.
 */
package com.tencent.wehear.business.setting

import app.album.AlbumService

class BonusSettingSyncAction: Action() {
    override suspend fun run() {
        AlbumService.clearLocalSubscribeList()
    }
}
