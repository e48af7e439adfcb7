/*
 * Activity for the live page, opened by a scheme that needs albumId and may carry tab. It starts
 * on LiveHostFragment and routes album panel tags to live-specific fragments.
 */
package com.tencent.wehear.business.live

import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment
import com.qmuiteam.qmui.arch.annotation.ActivityScheme
import android.os.Bundle
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.album.AlbumBasicActivity
import com.tencent.wehear.business.album.AlbumIntroInLiveFragment
import com.tencent.wehear.business.album.LiveTrackListFragment

@DefaultFirstFragment(LiveHostFragment::class)
@ActivityScheme(optional = ["tab"], required = ["albumId"])
class LiveActivity : AlbumBasicActivity() {

    /** The live page reads its album (albumId) from its arguments: the activity's extras, as the panels do. */
    override fun createFragment(clazz: Class<out QMUIFragment?>?, arguments: Bundle?): QMUIFragment? =
        super.createFragment(clazz, arguments ?: intent.extras)

    /**
     * Maps panel tags to fragments: "albumIntro" and "albumTrackList" get live versions, and any
     * other tag falls back to the parent's choice.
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
