package com.tencent.wehear.business.live

import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment as a
import com.qmuiteam.qmui.arch.annotation.ActivityScheme as b
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.album.AlbumBasicActivity
import com.tencent.wehear.business.album.AlbumIntroInLiveFragment
import com.tencent.wehear.business.album.LiveTrackListFragment

@a(LiveHostFragment::class)
@b(optional = ["tab"], required = ["albumId"])
class LiveActivity : AlbumBasicActivity() {

    /**
     * Only these two tags get live-specific fragments; any other tag falls through to
     * AlbumBasicActivity, and the result may be null.
     */
    override fun createPanelFragment(tag: String): WehearFragment {
        return when (tag) {
            "albumIntro" -> {
                AlbumIntroInLiveFragment()
            }
            "albumTrackList" -> {
                LiveTrackListFragment()
            }
            else -> super.createPanelFragment(tag)
        }
    }
}
