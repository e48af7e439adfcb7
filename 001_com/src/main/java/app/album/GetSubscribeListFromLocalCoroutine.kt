/*
 * Logs the call, then returns every locally stored subscribed album from the domain service.
 */
package app.album

import app.getLogger

/**
 * 查询本地订阅列表
 */
suspend
 fun AlbumService.getSubscribeListFromLocalBody(
): List<com.tencent.weread.ds.hear.track.album.AlbumVO> {
    getLogger().e("AlbumService", "getSubscribeListFromLocal: ")
    return AlbumDomainService.selectAllLocalSubscribeList()
}
