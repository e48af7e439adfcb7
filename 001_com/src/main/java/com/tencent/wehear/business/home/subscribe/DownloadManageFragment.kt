/*
 * Shows the download management list as a child fragment, using a view model owned by its parent
 * fragment. onCreateView builds the layout and wires its clicks: a long press enters edit mode, a
 * tap either toggles a selection or starts playback, and a clear-download action opens a cancel
 * sheet. onViewCreated then starts three collectors, active while the view is started, that push
 * the album list, download progress and edit mode into the layout. rootLayout is assigned in
 * onCreateView, so onResume, cancel and the collectors all need the view created first.
 */
package com.tencent.wehear.business.home.subscribe

import app.central.getAuthService
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.central.AppLoggers
import app.central.PrefsProvider
import com.qmuiteam.qmui.arch.effect.EffectHandler
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.arch.WehearFragment
import app.appScope
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper.handleWindowInsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import app.pagepanel.SystemBarStyle
import app.subscribe.ScrollEffect
import app.subscribe.SubscribeListMode
import app.theme.ListenerCallback
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import app.AppExtensionsKt
import java.util.concurrent.TimeUnit

class DownloadManageFragment : WehearFragment(), ListenerCallback {
    private lateinit var rootLayout: DownloadManageLayout

    var loadingDialog: QMUITipDialog? = null

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
    }

    override fun cancel() {
        // The layout is read into a local before launching, so the coroutine acts on the instance
        // current at call time.
        val layout = rootLayout
        appScope.launch {
            layout.onCancelSmoothScroll()
        }
    }

    override fun setListener(topBar: QMUITopBarLayout) {
        // do nothing
    }
    /**
     * Owned by the parent fragment, so this state is shared with anything else using the parent as
     * owner; requireParentFragment throws if there is no parent.
     */
    val viewModel: DownloadManageViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { requireParentFragment().defaultViewModelProviderFactory },
    )

    override fun getHashSchemeName(): String = "listen_download"

    override fun onBackPressed() {
        // In Editing, back only leaves edit mode instead of closing the page.
        if (viewModel.editModeState.value == SubscribeListMode.Editing) {
            // 退出编辑模式
            viewModel.updateEditMode(SubscribeListMode.Normal)
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Buckets the time into 10-second steps, e.g. 1700000123456 ms / 10000 gives 170000012, so
        // two resumes within the same bucket produce the same value.
        rootLayout.resumeTime.value = (System.currentTimeMillis() / TimeUnit.SECONDS.toMillis(10))
        synchronized(rootLayout) { rootLayout.trackListCache.clear() }
        // Reports tab 3 and the current edit flag on every resume, even when unchanged, unlike
        // selectionCallback, which reports only changes.
        selectionListener?.invoke(3, isEditing)
        // Records this tab (3) and the visit time in the current user's prefs; skipped when there
        // is no user id.
        getAuthService().currentUserId()?.let { uint ->
            get<PrefsProvider>().editUserPrefs(uint.toLong()).apply {
                putInt("LAST_VISIT_SUBSCRIBE_TAB", 3)
                putLong("LAST_VISIT_TIMESTAMP", System.currentTimeMillis())
                apply()
            }
        }
    }

    override fun onCreateView(): View {
        val layout = DownloadManageLayout(
            requireContext(),
            viewModel.editModeState,
            viewModel.selectedPlaylistsState,
            selectionCallback,
            { item, startEdit ->
                if (startEdit) {
                    // 点击进入编辑态
                    if (viewModel.editModeState.value == SubscribeListMode.Normal) {
                        // 普通态，进入编辑态，勾选
                        viewModel.updateEditMode(SubscribeListMode.Editing)
                        // The pressed item is selected right away, so entering edit mode already
                        // has one selection, followed by a 10 ms vibration.
                        viewModel.toggleSelection(item.first)
                        context?.let { AppExtensionsKt.vibrate(it, 10L) }
                    }
                } else {
                    // 点击开始播放
                    if (viewModel.editModeState.value == SubscribeListMode.Normal) {
                        // Playback runs in the fragment's lifecycle scope; in Empty mode a tap
                        // does nothing.
                        lifecycleScope.launch {
                            PlayLatestDownloadedAlbum(item, this@DownloadManageFragment).play()
                        }
                    } else if (viewModel.editModeState.value == SubscribeListMode.Editing) {
                        // 编辑态，勾选
                        viewModel.toggleSelection(item.first)
                    }
                }
            },
        )

        // The cancel sheet only opens when there are playlists to clear.
        layout.onClearDownloadAction = { targetId, clearPlaylistList, trackList ->
            AppLoggers.get().i(layout.TAG, "onClearDownloadAction called. clearPlaylistList.size=${clearPlaylistList.size}")
            if (clearPlaylistList.isNotEmpty()) {
                lifecycleScope.launch {
                    ShowCancelOfflineSheet(
                        this@DownloadManageFragment,
                        layout,
                        targetId,
                        trackList,
                        clearPlaylistList
                    ).run()
                }

            }
        }
        layout.fitsSystemWindows = true
        // 编辑态底部留白跟随导航栏高度
        handleWindowInsets(layout, WindowInsetsCompat.Type.navigationBars(), { _, insets ->
            bottomPadding = insets.bottom
        }, true, true, false)

        rootLayout = layout
        return layout
    }


    private var isEditing = false
    var selectionListener: Function2<Int, Boolean, Unit>? = null
    /**
     * The parameter shadows the field, hence this.isEditing; the listener fires only when the flag
     * actually changes.
     */
    private val selectionCallback: Function2<Int, Boolean, Unit> = { index: Int, isEditing: Boolean ->
        if (this.isEditing != isEditing) {
            this.isEditing = isEditing
            selectionListener?.invoke(index, isEditing)
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Filled by the inset callback in onCreateView and read by the edit-mode collector.
     */
    private var bottomPadding = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.albumInfoStateFlow.collectLatest {
                    withContext(Dispatchers.Main) {
                        // The comparison skips a redundant state write and visibility update when
                        // the same list is emitted again.
                        if (rootLayout.downloadInfoListState.value != it) {
                            rootLayout.downloadInfoListState.value = it
                            rootLayout.emptyView.visibility =
                                if (rootLayout.downloadInfoListState.value.isEmpty()) View.VISIBLE else View.GONE
                        }
                        // An empty list forces Empty mode; a non-empty list only leaves Empty for
                        // Normal, so an ongoing Editing session is kept.
                        if (it.isEmpty())
                            viewModel.updateEditMode(SubscribeListMode.Empty)
                        else if (viewModel.editModeState.value == SubscribeListMode.Empty) {
                            viewModel.updateEditMode(SubscribeListMode.Normal)
                        }
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.downloadProgressState.collectLatest {
                    withContext(Dispatchers.Main) {
                        rootLayout.downloadSizeMap.value = it
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.editModeState.collectLatest {
                    withContext(Dispatchers.Main) {
                        // Leaving edit mode clears the selection and the bottom padding; Empty
                        // changes neither the padding nor the selection.
                        if (it == SubscribeListMode.Normal)  {
                            viewModel.selectedPlaylistsState.value = emptyList()
                            rootLayout.setPadding(0, 0, 0, 0)
                        }
                        else if (it == SubscribeListMode.Editing)  {
                            rootLayout.setPadding(0, 0, 0, bottomPadding)
                        }
                    }
                }
            }
        }
        // Handles a scroll effect only for index 1, only once the view is resumed, and only once,
        // since scrolled is set before the smooth scroll is cancelled.
        registerEffect(viewLifecycleOwner, object : EffectHandler<ScrollEffect>() {
            override fun handleEffect(effect: ScrollEffect) {
                if (!effect.scrolled) {
                    effect.scrolled = true
                    val layout = rootLayout
                    appScope.launch {
                        layout.onCancelSmoothScroll()
                    }
                }
            }

            override fun shouldHandleEffect(effect: ScrollEffect): Boolean {
                return !effect.scrolled &&
                        effect.index == 1 &&
                        viewLifecycleOwner.lifecycle.currentState >= Lifecycle.State.RESUMED
            }
        })
    }

}
