/*
 * Shares an album: it first checks whether the album is off the shelf, showing a toast and
 * stopping if so, then builds share data from cached album and track objects and shows a share
 * sheet. shareAlbum keeps one ReactSharePopupController per activity, stored as a tag on the
 * content FrameLayout and registered as a lifecycle observer. The image and speech-text variants
 * log or pick a sheet provider and hand off to it, while the entrance variant hands off to
 * AlbumShareH5Job. Work starts in AppScope, cache reads run on the IO dispatcher, and the sheet
 * waits until the fragment is started.
 */
package album.share

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.cache.album.getAlbumVO
import app.cache.album.getTrackVO
import app.cache.album.invalidateTrackVO
import app.central.CacheService
import app.cache.getAppScope
import androidx.lifecycle.lifecycleScope
import app.central.AccountManager
import org.koin.core.context.GlobalContext
import app.recorder.ToastUtil
import of.AppScope
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.share.ReactSharePopupController
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.weread.ds.hear.track.TrackVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An album counts as off when it has no cached info or its cached version is anything but 0; for
 * example, version 3 returns true, and so does a missing album.
 */
suspend fun isAlbumOff(albumId: String):Boolean{
    val cache = getAppScope().get<AlbumLocalService>().cacheService
    val albumVO = cache.getAlbumVO(albumId)
    val album = albumVO?.info
    val off = album == null || albumVO?.version != 0L
    return off
}

fun WehearFragment.shareAlbum(
    fragment: WehearFragment,
    albumId: String,
    trackId: String?,
    entrance: String,
    giftId: String? = null,
    provider: (album: AlbumShareData) -> ReactSharePopupController.ShareSheetFactory
) {
    // The off-shelf check runs again here even when the caller has already made it.
    AppScope.launch {
        if (isAlbumOff(albumId)) {
            showAlbumOffShelfToast()
            return@launch
        }
        // Stops when there is no AppCompatActivity or it is finishing or destroyed, because the
        // popup attaches to its views and lifecycle.
        val activity = this@shareAlbum.activity as? AppCompatActivity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return@launch
        }
        val rootView = activity.findViewById<View>(android.R.id.content)
        val popupRoot = rootView as? FrameLayout ?: return@launch
        // A controller found in the tag is reused, so repeated shares in one activity share it; a
        // new controller is observed by the activity lifecycle and then stored in the tag.
        val tag = popupRoot.getTag(R.id.react_share_popup_control_id)
        val store = (tag as? ReactSharePopupController) ?: ReactSharePopupController(
            container = popupRoot,
            scope = activity.lifecycleScope,
            shareContent = null
        ).also { controller ->
            activity.lifecycle.addObserver(controller)
            popupRoot.setTag(R.id.react_share_popup_control_id, controller)
        }
        // Without a current account or its CacheService, nothing is shown.
        val koin = GlobalContext.get().get<AccountManager>().getCurrentAccount() ?: return@launch
        val cacheService = koin.get<CacheService>() ?: return@launch
        // launchWhenStarted holds this block until the fragment is at least started, so the sheet
        // is not attached to a stopped fragment.
        this@shareAlbum.lifecycleScope.launchWhenStarted {
            val vo = withContext(Dispatchers.IO) {
                // A missing album ends the share; a missing track only leaves trackVO null.
                val albumVO = cacheService.getAlbumVO(albumId) ?: return@withContext null
                var trackVO: TrackVO? = null
                if (trackId != null) {
                    trackVO = cacheService.getTrackVO(trackId)
                    // Reload the track once when its cached extra info is incomplete
                    if (trackVO != null && trackVO.infoExtra == null) {
                        cacheService.invalidateTrackVO(trackId)
                        trackVO = cacheService.getTrackVO(trackId)
                    }
                }
                AlbumShareData(albumVO, trackVO, entrance, giftId)
            }
            if (vo == null) {
                return@launchWhenStarted
            }
            LogCollect.logPlayerAction(7, fragment.getBusinessScene(), "albumId=$albumId&trackId=$trackId", fragment.schemeInfo.scheme)
            // shareContent is set before the QR codes and the sheet are created; the track QR code
            // is made only when a trackId is given.
            store.shareContent = vo
            store.createAlbumShareQrCode(albumId)
            if (trackId != null) {
                store.createTrackShareQrCode(albumId, trackId)
            }
            store.getOrCreateShareSheet(provider(vo)).attachFragment(fragment)
        }
    }
}

fun WehearFragment.shareAlbumImage(fragment: WehearFragment, albumId: String, trackId: String?, entrance: String) {
    AppScope.launch {
        if (isAlbumOff(albumId)) {
            showAlbumOffShelfToast()
            return@launch
        }
        LogCollect.logPlayerAction(
            36, fragment.getBusinessScene(), "albumId=$albumId&trackId=$trackId", fragment.schemeInfo.scheme
        )
        shareAlbum(fragment, albumId, trackId, entrance) {
            AlbumShareControlFactory(it, false)
        }
    }
}

fun WehearFragment.shareSttText(fragment: WehearFragment, albumId: String, trackId: String?, content: String, entrance:String = "dialog") {
    AppScope.launch {
        if (isAlbumOff(albumId)) {
            showAlbumOffShelfToast()
            return@launch
        }
        shareAlbum(fragment, albumId, trackId, entrance = entrance) {
            AlbumTrackTextShareProvider(it, content)
        }
    }
}

fun WehearFragment.shareAlbumWithEntrance(fragment: WehearFragment, albumId: String, trackId: String?, entrance:String = "dialog", description: String? = null, title: String? = null, giftId: String? = null) {
    AppScope.launch {
        // A null trackId, title or description is turned into an empty string before the job is
        // built.
        AlbumShareH5Job(this@shareAlbumWithEntrance, fragment, albumId, trackId ?: "", title ?: "", description ?: "", entrance, giftId)
    }
}

/**
 * Every share entry point calls this when isAlbumOff returns true.
 */
fun showAlbumOffShelfToast() {
    ToastUtil.show("此专辑已下架", true)
}
