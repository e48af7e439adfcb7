/*
 * Hosts a set of subclass-supplied pages in a view pager, with a scrollable tab segment as the
 * center view of a top bar. onCreateView builds the parts in a fixed order: the tab segment
 * (default typefaces plus subclass hooks), then the top bar, then an adapter that asks the
 * abstract methods for count, titles and pages, then the pager, which is linked back to the
 * segment. The adapter's setPrimaryItem tracks the page in front, logs scheme changes and hands
 * the top bar to that page. A tab-state view model stores the selected tab and drives pager
 * swiping.
 */
package com.tencent.wehear.arch

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.WindowInsetBasicComponent
import com.tencent.wehear.combo.view.HackViewPager
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.font.FontRepo
import layout.LayoutParamsFactory
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import app.theme.ListenerCallback
import app.pagepanel.TabStateViewModel

abstract class TopTabHostFragment : WehearFragment(), QMUIBasicTabSegment.TabBuilderUpdater {

    companion object {
        private const val DEFAULT_TAB_INDEX = 0
    }

    /**
     * Set in onCreateView; reading it or the other lateinit views earlier throws.
     */
    private lateinit var mTobBar: QMUITopBarLayout
    private lateinit var mTopBarSegment: QMUITabSegment
    private lateinit var mViewPager: QMUIViewPager
    private lateinit var mRootView: WindowInsetBasicComponent
    private lateinit var mPagerAdapter: QMUIFragmentPagerAdapter

    val topBar2: QMUITopBarLayout
        get() = mTobBar
    val topBarSegment2: QMUITabSegment
        get() = mTopBarSegment
    val viewPager2: QMUIViewPager
        get() = mViewPager
    val viewPager: QMUIViewPager
        get() = mViewPager

    /** Called once the root holds the top bar and pager; views added here lie above them. */
    protected open fun setupRootView(rootView: WindowInsetBasicComponent) {
    }

    /** Last say on the tab builder, after the default typefaces. */
    protected open fun configTabBuilder(builder: QMUITabBuilder) {
    }

    protected open fun setupTabSegment(tabSegment: QMUITabSegment) {
    }

    protected open fun initTopBar(topBar: QMUITopBarLayout) {
    }

    /** False keeps the page from being swiped back. */
    protected open fun isSwipeBackEnabled(): Boolean = true

    /**
     * Swipe back needs both the subclass opt-in and the parent's own permission.
     */
    override fun canHandleSwipeBack(): Boolean = isSwipeBackEnabled() && super.canHandleSwipeBack()

    /**
     * Changed only by setPrimaryItem, and only when the page in front differs from the last one.
     */
    private var currentPage: ListenerCallback? = null

    private val tabStateVM: TabStateViewModel by viewModels()

    /** The page now showing, or null until the pager has set one. */
    fun currentFragment(): ListenerCallback? = currentPage

    val tabSegment: QMUITabSegment
        get() = mTopBarSegment


