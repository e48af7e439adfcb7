/*
 * Hosts fragments above a bottom player bar and a tab segment layout, plus a slide-up panel driven
 * by PanelViewModel's panel state. onCreateRootView builds both bars and the root layout, and
 * wires the panel's close and state callbacks back into the view model. doOnCreate sets the bars
 * as shared-element transition targets and starts three collectors: panel state goes to
 * PanelStateCollector, playing state goes through RenderInfoCollector to RenderInfoUpdater, and
 * playback info goes to PlayerNavStateUpdater. The player bar's visibility is recomputed by
 * updateBottomViewVisibility from the current fragment's scheme, the account, the playing flow and
 * bottomPlayerShown, while an insets listener keeps bottomPaddingPx current. Back presses close an
 * open panel before falling through to the default behaviour.
 */
package com.tencent.wehear.arch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ActivityOptions
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.transition.ChangeBounds
import android.transition.ChangeTransform
import android.transition.Explode
import android.transition.Slide
import android.transition.TransitionSet
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.activity.viewModels
import androidx.compose.foundation.lazy.grid.q_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.appScope
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.R
import com.tencent.wehear.business.album.LyricsFragment
import com.tencent.wehear.business.album.PlayListFragment
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.business.setting.UserInfoEditFragment
import com.tencent.wehear.combo.bus.ShortLifecycleEventObserver
import com.tencent.wehear.combo.bus.WholeLifecycleEventObserver
import com.tencent.wehear.combo.view.PresentPanelFragmentRootLayout
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.reactnative.event.RNShowPlayerAndTabBarEvent
import com.tencent.wehear.reactnative.event.RNShowPlayerAndTabBarType
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.wehear.ui.director.fragment.ClubReviewSendDialogFragment
import com.tencent.wehear.ui.director.fragment.ImageSelectorFragment
import com.tencent.wehear.ui.director.fragment.RatingReviewSendFragment
import com.tencent.wehear.ui.media.ImageViewerFragment
import com.tencent.wehear.ui.play.PlayerNavView
import app.cache.appScope as globalKoin
import app.central.AccountManager
import app.central.AppLoggers
import decor.applySkinDivider
import event.DownloadCompleteEvent
import androidx.core.view.ViewCompat
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.activity.LogTagOwner
import toast.ActionToast
import org.koin.core.context.GlobalContext
import app.article.PageType
import app.pagepanel.PagePanelArg
import app.pagepanel.PanelViewModel
import app.pagepanel.UiState
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import extensions.registerAutoRead
import home.HomeTabState
import toast.qmuiToast
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip

open class PanelFragmentActivity: WeHearFragmentActivity() {

    /**
     * Panel fragment now on screen; PanelStateCollector sets it after each open, and onClose moves
     * it into previousPanelFragment and clears it.
     */
    var currentPanelFragment: WehearFragment? = null
    /**
     * Panel detached by the last close; PanelStateCollector removes it from the fragment manager
     * and resets it to null when it has to create a new panel fragment.
     */
    var previousPanelFragment: WehearFragment? = null

    /**
     * Bottom player bar made in onCreateRootView; every use is null-safe because
     * createPlayerNavView is open and may return null.
     */
    var playerNavView: PlayerNavView? = null

    /**
     * Set to true by RenderInfoUpdater after a non-null playing state is rendered; it is the third
     * condition, with a signed-in account and a non-null playing value, that lets the bar show.
     */
    var bottomPlayerShown = false
    var tabSegmentLayout: QMUIConstraintLayout? = null
    /**
     * Bottom inset in pixels for navigation bars and the IME together, written by the insets
     * listener; used as the tab layout's bottom padding whenever the bar is not GONE, and
     * converted to dp for toasts.
     */
    protected var bottomPaddingPx = 0
    /**
     * Fade currently running on the player bar, or null; while it is non-null
     * setBottomViewVisibility does not return early, because the fade's end listener is still
     * going to change visibility.
     */
    private var bottomViewAnimator: ViewPropertyAnimator? = null

