/*
 * Runs one exchange for an item. It fetches share info for the weeklyexchange scene, then shows
 * the rating guide, refreshes the member state, applies the coupon and resumes the last album from
 * the global play record. Any Throwable is logged with the activity's tag and goes no further, so
 * the caller gets no failure back.
 */
package app.theme

import android.os.Bundle
import app.audio.connect.PlayListKey
import app.central.AppLoggers
import app.central.MemberRepository
import app.central.ShareInfoFetcher
import app.central.scope
import app.recorder.ToastUtil
import app.util2.CommonUtils
import com.tencent.wehear.arch.WeHearFragmentActivity
import com.tencent.wehear.core.central.SyvoDexExchangeItem
import com.tencent.wehear.service.GlobalBtnService

class SyvoDexExchangeSuspend(
    private val activity: WeHearFragmentActivity,
    private val item: SyvoDexExchangeItem,
) {
    suspend fun exchange() {
        try {
            // With no account scope the call ends silently, without a toast.
            val currentScope = activity.account.scope ?: return
            val fetcher = currentScope.get<ShareInfoFetcher>()
            // runCatching turns a failed fetch into null, so both a failure and a null result lead
            // to the failure toast.
            val wrapper = fetcher.runCatching {
                fetchShareInfo(scene = "weeklyexchange", trackOrAlbumId = item.itemIdx)
            }.getOrNull()
            if (wrapper == null) {
                ToastUtil.showToast("领取失败，请检测网络后重试")
                return
            }
            activity.showGuideToMarketRating()
            CommonUtils.getAppScope().get<MemberRepository>().refreshMemberState(true)
            CommonUtils.getAppScope().get<MemberRepository>().applyCoupon("weeklyexchange", false)
            val globalState = CommonUtils.getAppScope().get<GlobalBtnService>().recordFlow.value
            globalState?.run {
                // This return is non-local from the inline run and exits exchange itself, so
                // nothing is played without an album record.
                val album = albumPlayRecord ?: return
                val play = playListRecord
                val bundle = Bundle()
                ToastUtil.putPlayListKey(
                    bundle,
                    PlayListKey(play.playListId, play.playListType, album.albumId, play.version),
                )
                bundle.putLong("seek_position", -2L)
                activity.audioServiceConnection.play(album.trackId, bundle)
            }
        } catch (t: Throwable) {
            AppLoggers.default.error(activity.defaultTag(), "time exchange error: $t")
        }
    }
}
