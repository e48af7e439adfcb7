/*
 * Builds a tabbed host: a ViewPager of pages above a bottom nav bar whose tab segment is bound to
 * the pager. Subclasses supply page count, titles, pages and the pager id. Each time the primary
 * page changes, the adapter records it as currentPage and logs the switch. Selections are stored
 * under "tab" in the view model's saved state. The starting tab comes from the "tab" argument or
 * else the last visited tab. onLayoutCreated and attachSegment let subclasses adjust the layout
 * before the segment is bound.
 */
package com.tencent.wehear.arch

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import app.compat.CallbackDispatcher
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.combo.component.WindowInsetBasicComponent
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.WeHearTabSegment
import dimen.DimenUtils
import app.observer.ObserverDispatcher
import app.topbar.ViewInsetsUtils
import app.selvevia.UiStateObserver
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter
import app.theme.SchemeHandler
import app.pagepanel.TabStateViewModel

abstract class NavTabHostFragment: WehearFragment(), QMUIBasicTabSegment.TabBuilderUpdater {

    companion object {
        const val DEFAULT_TAB_INDEX = 0
    }
    abstract fun getPagerId(): Int
    abstract fun getPageCount(): Int
    abstract fun createPage(tabIndex: Int): SchemeHandler
    abstract fun getTabTitle(tabIndex: Int): String

    var currentPage: SchemeHandler? = null
    private var currentIndex: Int = -1

    private lateinit var mPagerAdapter: QMUIFragmentPagerAdapter
    protected open fun onPageSelected(index: Int) {
    }

    private lateinit var mViewPager: QMUIViewPager

    private fun logPageSwitch(target: SchemeHandler?, prev: SchemeHandler?, targetIndex: Int, prevIndex: Int) {
        // Only SchemePage targets are logged, and a missing previous hash becomes empty. Example:
        // params "id=5", new hash "b" and old hash "a" log "id=5#b" as the second argument and
        // "id=5#a" as the fourth. With no previous page, the fourth argument is just "id=5".
        val hash = (target as? SchemePage)?.getHashSchemeName() ?: return
        val prevHash = (prev as? SchemePage)?.getHashSchemeName() ?: ""
        val schemeInfo = this.schemeInfo
        val action = "${schemeInfo.params}#$hash"
        LogCollect.logGotoAction(
            schemeInfo.action,
            action,
            schemeInfo.action,
            schemeInfo.params + if (prevHash.isNotBlank()) "#$prevHash" else ""
        )

    }

    private lateinit var mNav: QMUIConstraintLayout
    val navLayout get() = mNav


    val viewPager get() = mViewPager

    val viewModel: TabStateViewModel by viewModels<TabStateViewModel>()