    /**
     * Assigned inside onCreateRootView; reading it before then throws, as it is lateinit.
     */
    lateinit var rootLayout: PresentPanelFragmentRootLayout
        private set

    /**
     * Its panelState drives PanelStateCollector and onBackPressed, and its panelCount mirrors the
     * root layout's onStateChange.
     */
    val panelViewModel by viewModels<PanelViewModel>()

    /**
     * PanelStateCollector cancels any pending post of this runnable on every state and posts it
     * once more after each panel it opens.
     */
    val hidePanelRunnable: Runnable = androidx.activity.UiRunnable(this, 11)

    /** True when the open panel shows the page of this scheme action. */
    fun isSchemeInPanel(action: String): Boolean = currentPanelFragment?.schemeInfo?.action == action

    /** True while a panel is open: the panel state is neither the start state nor the hidden one. */
    fun isPanelVisible(): Boolean = panelViewModel.panelState.value.state.let {
        it != UiState.ON_START && it != UiState.hiddenState.state
    }

    /**
     * Decides whether an action's page hides the player bar and skips shared-element transitions:
     * the listed actions are always full screen; an empty action falls back to the type of
     * currentFragment; any other action is not. For example "trackPlayer" gives true, "" with an
     * ImageViewerFragment on top gives true, and "home" gives false.
     */
    fun isFullScreenScheme(action: String): Boolean {
        return when (action) {
            "imageViewer",
            "albumSelectList",
            "reviewDetail",
            "editRatingReview",
            "settingTeensModePassword",
            "applyPodcast",
            "settingTeensMode",
            "chatSession",
            "trackSelectList",
            "settingAbout",
            "trackEdit",
            "uploadAudioSelect",
            "trackPlayer",
            "editProfile",
            "editPodcastInfo",
            "recordSketch" -> true

            else -> {
                when {
                    // An empty action comes, for instance, from createPlayerNavView when there is
                    // no scheme frame.
                    action.isEmpty() -> {
                        val currentPanel = currentFragment
                        when {
                            currentPanel is ImageSelectorFragment -> true
                            currentPanel is ImageViewerFragment -> true
                            currentPanel is UserInfoEditFragment -> true
                            currentPanel is ClubReviewSendDialogFragment -> true
                            currentPanel is RatingReviewSendFragment -> true
                            else -> false
                        }
                    }
                    else -> false
                }
            }
        }
    }

    /**
     * Converts the stored pixel inset to dp, e.g. 126 px at density 3.0 gives 42 dp.
     */
    open fun getBottomPaddingDp(): Float = bottomPaddingPx / resources.displayMetrics.density

