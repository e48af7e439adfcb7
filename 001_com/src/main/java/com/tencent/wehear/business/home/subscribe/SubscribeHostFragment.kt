package com.tencent.wehear.business.home.subscribe

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import app.observer.ObserverDispatcher
import app.subscribe.SubscribeListMode
import app.theme.ListenerCallback
import app.theme.SchemeHandler
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter
import com.tencent.wehear.arch.NavTabHostFragment
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import extensions.registerAutoRead
import tab.TabState

/**
 * The subscribe tab of home: the header (search bar, or the edit bar while the subscribe list is
 * edited) over the pages update (0), subscribe (1), mine (2) and download (3). In teens mode the
 * update page is SubscribeUpdateForTeensModeFragment under the teens title bar, with no download
 * page. Pages share SubscribeViewModel and DownloadManageViewModel through this fragment's store.
 */
class SubscribeHostFragment : WehearFragment(), SchemeHandler {

    lateinit var layout: SubscribeHostLayout

    val viewModel: SubscribeHostViewModel by viewModels()

    private val subscribeViewModel: SubscribeViewModel by viewModels()

    var currentTabIndex = SubscribeHostLayout.INITIAL_TAB_INDEX
        private set

    private var teensMode = false

    override fun onCreateView(): View {
        teensMode = AccountSetting().apply { registerAutoRead(true) }.parentalControl
        layout = SubscribeHostLayout(requireContext(), !teensMode)
        layout.titleBar.visibility = if (teensMode) View.VISIBLE else View.GONE
        layout.viewPager.adapter = object : QMUIFragmentPagerAdapter(childFragmentManager) {
            override fun createFragment(position: Int): QMUIFragment = createTabPage(position)

            override fun getCount(): Int = if (teensMode) 3 else 4
        }
        layout.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The page left stops its own scrolling; the new one is remembered for recreation.
                (findPage(currentTabIndex) as? ListenerCallback)?.cancel()
                currentTabIndex = position
                arguments?.remove("subscribeTab")
                TabState.subscribeTabIndex = position
                viewModel.selectedTabPosition.value = position
                viewModel.tabPosition.value = position
            }
        })
        return layout
    }

    private fun createTabPage(position: Int): QMUIFragment = when (position) {
        0 -> if (teensMode) {
            SubscribeUpdateForTeensModeFragment()
        } else {
            SimpleReactFragment.newInstanceForSubscribeNotify(currentTabIndex) { _, _ -> }
        }
        1 -> SubscribeFragment()
        2 -> SimpleReactFragment.newInstanceForMyListenInfoList { _, _ -> }
        else -> DownloadManageFragment()
    }

    private fun findPage(position: Int) =
        childFragmentManager.findFragmentByTag("android:switcher:${layout.viewPager.id}:$position")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeViewModel.pageStatus.observe(viewLifecycleOwner, ObserverDispatcher(this, 4))
        viewModel.pendingTabPosition.observe(viewLifecycleOwner) { pending ->
            if (pending != null && pending >= 0) {
                viewModel.pendingTabPosition.value = null
                layout.viewPager.setCurrentItem(pending, false)
            }
        }
        // The "subscribeTab" argument from a home link wins over the last selected page.
        val initTab = arguments?.getInt("subscribeTab", -1)?.takeIf { it >= 0 }
            ?: viewModel.selectedTabPosition.value ?: SubscribeHostLayout.INITIAL_TAB_INDEX
        selectTab(initTab)
    }

    /** Selects a page now, or once the view exists; an index past the last page is ignored. */
    fun selectTab(index: Int) {
        arguments?.putInt("subscribeTab", index)
        viewModel.pendingTabPosition.value = index.takeIf { it < (if (teensMode) 3 else 4) }
    }

    /**
     * While the subscribe list is edited, the edit bar replaces the search bar and the home tab bar
     * hides (the list shows its own edit bar at the bottom), and the pages stop swiping.
     */
    fun onListModeChanged() {
        val editing = subscribeViewModel.pageStatus.value == SubscribeListMode.Editing
        layout.topBar.editModeBar.visibility = if (editing) View.VISIBLE else View.GONE
        layout.topBar.normalBar.visibility = if (editing) View.GONE else View.VISIBLE
        (parentFragment as? NavTabHostFragment)?.viewModel?.let {
            it.tabBarShown.value = !editing
            it.swipeable.value = !editing
        }
    }

    override fun start() {
    }

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    /** No parts of its own: home falls back to its current frame. */
    override fun getSchemeParts(): SchemeParts? = null
}