    open fun attachSegment(navLayout: QMUIConstraintLayout, segment: WeHearTabSegment) {
        navLayout.addView(segment, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        ).apply {
            q_2.c(this)
        })
    }

    protected abstract val isSegmentVisible: Boolean

    private lateinit var mNavSegment: WeHearTabSegment
    val navSegment get() = mNavSegment

    protected open fun getNavHeight(context: Context): Int {
        return DimenUtils.dp(context, 56)
    }

    override fun update(builder: QMUITabBuilder) {
        val dinAlternatePro = FontRepo.systemDefaultTypeface
        val defaultBold = Typeface.DEFAULT_BOLD
        builder.setTypeface(dinAlternatePro, defaultBold)
        builder.setSignCountMarginInfo(
            2,
            -DimenUtils.dp(this, 6), 1, -DimenUtils.dp(this, 2)
        )
    }

    override fun onCreateView(): View {
        val context = requireContext()
        val groupView = WindowInsetBasicComponent(context)

        mNav = QMUIConstraintLayout(groupView.context).apply {
            id = View.generateViewId()
            ViewInsetsUtils.applyNavBarInsets(this)
        }


        mNavSegment = WeHearTabSegment(groupView.context).apply {
            setBackgroundColor(0)
            this.id = View.generateViewId()
            setMode(QMUIBasicTabSegment.MODE_FIXED)
            // The tab builder passes through update before any tab exists, so every tab later
            // created by setupWithViewPager gets the typeface and sign-count margins set there.
            this@NavTabHostFragment.update(tabBuilder())
            setOnTabClickListener(CallbackDispatcher(this@NavTabHostFragment, 3))
        }
        
        // The nav bar is pinned to the root's bottom with the height from getNavHeight, which is
        // 56dp unless a subclass overrides it.
        groupView.addView(
            navLayout, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                getNavHeight(groupView.context)
            ).apply {
                q_2.d(this)
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )

        mPagerAdapter = object : QMUIFragmentPagerAdapter(childFragmentManager) {
            override fun createFragment(position: Int): QMUIFragment {
                // Each page must be a QMUIFragment that is also a SchemeHandler; otherwise this
                // cast or the one in setPrimaryItem throws ClassCastException.
                return createPage(position) as QMUIFragment
            }

            override fun getCount(): Int {
               return getPageCount()
            }

            override fun getPageTitle(position: Int): CharSequence {
                return getTabTitle(position)
            }

            override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
                // ViewPager calls setPrimaryItem repeatedly while populating, so the comparison
                // lets only a real page change update currentPage and produce a log entry.
                super.setPrimaryItem(container, position, `object`)
                val fragment = `object` as SchemeHandler
                if (currentPage != fragment) {
                    logPageSwitch(fragment, currentPage, position, currentIndex)
                    currentPage = fragment
                    currentIndex = position
                }
            }

        }

        mViewPager = object : QMUIViewPager(
            groupView.context
        ) {
            init {
                // A fixed id from the subclass, unlike the generated ids elsewhere, lets the
                // pager's saved view state be matched to it when the view is recreated.
                this.id = getPagerId()
                adapter = mPagerAdapter
                addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        this@NavTabHostFragment.onPageSelected(position)
                        this@NavTabHostFragment.viewModel.savedState["tab"] = position
                    }
                })
                // A missing or negative "tab" argument falls back to
                // HomeActivity.readLastVisitTab(), and a negative result from that becomes 0.
                // Example: no argument with a last visited tab of 2 starts on tab 2, while no
                // argument with -1 starts on tab 0.
                val initTab = (this@NavTabHostFragment.arguments?.getInt("tab", -1) ?: -1).let {
                    if (it >= 0) {
                        it
                    } else {
                        HomeActivity.readLastVisitTab()
                    }
                }.run {
                    if (this >= 0) {
                        this
                    } else {
                        0
                    }
                }
                currentItem = if (initTab > DEFAULT_TAB_INDEX) {
                    initTab
                } else {
                    DEFAULT_TAB_INDEX
                }
            }
        }
        // Inserted at index 0 so it draws beneath the nav bar. With zero height, top at the
        // parent's top and bottom at the bar's top, it fills exactly the space above the bar.
        groupView.addView(
            viewPager, 0, ConstraintLayout.LayoutParams(
                0,
                0
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = navLayout.id
            }
        )
        // Subclasses receive the root with pager and nav bar in place, before the segment is
        // attached and bound to the pager.
        onLayoutCreated(groupView)
        attachSegment(navLayout, navSegment)
        viewPager.apply {
            navSegment.setupWithViewPager(this, isSegmentVisible)
        }
        return groupView
    }

    protected open fun onLayoutCreated(layout: ConstraintLayout) {

    }

    open fun onTabReselected(tabIndex: Int) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers are bound to viewLifecycleOwner, so they stop with the view and are
        // registered again for each new view.
        viewModel.swipeable.observe(viewLifecycleOwner, UiStateObserver(this, 2))
        viewModel.tabBarShown.observe(viewLifecycleOwner, ObserverDispatcher(this, 1))
    }
}
