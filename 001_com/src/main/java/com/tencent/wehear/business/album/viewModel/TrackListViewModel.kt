/*
 * Keeps at most one track-list controller for the screen. It reuses that controller while the
 * requested playlist id stays the same, and otherwise releases it and builds a replacement. The
 * type key decides which of two controller kinds is built. Services come from the app scope, but
 * the offline manager and entity store are lazy and resolve only when a controller is first built.
 * onCleared releases whichever controller is current.
 */
package com.tencent.wehear.business.album.viewModel

import app.activity.LogTagOwner
import androidx.lifecycle.ViewModel
import app.central.CacheService
import app.central.DynamicEntityStore
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.trackList.viewModel.TrackListControllerInTrackList
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.GlobalBtnService
import app.di.ServiceKeys
import app.util2.CommonUtils

class TrackListViewModel : ViewModel(), LogTagOwner {

    var currentController: BaseTrackListController? = null

    val albumLocalService = CommonUtils.appScope.get<AlbumLocalService>()

    val offlineManagerLazy = CommonUtils.appScope.inject<AudioOfflineManager>()

    val trackServiceLazy = CommonUtils.appScope.inject<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb)

    val audioServiceConnection = CommonUtils.appScope.get<AudioServiceConnection>()
    val audioProvider = CommonUtils.appScope.get<CacheService>()
    val globalBtnService = CommonUtils.appScope.get<GlobalBtnService>()

    /**
     * Only the id is compared, so a call with the same id but a different type returns the
     * existing controller. For example, "a1" then "a1" reuses one instance, while "b2" afterwards
     * releases it and builds a new one.
     */
    fun getOrCreateController(playListId: String, type: String): BaseTrackListController {
        val controller = currentController
        if (controller != null && controller.albumId == playListId) {
            return controller
        }
        controller?.release()
        if (CommonUtils.isDefaultKey(type)) {
            // Only this controller kind receives globalBtnService.
            return TrackListControllerInTrackList(
                playListId,
                albumLocalService,
                audioServiceConnection,
                trackServiceLazy.value,
                audioProvider,
                offlineManagerLazy.value,
                globalBtnService
            ).apply { currentController = this }
        } else {
            // apply stores the new controller before it is returned, so the next call with the
            // same id can reuse it.
            return TrackListControllerInAlbum(
                playListId,
                albumLocalService,
                audioServiceConnection,
                trackServiceLazy.value,
                audioProvider,
                offlineManagerLazy.value
            ).apply { currentController = this }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The reference is not cleared here, so the released controller stays assigned.
        currentController?.release()
    }
}
