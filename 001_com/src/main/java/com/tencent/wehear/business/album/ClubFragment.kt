package com.tencent.wehear.business.album

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.observer.KoinHolder.get as appKoinApplication
import com.tencent.wehear.arch.ArchTouchDispatcher
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.media.state.PlaybackStateUtils
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.component.RNRootViewComponent
import com.tencent.wehear.reactnative.fragments.NativeProps
import com.tencent.wehear.reactnative.fragments.SharableReactFragment
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment

class ClubFragment : SharableReactFragment(), ArchTouchDispatcher {
    companion object {
        /**
         * Arguments are a snapshot taken at creation. Later playback changes are not reflected in
         * them.
         */
        fun newInstance(albumId: String, clubId: String, trackId: String?): ClubFragment {
            val props = NativeProps.Builder()
                .isUnderNeathNavBar(true)
                .isHideNavBar(true)
                .isNeedNavBarBack(false)
                .buildBundle()
            val fragment = ClubFragment()
            val args = SimpleReactFragment.createArguments(
                Constants.RNClub, props, Bundle().apply {
                    putString("albumId", albumId)
                    putString("clubId", clubId)
                    // A null or blank trackId is left out entirely, never passed as an empty
                    // string.
                    trackId?.takeIf { it.isNotBlank() }
                        ?.let {
                            putString("trackId", it)
                        }
                    appKoinApplication().koin.get<AudioServiceConnection>().playingMedia
                        .e()
                        ?.takeIf {
                            // Playing info is added only when the current media belongs to this
                            // album. Otherwise the page gets no playingTrackId or playStatus.
                            it.extras.i("albumId") == albumId
                        }?.let {
                            putString("playingTrackId", it.extras.i("android.media.metadata.MEDIA_ID"))
                            putString("playStatus", PlaybackStateUtils.toJsStatus(it.playbackState))
                        }
                }
            )
            fragment.arguments = args
            return fragment
        }
    }

    override fun getHashSchemeName() = "club"

    override fun reactId(): Int = 2

    override fun keepTopBarArea() = true

    override fun isBelowInset(x: Float, y: Float): Boolean {
        // A y exactly equal to insetTopPix counts as below the inset.
        return !(y < rootLayout.insetTopPix)
    }

    override fun onCreateView(): View {
        return super.onCreateView().apply {
            if (this is RNRootViewComponent) {
                // Bottom padding is applied only when the root is an RNRootViewComponent. Any
                // other root view is returned unchanged.
                setPadding(0, 0, 0, g.f.a.m.b.g(this, 62))
            }
        }
    }

    override fun setupTopBar(topBar: com.qmuiteam.qmui.layout.a) {
        // super<ArchTouchDispatcher> selects the interface implementation where more than one
        // supertype defines the member.
        super<ArchTouchDispatcher>.setupTopBar(topBar)
    }

    override fun reset() {
        super<ArchTouchDispatcher>.reset()
    }

    override fun dispatchTouch(rootView: ViewGroup, ev: MotionEvent): Boolean {
        return super<ArchTouchDispatcher>.dispatchTouch(rootView, ev)
    }
}