    /**
     * Adds the fragment container to the root ConstraintLayout with MATCH_CONSTRAINT in both
     * directions; onCreateRootView passes it to PresentPanelFragmentRootLayout, and subclasses may
     * override it to lay the container out differently.
     */
    open val contentBuilder: (ConstraintLayout, FragmentContainerView) -> Unit = { layout, container ->
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )
        q_2.c(layoutParams)
        layout.addView(container, layoutParams)
    }

    /**
     * The bar's starting visibility comes from the top scheme frame: visible only when that action
     * is not full screen, an account is signed in and the playing flow already holds a value;
     * later changes go through setBottomViewVisibility.
     */
    open fun createPlayerNavView(): PlayerNavView? {
        val sourceAction = schemeFrameViewModel.peekFrame()?.action ?: ""
        val playerNavVisible =
            !isFullScreenScheme(sourceAction) && account.getCurrentAccount() != null && globalKoin.get<GlobalBtnService>().playingFlow.value != null
        return PlayerNavView(this).also {
            // Must equal the name paired with this view in makeActivityOptions so the scene
            // transition matches the bar across activities.
            it.transitionName = "play_view"
            it.onlyShowTopDivider = true
            it.visibility = if (playerNavVisible) View.VISIBLE else View.GONE
            it.applySkinDivider()
            // Does nothing until the bar has rendered a state; then opens the track-list panel for
            // the rendered playlist and track, and logs the action with ids read from the current
            // media metadata.
            it.menuIcon.onClick { _ ->
                it.renderInfo?.let { renderInfo ->
                    panelViewModel.setState(UiState(UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_PANEL,
                        PagePanelArg(playListId = renderInfo.playlist.id, playListType = renderInfo.playlist.type, trackId = renderInfo.trackId)
                    ))
                    LogCollect.logPlayerAction(
                        6,
                        PageType.global,
                        "trackId=${audioServiceConnection.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}&albumId=${audioServiceConnection.mediaMetadata.value.getString("albumId")}&playListId=${audioServiceConnection.mediaMetadata.value.getString("playListId")}",
                        it.getSourcePage(HomeTabState.currentTab)
                    )
                }
            }
            // handlePlayClick is told whether the current fragment is something other than
            // LyricsFragment.
            it.playerButton.onClick { _ ->
                it.handlePlayClick(currentFragment !is LyricsFragment)
            }
        }
    }

    /**
     * Gets a generated id and the "tab_segment" transition name used in makeActivityOptions;
     * shadowAlpha 0 keeps the 64 dp elevation from drawing a visible shadow.
     */
    open fun createTabSegmentLayout(): QMUIConstraintLayout? {
        return QMUIConstraintLayout(this).also {
            it.id = View.generateViewId()
            it.skin(block = SkinBlockBgSetter)
            it.transitionName = "tab_segment"
            it.fitsSystemWindows = true
            it.shadowElevation = it.dip(64)
            it.shadowAlpha = 0f
            // On each insets dispatch, stores the bottom inset and re-runs
            // updateBottomViewVisibility so the tab padding follows the keyboard and navigation
            // bar; the insets are returned unconsumed. For example, a keyboard with a 900 px
            // bottom inset gives 900 px padding while the bar is not GONE.
            ViewCompat.setOnApplyWindowInsetsListener(it,
                { _, effectiveInsets ->
                    val bottomInset = effectiveInsets.getInsets(WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.ime()).bottom
                    bottomPaddingPx = bottomInset
                    updateBottomViewVisibility()
                    effectiveInsets
                })
        }
    }

    /**
     * True if the view is already visible, or if account, playing value and bottomPlayerShown all
     * hold even while the view itself is still GONE.
     */
    fun isBottomPlayerVisible(): Boolean {
        return playerNavView?.visibility == View.VISIBLE
            || (account.getCurrentAccount() != null && globalKoin.get<GlobalBtnService>().playingFlow.value != null && bottomPlayerShown)
    }

    open fun updateBottomViewVisibility() {
        if (false) {
            setBottomViewVisibility(View.GONE, true)
            AppLoggers.defaultLogger.i(LogTagOwner.defaultTag(this), "force set bottom player gone")
            return
        }

        // Only an attached WehearFragment can make the bar visible; any other current fragment,
        // including none, hides it.
        val fragment = currentFragment
        if (fragment is WehearFragment && fragment.isAttachedToActivity()) {
            val fullScreenTarget = isFullScreenScheme(fragment.mSchemeInfo.action)
            if (fullScreenTarget) {
                setBottomViewVisibility(View.GONE)
                return
            }

            // Showing or hiding from here is never animated.
            setBottomViewVisibility(
                if (account.getCurrentAccount() != null && globalKoin.get<GlobalBtnService>().playingFlow.value != null && bottomPlayerShown) {
                    View.VISIBLE
                } else {
                    View.GONE
                },
                showAnimate = false
            )
            return
        }
        setBottomViewVisibility(View.GONE)
    }

    /**
     * The tab layout's padding is updated on every call, even when the visibility is not changing.
     * The call returns early only when the bar already has the target visibility and no fade is
     * pending. With animation, showing sets VISIBLE at alpha 0 and fades to 1 over 200 ms, while
     * hiding keeps the view VISIBLE as it fades to 0 and sets GONE in the end listener.
     */
    fun setBottomViewVisibility(visibility: Int, showAnimate: Boolean = false) {
        AppLoggers.defaultLogger.i(LogTagOwner.defaultTag(this), "setBottomViewVisibility, visibility=$visibility, showAnimate=$showAnimate")
        tabSegmentLayout?.setPadding(0, 0, 0, if (visibility == View.GONE) 0 else bottomPaddingPx)
        if (playerNavView?.visibility == visibility && bottomViewAnimator == null) {
            return
        }
        playerNavView?.apply {
            if (showAnimate) {
                // Stops the fade in progress before a new one starts, so two fades never run on
                // the bar together.
                bottomViewAnimator?.let {
                    it.cancel()
                    bottomViewAnimator = null
                }
                if (visibility == View.VISIBLE) {
                    this.visibility = visibility
                    alpha = 0f
                }
                bottomViewAnimator = animate()
                    .alpha(if (visibility == View.VISIBLE) 1f else 0f)
                    .setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        // Applies the target visibility through the activity's current bar and
                        // clears the animator, so later calls can return early again.
                        override fun onAnimationEnd(animation: Animator) {
                            this@PanelFragmentActivity.playerNavView?.visibility = visibility
                            bottomViewAnimator = null
                        }
                    })
            } else {
                this.visibility = visibility
            }
        }
    }

    /**
     * No scene transition (null) for a full-screen target, when the current page is to be
     * finished, or when either bar is missing; otherwise both bars are shared under their
     * transition names.
     */
    override fun makeActivityOptions(schemeInfo: SchemeInfo): ActivityOptions? {
        // Any value other than absent, "false" or "0" counts, so "1" or "true" gives true.
        val finishCurrent =
            schemeInfo.params["__qmui_finish_current"].let { action ->
                action != null && action != "false" && action != "0"
            }
        return if (isFullScreenScheme(schemeInfo.action) || finishCurrent || playerNavView == null || tabSegmentLayout == null) {
            null
        } else {
            ActivityOptions.makeSceneTransitionAnimation(
                this,
                android.util.Pair(playerNavView, "play_view"),
                android.util.Pair(tabSegmentLayout, "tab_segment")
            )
        }
    }

    /**
     * Builds the player bar and tab layout first so they exist for the root layout, then wires
     * panel callbacks and stores the layout in rootLayout.
     */
    override fun onCreateRootView(fragmentContainerId: Int): QMUIFragmentActivity.RootView {
        playerNavView = createPlayerNavView()
        tabSegmentLayout = createTabSegmentLayout()
        return PresentPanelFragmentRootLayout(this, fragmentContainerId, dimen(R.dimen.panel_top_margin), contentBuilder).apply {
            // On close, resets the panel state unless it is already ON_START, then detaches rather
            // than removes the panel so PanelStateCollector can find it by tag and reattach it.
            // The commit is skipped after state is saved, since committing then throws.
            onClose = {
                if (panelViewModel.panelState.value.state != UiState.ON_START) {
                    panelViewModel.setState(UiState.defaultState)
                }
                val fragment = currentPanelFragment
                if (fragment != null && !supportFragmentManager.isStateSaved) {
                    supportFragmentManager.beginTransaction()
                        .detach(fragment)
                        .commit()
                }
                previousPanelFragment = currentPanelFragment
                currentPanelFragment = null
            }
            // Forwards each root-layout state value into panelCount.
            onStateChange = {
                panelViewModel.panelCount.value = it
            }
            this@PanelFragmentActivity.rootLayout = this
        }
    }

    /**
     * Places the toast 56 dp plus the bottom inset above the bottom edge, e.g. 56 + 42 = 98 dp.
     * Nothing is shown if rootLayout is not attached to a window, and any exception is logged and
     * swallowed.
     */
    override fun showComposeContent(duration: Long, content: @Composable () -> Unit) {
        val bottom = 56 + getBottomPaddingDp()
        if (rootLayout.isAttachedToWindow) {
            try {
                rootLayout.qmuiToast(
                    duration = duration,
                    horizontalMargin = 16,
                    marginBottomDp = bottom,
                    radius = 12,
                    background = Color(getColor(R.color.wh_skin_support_color_07))
                ) {
                    content()
                }
            } catch (e: Throwable) {
                app.msg.LogHelper.logInfo(
                    "oops, something is wrong when try makeToastNotification in PanelFragmentActivity, e:",
                    e.stackTraceToString(),
                    AppLoggers.defaultLogger,
                    LogTagOwner.defaultTag(this)
                )
            }
        }
    }

    /**
     * While a panel is open, the first back press only returns the panel to its default state.
     */
    override fun onBackPressed() {
        if (panelViewModel.panelState.value.state != UiState.ON_START) {
            panelViewModel.setState(UiState.defaultState)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Progress updates stop while paused and resume in onResume.
        playerNavView?.stopProgressUpdate()
    }

    override fun onResume() {
        super.onResume()
        playerNavView?.resumeProgressUpdate()
        // Each resume with a current account scope starts an ad check in appScope, not
        // lifecycleScope, so it is not cancelled when the activity stops.
        val startAfterInit = GlobalContext.get().get<AccountManager>().currentScope()
        startAfterInit?.let {
            appScope.launch {
                PlaybackAdsChecker(it, this@PanelFragmentActivity).run()
            }
        }
    }

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
        // Enter and exit share the same transition set, targeted at the player bar and tab layout.
        window.sharedElementEnterTransition = TransitionSet().apply {
            addTransition(Slide())
            addTransition(Explode())
            addTransition(ChangeBounds())
            addTransition(ChangeTransform())
            addTarget(playerNavView)
            addTarget(tabSegmentLayout)
        }
        window.sharedElementExitTransition = window.sharedElementEnterTransition
        // launchWhenStarted suspends collection while the activity is below STARTED instead of
        // cancelling it.
        lifecycleScope.launchWhenStarted {
            panelViewModel.panelState.collectLatest(PanelStateCollector(this@PanelFragmentActivity)::collect)
        }
        // repeatOnLifecycle cancels these collectors on stop and restarts them on each start, so
        // their account check runs again every time.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                GlobalBtnRenderCollector(this@PanelFragmentActivity).run()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                PlayerNavCollector(this@PanelFragmentActivity).run()
            }
        }

        // A completed download shows a toast only when parental control is off, the screen is home
        // or a playlist, and the event is not yet handled; marking it handled stops another
        // observer from showing the same toast.
        lifecycle.addObserver(ShortLifecycleEventObserver(DownloadCompleteEvent::class.java, { event ->
            val setting = AccountSetting()
            setting.registerAutoRead(true)
            if (!setting.parentalControl) {
                var action = ""
                // The action comes from the current fragment's top scheme frame, and stays empty
                // for other fragments.
                if (currentFragment is WehearFragment) {
                    action = (currentFragment as WehearFragment).schemeFrameViewModel.peekFrame()?.action ?: ""
                }
                if ((this@PanelFragmentActivity is HomeActivity || currentFragment is HomeFragment || action == "home"
                        || currentFragment is PlayListFragment || action == "playerList") && !event.handled) {
                    event.handled = true
                    showComposeContent {
                        ActionToast(
                            this@PanelFragmentActivity,
                            R.drawable.ic_icon_tick,
                            "下载完成!",
                            buttonText = "查看下载",
                            onButtonClick = OpenHomeDownloadTabAction
                        )
                    }
                }
            }
        }))
        // The default event type sets both bars' visibility directly, without touching padding or
        // the fade animator.
        lifecycle.addObserver(WholeLifecycleEventObserver(RNShowPlayerAndTabBarEvent::class.java, { event ->
            if (event.type == RNShowPlayerAndTabBarType.default) {
                val show = event.show
                playerNavView?.visibility = if (show) View.VISIBLE else View.GONE
                tabSegmentLayout?.visibility = if (show) View.VISIBLE else View.GONE
            }
        }))
    }
}
