/*
 * Shows the album's current-track transcript panel inside a pager tab, and handles the actions of
 * the welfare and exchange offers. The container view's id is how the track observer finds the
 * shown panel and swaps it, using the panel's "trackId" argument to tell whether a swap is needed.
 * MemberLimitHandler takes the result of a member check and either claims the gift directly or
 * shares a link and then waits for the share reply on a channel. PairingObserver joins each
 * welfare update with the source's latest value into one pair.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.api.proto.WelfareStat
import com.tencent.wehear.arch.ExchangeEvent
import com.tencent.wehear.business.album.viewModel.AlbumDetail
import app.bus.EventBus
import app.central.AppLoggers
import com.tencent.wehear.core.central.SyvoDexExchangeItem
import com.tencent.wehear.kotlin.appendQuery
import com.tencent.wehear.module.feature.ShareWeChatFeature
import com.tencent.wehear.model.resource.DataResource
import app.recorder.ToastUtil
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.tencent.weread.component.feature.Features
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.tencent.wehear.R

/** The album detail the welfare offer is paired with. */
private typealias ServiceItem = DataResource<AlbumDetail>

class TrackSttFragment: TrackBasicPagerFragment() {
    /**
     * The tab shows the transcript panel of the album's current track; the panel is replaced when
     * the current track changes and is left out while no track is known.
     */
    override fun onCreateView(): View {
        // The container id is required: onViewCreated looks up the shown panel by this id and
        // replaces into it.
        return FrameLayout(requireContext()).apply { id = R.id.album_stt_panel_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties the fragment transactions to the view's lifetime,
        // and a recreated view gets the current id delivered again.
        albumViewModel.getCurrentTrackId().observe(viewLifecycleOwner) { trackId ->
            val shown = childFragmentManager.findFragmentById(R.id.album_stt_panel_container)
            // Returns early for a null or empty id, or for one equal to the shown panel's
            // "trackId" argument. Example: with panel "a" shown, emitting "a" again changes
            // nothing, while "b" builds a new panel.
            if (trackId.isNullOrEmpty() || shown?.arguments?.getString("trackId") == trackId) {
                return@observe
            }
            val panel = LyricsPanelFragment().apply {
                // Both ids go in as arguments so a recreated panel keeps them, and so the check
                // above can read "trackId" back.
                arguments = bundleOf("albumId" to albumViewModel.albumId, "trackId" to trackId)
            }
            childFragmentManager.beginTransaction()
                .replace(R.id.album_stt_panel_container, panel)
                .commitAllowingStateLoss()
        }
    }

    // Holds no state, so one shared object posts every clicked exchange item to the EventBus as an
    // ExchangeEvent.
    object ExchangeItemClickHandler: Function1<SyvoDexExchangeItem, Unit> {
        override fun invoke(it : SyvoDexExchangeItem) {
            EventBus.post(ExchangeEvent(it))
        }
    }

    // Invoked with the member check result; albumDetail and welfareStat supply the album id and
    // gift id that both branches use.
    inner class MemberLimitHandler(val albumDetail: AlbumDetail, val welfareStat: WelfareStat?) : (Boolean)->Unit {
        override fun invoke(hasMemeber: Boolean) {
            onLimitResult(hasMemeber)
        }

        private fun onLimitResult(hasMember: Boolean) {
            if (hasMember) {
                // Members claim the gift through freeRecv on the IO dispatcher, in a job bound to
                // the fragment's lifecycleScope.
                lifecycleScope.launch(Dispatchers.IO) {
                    albumViewModel.freeRecv(albumDetail.album.albumId, welfareStat!!.giftId)
                }
            } else {
                lifecycleScope.launch(Dispatchers.IO) {

                    // Non-members share a link instead; the transaction value t goes into the
                    // share call so the reply for it arrives on channel.
                    WXEntryActivity.runWithWxTransaction("shareAndGetAlbum", true) { t, channel ->
                        try {
                            val context = requireContext()
                            val shareWeChat = Features.get<Boolean>(ShareWeChatFeature::class.java)
                            // The link carries the album id, the sender vid (-1 when the account
                            // has none), the gift id and fixed source markers.
                            val shareUrl = StringBuilder("https://share.example/album-share/index").apply {
                                appendQuery("albumId", albumDetail.album.albumId)
                                appendQuery("senderVid", (albumViewModel.albumService.currentAccount().vid ?: -1L).toString(), false)
                                appendQuery("type", "share", false)
                                appendQuery("giftId", welfareStat!!.giftId, false)
                                appendQuery("source", "newUserWelfare", false)
                                appendQuery("origin", "wechat", false)
                            }.toString()

                            // The reply is awaited only when the share call reports success, since
                            // otherwise no reply would arrive on channel.
                            if (WXShareHelper.shareWebPage(
                                    context,
                                    shareWeChat,
                                    "全场书籍免费领，听见世界听见你",
                                    null,
                                    shareUrl,
                                    "微信听书很好听，邀你一起来收听",
                                    t
                                )) {

                                val resp = channel.receive()
                                // type 2 is the response to a message sent to WeChat
                                if (resp.type == 2 && resp.errCode == 0) {
                                    // The toast appears only for a successful reply; a cancelled
                                    // or failed share ends silently.
                                    ToastUtil.show("朋友点击你分享的链接后即可获得该专辑")
                                }

                            }
                        } catch (ex: Throwable) {
                            // Any failure, including requireContext after detaching, is logged
                            // with the album and gift ids and not rethrown.
                            AppLoggers.instance().e(TAG, "shareAndGetAlbum failed: ${albumDetail.album.id}, giftId: ${welfareStat!!.giftId}", ex)
                        }
                    }
                }
            }
        }
    }

    // Reads source's value only when the welfare value changes, so a change to source alone does
    // not update target through this observer.
    class PairingObserver(
        private val source: LiveData<*>,
        private val target: MediatorLiveData<Pair<ServiceItem?, WelfareStat?>>
    ) : Observer<WelfareStat?> {
        override fun onChanged(welfare: WelfareStat?) {
            target.value = (source.value as ServiceItem?) to welfare
        }

    }
}