    override fun onCreateView(): View {
        mRootView = WindowInsetBasicComponent(requireContext()).also { root ->
            mTopBarSegment = QMUITabSegment(root.context).apply {
                setMode(QMUITabSegment.MODE_SCROLLABLE)
                layoutParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                // Runs inside the segment's apply, before setupTabSegment and before the top bar
                // exists, so a configTabBuilder override must not touch topBar2.
                this@TopTabHostFragment.update(tabBuilder())
                setOnTabClickListener { _, index -> onTabClick(index) }
            }
            setupTabSegment(mTopBarSegment)

            mTobBar = QMUITopBarLayout(root.context).apply {
                // A generated id is needed because the pager's top is constrained to this bar's
                // bottom.
                id = View.generateViewId()
                fitsSystemWindows = true
                setCenterView(topBarSegment2)
                root.addView(this, LayoutParamsFactory.create(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).let {
                    // Zero is the ConstraintLayout parent id, so this pins the bar to the root's
                    // top.
                    it.topToTop = 0
                    it
                })
            }
            initTopBar(mTobBar)

            mPagerAdapter = object : QMUIFragmentPagerAdapter(childFragmentManager) {
                override fun getPageTitle(position: Int): CharSequence? {
                    return this@TopTabHostFragment.getPageTitle2(position)
                }

                override fun getCount(): Int {
                    return getPageCount()
                }

                override fun createFragment(position: Int): QMUIFragment {
                    // getPage must return a QMUIFragment, or this cast throws.
                    return this@TopTabHostFragment.getPage(position) as QMUIFragment
                }

                override fun setPrimaryItem(
                    container: ViewGroup,
                    position: Int,
                    `object`: Any
                ) {
                    super.setPrimaryItem(container, position, `object`)
                    val newPage = `object` as ListenerCallback
                    val oldPage = currentPage
                    // setPrimaryItem is called again and again for the same page, so this check
                    // keeps the logging and setListener to once per change.
                    if (oldPage != newPage) {
                        val newHashName = (newPage as? SchemePage)?.getHashSchemeName()
                        // Pages that are not SchemePage, or that return a null hash name, are
                        // neither logged nor given the top bar, though currentPage still moves to
                        // them.
                        if (newHashName != null) {
                            val oldHashName = (oldPage as? SchemePage)?.getHashSchemeName() ?: ""
                            val scheme = schemeInfo
                            // For params "a=1", new hash "x" and an old hash that is blank or
                            // missing, this logs "a=1#x" and then plain "a=1".
                            val oldK = "${scheme.params}#$newHashName"
                            LogCollect.logGotoAction(
                                scheme.action, oldK, scheme.action, "${scheme.params}${
                                    if (oldHashName.isNotBlank()) {
                                        "#$oldHashName"
                                    } else {
                                        ""
                                    }
                                }"
                            )
                            newPage.setListener(topBar2)
                        }
                        currentPage = newPage
                    }
                }
            }
            mViewPager = HackViewPager(root.context).apply {
                id = R.id.top_tab_host_view_pager_id
                adapter = mPagerAdapter
                addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        // Keeps the chosen tab in the view model under "tab".
                        tabStateVM.savedState["tab"] = position
                    }
                })

                // The start tab comes from the "tab" argument and falls back to 0 without
                // arguments; max turns a negative value into 0.
                val tab = arguments?.getInt("tab", DEFAULT_TAB_INDEX) ?: DEFAULT_TAB_INDEX
                setCurrentItem(kotlin.math.max(0, tab))
            }

            // Index 0 puts the pager beneath the top bar and beneath any views that setupRootView
            // adds; it fills the space from the bar's bottom to the root's bottom.
            root.addView(viewPager2, 0, LayoutParamsFactory.create(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).let {
                it.bottomToBottom = 0
                it.topToBottom = topBar2.id
                it
            })

            // Runs after the adapter is set, so the segment builds its tabs from getPageTitle2.
            topBarSegment2.setupWithViewPager(viewPager2, isSmoothScroll())
            setupRootView(root)
        }
        return mRootView
    }

    /**
     * Default typefaces go first so that configTabBuilder can override them.
     */
    override fun update(builder: QMUITabBuilder) {
        val normalTypeface = FontRepo.getSystemDefaultTypeface()
        val selectedTypeface = Typeface.DEFAULT_BOLD
        builder.setTypeface(normalTypeface, selectedTypeface)
        configTabBuilder(builder)
    }

    abstract fun getPageTitle2(position: Int): CharSequence

    abstract fun getPageCount(): Int

    abstract fun getPage(position: Int): ListenerCallback

    abstract fun isSmoothScroll(): Boolean

    /**
     * Always returns false for every tab.
     */
    private fun onTabClick(position: Int): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so the observer goes away with the view and is added again
        // when the view is rebuilt.
        tabStateVM.swipeable.observe(viewLifecycleOwner, Observer {
            viewPager2.setSwipeable(it)
        })
    }
}
