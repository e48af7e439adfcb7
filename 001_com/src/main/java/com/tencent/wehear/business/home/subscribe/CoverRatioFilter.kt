/*
 * Predicate that keeps only cover colour items whose key is exactly the string "6/4".
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.weread.ds.hear.track.album.AlbumCoverBoxInfoColorItem

internal object CoverRatioFilter : Function1<AlbumCoverBoxInfoColorItem, Boolean> {
        override fun invoke(it: AlbumCoverBoxInfoColorItem): Boolean =
            it.key == "6/4"
    }
