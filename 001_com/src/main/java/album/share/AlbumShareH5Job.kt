/*
 * When isAlbumOff reports true for albumId, shows the off-shelf toast and stops; otherwise asks
 * the fragment to share the album using an AlbumSimpleShareProvider.
 */
package album.share

import com.tencent.wehear.arch.WehearFragment

/**
 * 分享网页的job
 */
internal suspend fun AlbumShareH5Job(
    fragment: WehearFragment,
    hostFragment: WehearFragment,
    albumId: String,
    trackId: String,
    t1: String,
    t2: String,
    shareTag: String?,
    giftId: String? = null
) {
    if (isAlbumOff(albumId)) {
        showAlbumOffShelfToast()
        return
    }
    // A null shareTag becomes an empty string for shareAlbum, while the provider still receives
    // the original nullable tag.
    fragment.shareAlbum(hostFragment, albumId, trackId, shareTag ?: "", giftId) {
        AlbumSimpleShareProvider(it, shareTag, hostFragment, albumId, trackId)
    }
}
