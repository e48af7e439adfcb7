/*
 * Applies one playing state to the bottom player: null hides the bar, otherwise the state is
 * rendered, bottomPlayerShown is set and visibility is recomputed. A track matching the
 * cloud-progress track that the user has not cancelled gets marked cancelled.
 */
package com.tencent.wehear.arch

import android.view.View
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.wehear.service.MineService
import app.cache.appScope

class RenderInfoUpdater(private val renderInfo: GlobalBtnService.PlayingState?, private val activity: PanelFragmentActivity) {

    fun run() {
        if (renderInfo == null) {
            activity.setBottomViewVisibility(View.GONE)
            return
        }
        val mineService = appScope.get<MineService>()
        val mineCloudTrackInfo = mineService.cloudProgressLiveData.value
        if (renderInfo.trackId == mineCloudTrackInfo?.track?.info?.trackId && mineCloudTrackInfo?.userCancel != true) {
            mineService.markCloudProgressCancelled()
        }
        activity.playerNavView?.render(renderInfo)
        activity.bottomPlayerShown = true
        activity.updateBottomViewVisibility()
    }

}
