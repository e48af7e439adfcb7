/*
 * Shows the user's subscribed albums in a fragment whose SubscribeViewModel lives in the parent
 * fragment's store, and wires item taps, selection and the edit toolbar (download, clear download,
 * unsubscribe) to that view model. The first list load starts in one of two ways: on a recorded
 * first login it is tried at creation, again after 10 seconds and on each ReloadEvent, all gated
 * by listLoaded. Otherwise it is started once when the fragment starts. Scrolling and resuming
 * both call syncUpdateTimeByIndex, and resume is throttled by lastResumeSyncTime. onViewCreated
 * binds LiveData and the offline-state flow to the adapter and registers one-shot scroll effects.
 */
package com.tencent.wehear.business.home.subscribe

import app.central.getAuthService
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.arch.effect.Effect
import com.qmuiteam.qmui.arch.effect.EffectHandler
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.ui.dialog.UnSubscribeConfirmSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import app.central.AppLoggers
import app.central.AccountManager
import app.central.PrefsProvider
import app.storage.migration.AppUsageStorage
import app.observer.KoinHolder
import app.subscribe.SubscribeListMode
import app.subscribe.ScrollEffect
import app.subscribe.SelectEffect
import app.subscribe.ReloadEvent
import app.subscribe.ReloadSubscribeListAction
import app.subscribe.UnsubscribeDismissListener
import app.observer.ObserverDispatcher
import app.selvevia.UiStateObserver
import app.pagepanel.SystemBarStyle
import app.bus.EventBus
import ui.scroll.ScaleAnimationDecoration
import app.tab.ScrollToTopable
import dimen.DimenUtils.dp
import com.qmuiteam.qmui.kotlin.onClick
import app.util2.toSchemeBuilder

class SubscribeFragment : WehearFragment(), ScrollToTopable {
    lateinit var rootLayout: SubscribeLayout

    val audioOfflineManager: AudioOfflineManager by KoinHolder.koin.inject()

    /**
     * Scoped to requireParentFragment(), so fragments under the same parent share one
     * SubscribeViewModel; reading viewModel throws if this fragment has no parent fragment.
     */
    private val viewModelLazy = createViewModelLazy(
        SubscribeViewModel::class,
        { requireParentFragment().viewModelStore },
        factoryProducer = { requireParentFragment().defaultViewModelProviderFactory },
    )

    var tipDialog: QMUITipDialog? = null

    val viewModel: SubscribeViewModel by viewModelLazy

    /**
     * Assigned in onCreateView; the SelectEffect handler writes to it, so it must exist before any
     * effect is handled.
     */
    lateinit var onceScaleItemDecoration: ScaleAnimationDecoration

    /**
     * Set in onCreate, so a resume within 2000 ms of creation skips the update-time resync.
     */
    private var lastResumeSyncTime = 0L

    /**
     * Volatile so a write from one thread is seen by reloadAndSync when it runs on another.
     */
    @Volatile
    private var listLoaded = false

    /**
     * Only set in the first-login branch of onCreate; null means onDestroy has nothing to
     * unregister.
     */
    private var eventSubscriptionId: Long? = null

    /**
     * Invoked with position 1 whenever the divider state flips during a scroll, and again on every
     * resume.
     */
    var onTopDividerChanged: ((position: Int, isShow: Boolean) -> Unit)? = null

    private var isTopDividerShown = false

    override fun scrollToTop() {
        rootLayout.recyclerView.scrollToPosition(0)
    }

