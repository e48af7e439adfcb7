/*
 * A base fragment for album and track pages with top tabs, sharing one activity-scoped
 * AlbumViewModel with the other fragments of the activity. It lays an empty view over the root,
 * styles the tabs for each skin, and adds a back button and a hidden share button to the top bar.
 * A share click sends guests through a login sheet before opening the share sheet, whose data is
 * read from the view model at share time. Back presses close the sheet first, then the panel, then
 * the page. Once the view exists, it registers shareAction, listens for script events and lyric
 * share effects, and rebuilds album and track QR codes when the view model's live data changes.
 */
package com.tencent.wehear.business.album

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.combo.component.WindowInsetBasicComponent
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.tencent.wehear.R
import com.tencent.wehear.arch.TopTabHostFragment
import com.tencent.wehear.business.album.viewModel.PanelState
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import com.tencent.wehear.business.login.sheet.ForceLoginBottomSheet
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.combo.view.EmptyView
import app.central.AccountManager
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.business.setting.isGuest
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.TrackExtraPOJO
import com.tencent.wehear.module.share.ShareAction
import com.tencent.wehear.module.share.ShareData
import com.tencent.wehear.module.share.ShareDataProvider
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import app.theme.withAlpha
import com.tencent.wehear.util.drawable.TabIndicatorDrawable
import com.qmuiteam.qmui.kotlin.alignParent4
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.sp
import kotlinx.coroutines.launch
import proto.PlayerActionCodes
import proto.share_click
import app.article.PageType
import com.tencent.wehear.business.album.viewModel.albumInnerId
import com.tencent.wehear.business.album.viewModel.toAlbumExtraTO
import com.tencent.wehear.business.album.viewModel.toAlbumTO
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumExtra
import com.tencent.weread.ds.hear.track.TrackTO
import app.login.listeners.login

abstract class TrackBasicTopTabHostFragment: TopTabHostFragment() {
    /**
     * Set in setupRootView and starts hidden. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var emptyView: EmptyView

    /**
     * Created in initTopBar and left hidden, so it stays invisible unless other code shows it.
     */
    protected lateinit var topBarShareIcon: QMUIAlphaImageButton

    override fun setupRootView(rootView: WindowInsetBasicComponent) {
        rootView.skin { background(R.attr.skin_app_content_background) }
        val emptyView = EmptyView(rootView.context).also {
            it.id = View.generateViewId()
            it.skin { background(R.attr.skin_app_content_background) }
            // Being clickable, the view takes taps while visible, so they do not reach the content
            // underneath.
            it.isClickable = true
            it.visibility = View.GONE
        }
        this.emptyView = emptyView
        // Zero width and height with alignParent4 stretch the view to all four edges of the root.
        rootView.addView(emptyView, ConstraintLayout.LayoutParams(0, 0).apply { alignParent4() })
    }

    override fun isSwipeBackEnabled(): Boolean = true

    open fun isTransitionEnabled(): Boolean = true

    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction = SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM

    override fun onFetchTransitionConfig(): com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig {
        return com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig(
            0, 0,
            R.animator.common_tran_hold_ani,
            R.animator.common_tran_push_ani,
            R.anim.common_tran_hold,
            R.anim.common_tran_push_out)
    }

