/*
 * Hosts three friend pages under a fixed tab strip, creating each page from its index and
 * registering itself as that page's search-mode listener. When a page enters search, the tabs hide
 * and pager swiping stops. Owns a FriendViewModel scoped to its own store, loads it in onCreate
 * and loads it again whenever a ModelUpdateEvent with the follow action arrives. Tab look is set
 * in two steps: configTabBuilder fixes colors, size and a bold font, then setupTabSegment sizes
 * the strip, adds the labels and swaps background and indicator per skin.
 */
package com.tencent.wehear.business.follow

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.createViewModelLazy
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.tencent.wehear.arch.ArchTouchDispatcher
import com.tencent.wehear.arch.TopTabHostFragment
import com.tencent.wehear.combo.bus.WholeLifecycleEventObserver
import org.koin.core.context.GlobalContext.get
import com.tencent.wehear.service.RedPointService
import app.theme.withAlpha
import com.tencent.wehear.util.drawable.TabIndicatorDrawable
import com.tencent.weread.ds.hear.rn.ModelUpdateAction
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener

class WeHearFriendHostFragment :
    TopTabHostFragment(),
    WeHearFriendPagerFragment.SearchModeListener {

    /**
     * The store producer returns this fragment's own ViewModelStore, so the model lives and is
     * cleared with this host, not with the activity.
     */
    private val friendViewModel by createViewModelLazy(
        FriendViewModel::class,
        storeProducer = {
            viewModelStore
        })

    /**
     * Every index gets an empty title; the visible labels are the texts added in setupTabSegment.
     */
    override fun getPageTitle2(index: Int): CharSequence = ""

    override fun getPage(index: Int): ArchTouchDispatcher {
        // Index 0 maps to the follow list, 1 to the follower list, and any other index (only 2,
        // given getPageCount) to the WeChat list; this order must match the tab labels.
        return when (index) {
            0 -> WeHearFriendFollowPagerFragment()
            1 -> WeHearFriendFollowerPagerFragment()
            else -> WeHearFriendWeChatPagerFragment()
        }.apply {
            // Without this, a page's search-mode changes would reach no host, and the tabs would
            // stay visible during search.
            setHostCallback(this@WeHearFriendHostFragment)
        }
    }

    /**
     * Must stay equal to the three tabs added in setupTabSegment and the branches in getPage.
     */
    override fun getPageCount(): Int = 3

    override fun isSmoothScroll(): Boolean = false

    fun useTopBarBack(): Boolean {
        return true
    }

    override fun configTabBuilder(builder: QMUITabBuilder) {
        // Tint-based skin switching is turned off so that the normal and selected color attributes
        // below decide the tab text color.
        builder.skinChangeNormalWithTintColor(false)
        builder.skinChangeSelectedWithTintColor(false)
        builder.setNormalColorAttr(2130969972)
        builder.setSelectedColorAttr(2130969969)
        builder.setTextSize(dip(12), dip(12))
        Typeface.DEFAULT_BOLD.apply {
            builder.setTypeface(this, this)
        }
        builder.setGravity(Gravity.CENTER)
    }

    override fun setupTabSegment(tabSegment: QMUITabSegment) {
        val lp = tabSegment.layoutParams
        lp.width = tabSegment.dip(244)
        lp.height = tabSegment.dip(28)
        tabSegment.setMode(QMUITabSegment.MODE_FIXED)
        tabSegment.setRadius(-1)
        tabSegment.skin { background(2130969960) }
        QMUISkinHelper.setSkinApplyListener(
            tabSegment,
            object : IQMUISkinApplyListener {
                override fun onApply(target: View?, whichSkin: Int, theme: Resources.Theme) {
                    // Skin 2 gets a translucent white strip and indicator; every other skin gets a
                    // faint black strip with an opaque white indicator.
                    if (whichSkin == 2) {
                        tabSegment.setBackgroundColor(Color.WHITE.withAlpha(0.08f))
                        tabSegment.setIndicator(
                            TabIndicatorDrawable(
                                tabSegment.context,
                                Color.WHITE.withAlpha(0.2f),
                                Color.WHITE.withAlpha(0.1f),
                                tabSegment.dip(4)
                            )
                        )
                    } else {
                        tabSegment.setBackgroundColor(Color.BLACK.withAlpha(0.04f))
                        tabSegment.setIndicator(
                            TabIndicatorDrawable(
                                tabSegment.context,
                                Color.WHITE,
                                Color.WHITE,
                                this@WeHearFriendHostFragment.dip(4)
                            )
                        )

                    }

                }
            }
        )
        // reset clears existing tabs first, so running setup again does not duplicate the three
        // labels; notifyDataChanged then renders them.
        tabSegment.reset()
        val tabBuilder = tabSegment.tabBuilder()
        tabBuilder.setText("我关注的")
        tabSegment.addTab(tabBuilder.build(tabSegment.context))
        tabBuilder.setText("关注我的")
        tabSegment.addTab(tabBuilder.build(tabSegment.context))
        tabBuilder.setText("微信朋友")
        tabSegment.addTab(tabBuilder.build(tabSegment.context))
        tabSegment.notifyDataChanged()
    }

    override fun initTopBar(topBar: QMUITopBarLayout) {
        super.initTopBar(topBar)
        topBar.addLeftBackImageButton().onClick {
            popBackStack()
        }
    }

    override fun onSearchModeChanged(search: Boolean) {
        // Search hides the tab strip and locks paging so the search list cannot be swiped away;
        // leaving search restores both.
        topBarSegment2.visibility = if (search) View.GONE else View.VISIBLE
        viewPager.setSwipeable(!search)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first load happens here; the observer below repeats it only for follow updates and
        // ignores every other action.
        friendViewModel.loadAll()
        lifecycle.addObserver(
            WholeLifecycleEventObserver(ModelUpdateEvent::class.java, {
                if (it.action == ModelUpdateAction.follow) {
                    friendViewModel.loadAll()
                }
            })
        )
        get().get<RedPointService>(RedPointService::class, null, null).onFriendPageEnter()
    }
}