    override fun onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the page.
        if (viewModel.pageStatus.value == SubscribeListMode.Editing) {
            viewModel.setPageStatus(SubscribeListMode.Normal)
        } else {
            super.onBackPressed()
        }
    }

    fun applySystemBarStyle(style: SystemBarStyle) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lastResumeSyncTime = SystemClock.elapsedRealtime()
        val vid = GlobalContext.get().get<AccountManager>().getUserId()
        // The first-login record is marked before any load starts, so a later onCreate for the
        // same user takes the else branch.
        if (vid != null && AppUsageStorage.isFirstLoginRecordNeeded(vid.toString()) && !listLoaded) {
            AppUsageStorage.markFirstLoginRecorded(vid.toString())
            // This try and the one 10 seconds later both go through reloadAndSync, so whichever
            // runs first loads and the other only logs.
            lifecycleScope.launchWhenCreated {
                reloadAndSync()
            }
            lifecycleScope.launchWhenStarted {
                delay(10000)
                reloadAndSync()
            }
            // Keeps reloads wired to ReloadEvent until onDestroy; after the first load these calls
            // only log.
            eventSubscriptionId = EventBus.subscribe(
                eventClass = ReloadEvent::class.java,
                onNext = {
                    reloadAndSync()
                },
                onError = { e ->
                    AppLoggers.getDefaultLogger().error(TAG, "ExploreFragmentOnPause ${e.message}", e)
                }
            )
        } else {
            lifecycleScope.launchWhenStarted {
                listLoaded = true
                // Started in viewModelScope, so the load outlives this fragment's lifecycle while
                // the parent's store keeps the view model.
                viewModel.viewModelScope.launch { ReloadSubscribeListAction(viewModel)() }
            }
        }
    }

    private fun reloadAndSync() {
        AppLoggers.getDefaultLogger().info(TAG, "handleReloadAndSyncSubscribeList: $listLoaded")
        // The flag is set before launching, so repeated calls start at most one
        // ReloadSubscribeListAction.
        if (!listLoaded) {
            listLoaded = true
            viewModel.viewModelScope.launch { ReloadSubscribeListAction(viewModel)() }
        }
    }

    override fun onCreateView(): View {
        val contextThemeWrapper = requireContext()
        val subscribeLayout = SubscribeLayout(contextThemeWrapper)
        // The first lambda reports whether an updatedAlbumId argument is pending, and the second
        // tests whether the item at a position has that id. Positions outside 0 until itemCount
        // yield null and so false. For example, position 5 with 5 items does not match.
        val onceScaleDecoration = ScaleAnimationDecoration(1.1f, 800L, {
            !arguments?.getString("updatedAlbumId").isNullOrBlank()
        }, { _, position ->
            val updateAlbumId = arguments?.getString("updatedAlbumId")
            if (updateAlbumId.isNullOrBlank()) {
                false
            } else {
                val album = subscribeLayout.listAdapter.let { adapter ->
                    if (position in 0 until adapter.itemCount) {
                        adapter.currentList[position].info
                    } else {
                        null
                    }
                }
                album?.albumId == updateAlbumId
            }
        })
        onceScaleItemDecoration = onceScaleDecoration

        // 订阅滚动监听器
        subscribeLayout.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // refresh divider
                val isShowDivider = recyclerView.computeVerticalScrollOffset() > dp(subscribeLayout, 1)
                subscribeLayout.mTopDivider.visibility = if (isShowDivider) View.VISIBLE else View.GONE
                // The callback fires only on a change, not on every scroll frame.
                if (isTopDividerShown != isShowDivider) {
                    isTopDividerShown = isShowDivider
                    onTopDividerChanged?.invoke(1, isShowDivider)
                }
                // sync update time data
                try {
                    val startPosition = subscribeLayout.layoutManager.findFirstVisibleItemPosition()
                    val endPosition = subscribeLayout.layoutManager.findLastVisibleItemPosition()
                    // Syncs from the first visible item if it lies below the last requested range,
                    // else from the last visible item if it lies beyond it, else passes -1. With
                    // low 10 and high 30: visible 5..12 gives 5, visible 25..34 gives 34, and
                    // visible 12..20 gives -1.
                    viewModel.syncUpdateTimeByIndex(
                        if (startPosition < viewModel.lastRequestIndexLow) {
                            startPosition
                        } else if (endPosition > viewModel.lastRequestIndexHigh) {
                            endPosition
                        } else {
                            -1
                        },
                        false
                    )
                } catch (error: Throwable) {
                    // Failures are logged and not rethrown, so scroll handling goes on.
                    AppLoggers.getDefaultLogger().error(
                        TAG,
                        "error occurred when scrolled to sync update time. e:" + error.stackTraceToString(),
                        null
                    )
                }
            }
        })

        subscribeLayout.recyclerView.addItemDecoration(onceScaleItemDecoration)
        // In edit mode a tap toggles selection; otherwise it logs the tap and opens the album
        // through schemeHandler.
        subscribeLayout.listAdapter.onItemClickListener = { view, position, vo ->
            if (viewModel.pageStatus.value == SubscribeListMode.Editing) {
                LogCollect.logShelfAction(1, schemeInfo.action)
                viewModel.toggleAlbumSelection(vo)
            } else {
                val album = vo.info
                LogCollect.logCommonRecommend(
                    18,
                    "listen_subscribe",
                    "subscribe_album",
                    2,
                    6,
                    album.albumId,
                    "update=${if (vo.isUpdate) 1 else 0}&member=${if (album.authorVid == 2L) 1 else 0}&finish=${if (album.finish == 1) 1 else 0}"
                )
                val scheme = album.toSchemeBuilder().build()
                schemeHandler.matches(scheme)
            }
        }
        subscribeLayout.listAdapter.onItemSelectListener = { view, position, vo ->
            if (viewModel.pageStatus.value == SubscribeListMode.Normal) {
                viewModel.setPageStatus(SubscribeListMode.Editing)
                viewModel.toggleAlbumSelection(vo)
                true
            } else {
                false
            }
        }

        subscribeLayout.editModeToolBar.downloadItem.onClick {
            // Passes every item in the first list of mergedItems, not only the selected ones, to
            // the download sheet.
            val selectedList = viewModel.mergedItems.value
            if (selectedList != null) {
                val albumList = selectedList.first
                val memberInfo = viewModel.memberInfo.value
                LogCollect.logShelfAction(2, "albumIds=${albumList.map { it.album.info.albumId }.joinToString(",")}")
                WeHearBottomSheet.launch(
                    schemeFrameViewModel,
                    "offline",
                    block = ShowDownloadSheetAction(subscribeLayout, albumList, this@SubscribeFragment),
                )
            }
        }

        subscribeLayout.editModeToolBar.clearDownloadItem.onClick {
            val selectedList = viewModel.mergedItems.value
            if (selectedList != null) {
                // Only selected items count; an empty selection does nothing.
                val albums = selectedList.first.filter { it.info.isSelected }.map { it.album.info }
                if (albums.isNotEmpty()) {
                    LogCollect.logShelfAction(3, "albumIds=${albums.map { it.albumId }.joinToString(",")}")
                    lifecycleScope.launch(
                        block = CancelOfflineCoroutine(this@SubscribeFragment, albums, subscribeLayout)
                    )
                }
            }
        }

        subscribeLayout.editModeToolBar.unsubscribeItem.onClick {
            val selectedList = viewModel.mergedItems.value
            if (selectedList != null) {
                // A set, so repeated album ids are passed to the dismiss listener once.
                val albumIds = selectedList.first.filter { it.info.isSelected }.map { it.album.info.albumId }.toSet()
                if (albumIds.isNotEmpty()) {
                    val albums = selectedList.first.filter { it.info.isSelected }.mapNotNull { it.album.info }
                    LogCollect.logShelfAction(4, "albumIds=${albumIds.joinToString(",")}")
                    val dialog = UnSubscribeConfirmSheet(
                        subscribeLayout.context,
                        schemeFrameViewModel,
                        true,
                    )
                    // The unsubscribe work is attached to dismissal; UnsubscribeDismissListener
                    // gets the dialog, this fragment, the ids and the layout.
                    dialog.setOnDismissListener(
                        UnsubscribeDismissListener(dialog, this@SubscribeFragment, albumIds, subscribeLayout)
                    )
                    dialog.show()
                }
            }
        }

        // Assigned after all listeners are set; observers in onViewCreated reach the adapter
        // through rootLayout.
        rootLayout = subscribeLayout

        return subscribeLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because onDestroy can run without onCreateView having assigned rootLayout.
        if (this::rootLayout.isInitialized) {
            rootLayout.rnRootView.unmountReactApplication()
        }
        // Here this is the stored subscription id, not the fragment.
        eventSubscriptionId?.apply {
            EventBus.unregister(ReloadEvent::class.java, this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends the stored divider state on each resume, so the host matches this page even
        // without a scroll.
        onTopDividerChanged?.invoke(1, isTopDividerShown)
        lifecycleScope.launch {
            delay(200)
            val now = SystemClock.elapsedRealtime()
            // Waits 200 ms, then resyncs only if more than 2000 ms have passed. With the last sync
            // at 10000, a resume at 11000 checks at 11200 (1200 ms, skipped). A resume at 13000
            // checks at 13200 (3200 ms), calls cancel() and resyncs from the first visible item
            // with the reset flag true.
            if (now - lastResumeSyncTime > 2000) {
                lastResumeSyncTime = now
                viewModel.cancel()
                val startPosition = rootLayout.layoutManager.findFirstVisibleItemPosition()
                AppLoggers.getDefaultLogger().info(TAG, "syncUpdateTimeByIndex, resetRequestIndex=${startPosition}")
                viewModel.syncUpdateTimeByIndex(startPosition, true)
            }
        }
        // Records the visit in the current user's prefs; nothing is written when there is no user
        // id.
        getAuthService().getUserId()?.let {
            get<PrefsProvider>().editUserPrefs(it).run {
                putInt("LAST_VISIT_SUBSCRIBE_TAB", 1)
                putLong("LAST_VISIT_TIMESTAMP", System.currentTimeMillis())
                apply()
            }
        }
    }

    override fun getHashSchemeName(): String {
        return "listen_subscribe"
    }

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets the list inside loadState, not the wrapper.
        viewModel.loadState.observe(viewLifecycleOwner) { rootLayout.listAdapter.submitList(it.value) }

        viewModel.pageStatus.observe(viewLifecycleOwner, UiStateObserver(this, 8))

        viewModel.mergedItems.observe(viewLifecycleOwner, ObserverDispatcher(this, 3))

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is STARTED and starts again on each start.
            // collectLatest drops an unfinished update when a newer map arrives, and all items are
            // refreshed because any row's offline status may have changed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.offlineStates.collectLatest { states ->
                    withContext(Dispatchers.Main) {
                        val adapter = rootLayout.listAdapter
                        adapter.offlineStatusMap = states
                        adapter.notifyItemRangeChanged(0, adapter.itemCount)
                    }
                }
            }
        }

        registerEffect(viewLifecycleOwner, object : EffectHandler<SelectEffect>() {
            // Each SelectEffect is handled once: it is skipped once selected, and the handler sets
            // selected first.
            override fun shouldHandleEffect(effect: SelectEffect): Boolean {
                return !(effect as SelectEffect).selected
            }

            override fun handleEffect(effect: SelectEffect) {
                val effectState = effect as SelectEffect
                if (!effectState.selected) {
                    effectState.selected = true
                    val updatedAlbumId = arguments?.getString("updatedAlbumId")
                    if (null != updatedAlbumId) {
                        // Clearing the argument makes both decoration lambdas return false. The
                        // list then scrolls to the updated album; index is -1 when there is no
                        // data or no match, and then nothing scrolls.
                        arguments?.putString("updatedAlbumId", null)
                        onceScaleItemDecoration.animating = false
                        val index = viewModel.loadState.value?.value?.indexOfFirst { it.info.albumId == updatedAlbumId } ?: -1
                        if (index >= 0) {
                            rootLayout.recyclerView.scrollToPosition(index)
                        }
                    }
                }
            }

        })

        registerEffect(viewLifecycleOwner, object : EffectHandler<ScrollEffect>() {
            override fun shouldHandleEffect(effect: ScrollEffect): Boolean {
                val scrollEffect = effect as ScrollEffect
                // Only index 1 is handled, and only while the view is at least RESUMED. Each
                // effect scrolls to the top once, since scrolled is set before the scroll.
                return !scrollEffect.scrolled && scrollEffect.index == 1
                        && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            }

            override fun handleEffect(effect: ScrollEffect) {
                val scrollEffect = effect as ScrollEffect
                if (!scrollEffect.scrolled) {
                    scrollEffect.scrolled = true
                    rootLayout.recyclerView.scrollToPosition(0)
                }
            }

        })
    }
}