    override fun configTabBuilder(builder: com.qmuiteam.qmui.widget.tab.QMUITabBuilder) {
        builder.skinChangeNormalWithTintColor(true)
        builder.skinChangeSelectedWithTintColor(true)
        builder.setColorAttr(R.attr.qmui_tab_icon_tint_checked, R.attr.qmui_tab_icon_tint_default)
        // Normal and selected tabs use the same 12sp bold text, so selecting a tab changes only
        // its colour, not its width.
        builder.setTextSize(sp(12), sp(12))
        builder.setTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD)
        builder.setGravity(Gravity.CENTER)
    }

    override fun setupTabSegment(tabSegment: QMUITabSegment) {
        tabSegment.setMode(QMUITabSegment.MODE_FIXED)
        tabSegment.setRadius(-1)
        // Runs again on every skin change. Skin index 2 gets a translucent white background and
        // indicator; every other index gets a faint black background with a solid white indicator.
        QMUISkinHelper.setSkinApplyListener(tabSegment) { _, skinIndex, _ ->
            if (skinIndex == 2) {
                tabSegment.setBackgroundColor(
                    Color.WHITE.withAlpha(0.08f))
                tabSegment.setIndicator(TabIndicatorDrawable(
                    tabSegment.context,
                    Color.WHITE.withAlpha(0.2f),
                    Color.WHITE.withAlpha(0.1f),
                )
                )
            } else {
                tabSegment.setBackgroundColor(
                    Color.BLACK.withAlpha(0.04f))
                tabSegment.setIndicator(TabIndicatorDrawable(
                    tabSegment.context,
                    Color.WHITE,
                    Color.WHITE,
                )
                )
            }
        }
    }

    override fun initTopBar(topBar: QMUITopBarLayout) {
        super.initTopBar(topBar)
        // Routes through onBackPressed, so the button closes an open sheet or panel before leaving
        // the page.
        topBar.addLeftBackImageButton().onClick { onBackPressed() }
        topBar.skin { background(R.attr.skin_app_content_background) }
        topBar.setShadowElevation(12)
        // The elevation stays at 12, but an alpha of zero makes its shadow invisible.
        topBar.setShadowAlpha(0f)

        topBarShareIcon = topBar.addRightImageButton(R.drawable.ic_top_topbar_share_24px, View.generateViewId())
        topBarShareIcon.visibility = View.GONE
        topBarShareIcon.onClick {
            // Logged before the guest check, so a click counts even when a guest then dismisses
            // the login sheet. With no scheme frame, an empty string is logged.
            LogCollect.logPlayerAction(PlayerActionCodes.share_click,
                PageType.player_page, "",
                schemeFrameViewModel.schemeParts?.scheme ?: "")
            if (centralService.isGuestMode()) {
                ForceLoginBottomSheet(topBarShareIcon.context, schemeFrameViewModel).apply {
                    setOnDismissListener {
                        // Login starts only if the user confirmed and the fragment is still
                        // resumed. The share sheet is passed as the login callback.
                        if (action == BaseBottomSheet.SheetAction.Confirm && isResumed) {
                            loginViewModel.login(topBarShareIcon.context, schemeFrameViewModel) {
                                showShareBottomSheet()
                            }
                        }
                    }
                }.show()
            } else {
                showShareBottomSheet()
            }
        }
    }

    /**
     * Activity-scoped, so sheet state, panel state and album data are the same instance across the
     * activity's fragments.
     */
    val albumViewModel: AlbumViewModel by activityViewModels()

    /**
     * Resolved from the root Koin scope on first use, under a lock.
     */
    protected val centralService: AccountManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().scopeRegistry.rootScope.get(AccountManager::class, null, null)
    }

    private val shareAction = ShareAction()

    private val shareDataProvider = object : ShareDataProvider {
        // Reads the live data values current when sharing happens. It returns null until both the
        // album detail and its extra are loaded; the track info and the track extra may still be
        // null. The track extra is copied field by field into a TrackExtraPOJO.
        override suspend fun provideShareData(): ShareData? {
            val albumDetail = albumViewModel.downloadFlow.liveData.value?.data
            val albumExtra = albumDetail?.extra
            if (albumDetail != null && albumExtra != null) {
                val trackDetail = albumViewModel.trackCountLive.value
                val sharedTrackInfo = trackDetail?.trackInfo
                val sharedTrackExtra = trackDetail?.trackExtra?.let {
                    TrackExtraPOJO(it.id, it.intro, it.rankIdx, it.listenCount, it.tagList, it.introFromAi, it.recContext, it.authorVids)
                }
                return ShareData(albumDetail.album, albumExtra, sharedTrackInfo, sharedTrackExtra)
            }
            return null
        }
    }

    private fun showShareBottomSheet() {
        lifecycleScope.launch {
            shareAction.showShareBottomSheet(
                this@TrackBasicTopTabHostFragment,
                viewPager.currentItem != 0,
                shareDataProvider
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageViewModel.setActive(false)
    }

    /**
     * Each press closes one layer. With both a sheet and a panel open, the first press closes the
     * sheet, the second closes the panel and the third leaves the page.
     */
    override fun onBackPressed() {
        if (albumViewModel.sheetState.value != SheetState.CLOSE) {
            albumViewModel.setSheetState(SheetState.CLOSE)
        } else if (albumViewModel.panelState.value != PanelState.CLOSE) {
            albumViewModel.setPanelState(PanelState.CLOSE)
        } else {
            super.onBackPressed()
        }
    }

    private fun handleJSEvent(it: RNJSEvent) {
        if (it.eventName == "ShowAlbumIntro") {
            // A page that is not resumed ignores the event, so only the foreground page opens its
            // panel.
            if (!isResumed) return
            val map = it.params.getMap("data")
            val trackId = map?.getStringSafe("trackId")
            // The flag is true only when the event carries a non-empty trackId. postValue delivers
            // it to the main thread asynchronously.
            albumViewModel.loadingFlag.postValue(!trackId.isNullOrEmpty())
            albumViewModel.setPanelState(PanelState.OPEN_WITH_INTRO)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // shareAction follows the view's lifecycle, not the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(shareAction)
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver(
                RNJSEvent::class.java,
                {
                    handleJSEvent(it)
                }
            )
        )

        registerEffect(viewLifecycleOwner, object : com.qmuiteam.qmui.arch.effect.EffectHandler<LyricShareEffect>() {
            override fun shouldHandleEffect(effect: LyricShareEffect): Boolean = true

            override fun handleEffect(effect: LyricShareEffect) {
                // Marking the effect handled means one effect object shows the popup at most once,
                // even if it is delivered again.
                if (effect.handled) return
                effect.handled = true
                // The popup call suspends, so it runs in the fragment's lifecycleScope.
                lifecycleScope.launch {
                    shareAction.showShareImagePopup(
                        this@TrackBasicTopTabHostFragment,
                        shareDataProvider,
                        effect.content,
                        "lyrics"
                    )
                }
            }
        })

        //获取最新专辑二维码用来分享
        albumViewModel.downloadFlow.liveData.observe(viewLifecycleOwner) { data ->
            val albumId = data?.data?.album?.albumId ?: return@observe
            // The QR code is rebuilt on every emission that has an album id; emissions without one
            // are skipped.
            lifecycleScope.launch {
                shareAction.createAlbumShareQrCode(albumId)
            }

        }

        //生成当前曲目的分享二维码
        albumViewModel.trackCountLive.observe(viewLifecycleOwner) {
            val trackInfo = it?.trackInfo ?: return@observe
            // A track that arrives before the album has loaded is skipped. Its QR code is not
            // built until the track live data emits again.
            val album = albumViewModel.downloadFlow.liveData.value?.data?.album ?: return@observe
            //曲目不属于当前专辑时跳过
            if (album.innerId != trackInfo.albumInnerId) return@observe
            lifecycleScope.launch {
                shareAction.createTrackShareQrCode(album.albumId, trackInfo.trackId)
            }
        }
    }
}

/**
 * Wraps isGuest under the name the click handler uses.
 */
private fun AccountManager.isGuestMode(): Boolean = isGuest()

/** The scheme frame this page was opened in. */
private val SchemeStackViewModel.schemeParts get() = peekFrame()

/** The share of a stored album: the album and its extra as the share sheet takes them. */
private fun ShareData(album: AlbumEntity, albumExtra: AlbumExtra, track: TrackTO?, trackExtra: TrackExtraPOJO?) =
    ShareData(album.toAlbumTO(), albumExtra.toAlbumExtraTO(), track, trackExtra)
