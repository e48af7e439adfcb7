/*
 * Opens the album club as a React Native screen inside a shareable fragment and lets it take part
 * in touch dispatch as an ArchTouchDispatcher. newInstance packs the album id, club id and
 * optional track id into the initial props. When the player's current track belongs to the same
 * album, it also adds that track and its status. Touches inside the top inset are refused, and the
 * RN root gets bottom padding.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.observer.KoinHolder.get as appKoinApplication
import com.tencent.wehear.arch.ArchTouchDispatcher
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.reactnative.toRNStatus
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.component.RNRootViewComponent
import com.tencent.wehear.reactnative.fragments.NativeProps
import com.tencent.wehear.reactnative.fragments.SharableReactFragment
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment

class ClubFragment : SharableReactFragment(), ArchTouchDispatcher {
    companion object {
        fun newInstance(albumId: String, clubId: String, trackId: String?): ClubFragment {
            // The page sits under a hidden nav bar and has no native back button.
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
                    // A null or blank trackId is left out entirely instead of being passed as an
                    // empty prop.
                    trackId?.takeIf { it.isNotBlank() }
                        ?.let {
                            putString("trackId", it)
                        }
                    // playerState.value may be null, and a track from another album is skipped; in
                    // either case neither playing prop is set.
                    appKoinApplication().koin.get<AudioServiceConnection>().playerState
                        .value
                        ?.takeIf {
                            it.metadata.getString("albumId") == albumId
                        }?.let {
                            putString("playingTrackId", it.metadata.getString("android.media.metadata.MEDIA_ID"))
                            // The playback state is converted to the string form the RN side
                            // reads.
                            putString("playStatus", it.playbackState.toRNStatus().value)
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

    override fun canHandleTouch(x: Float, y: Float): Boolean {
        // Returns true for y at or below the top inset. With an 80dp inset at density 3 the inset
        // is 240px, so a touch at y = 200 is refused.
        return !(y < rootLayout.insetTopPix)
    }

    override fun onCreateView(): View {
        return super.onCreateView().apply {
            if (this is RNRootViewComponent) {
                // The 62dp bottom padding applies only when the root is an RNRootViewComponent.
                setPadding(0, 0, 0, dip(62))
            }
        }
    }

    override fun setListener(topBar: QMUITopBarLayout) {
        // Delegates to ArchTouchDispatcher's implementation of this member, as cancel and
        // handleTouchEvent below also do.
        super<ArchTouchDispatcher>.setListener(topBar)
    }

    override fun cancel() {
        super<ArchTouchDispatcher>.cancel()
    }

    override fun handleTouchEvent(rootView: ViewGroup, ev: MotionEvent): Boolean {
        return super<ArchTouchDispatcher>.handleTouchEvent(rootView, ev)
    }
}

/** The root's top inset (the area under the status bar and top bar) in pixels. */
private val RNRootViewComponent.insetTopPix: Float
    get() = getInsetTopDp() * resources.displayMetrics.density
