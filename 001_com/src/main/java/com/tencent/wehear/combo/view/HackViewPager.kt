/*
 * Swaps in a SlowScroller by reflection and raises its durationScale while setCurrentItem runs. If
 * the reflection throws, scroller stays null, the safe calls skip the scaling, and the pager
 * behaves as a plain QMUIViewPager.
 */
package com.tencent.wehear.combo.view

import android.content.Context
import android.view.animation.Interpolator
import androidx.viewpager.widget.ViewPager
import com.qmuiteam.qmui.widget.QMUIViewPager
import app.widget2.SlowScroller
import java.lang.reflect.Field

class HackViewPager(context: Context) : QMUIViewPager(context) {
    var scroller: SlowScroller? = null

    init {
        // Replace ViewPager's private scroller with one whose scroll duration can be scaled
        try {
            val mScroller: Field = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            // The SlowScroller reuses ViewPager's static interpolator, read with get(null) because
            // the field is static.
            val sInterpolator: Field = ViewPager::class.java.getDeclaredField("sInterpolator")
            sInterpolator.isAccessible = true
            val scroller: SlowScroller = SlowScroller(
                getContext(), sInterpolator.get(null) as Interpolator
            )
            mScroller.set(this, scroller)
            this.scroller = scroller
        } catch (e: java.lang.Exception) {
            scroller = null
        }
    }

    override fun setCurrentItem(item: Int) {
        // The scale is 3.0 only around the super call, so only scrolls that call starts use it; it
        // is then put back to 1.0.
        scroller?.durationScale = 3.0
        super.setCurrentItem(item)
        scroller?.durationScale = 1.0
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        // Without smoothScroll there is no animation, so the scale is left alone.
        if (!smoothScroll) {
            super.setCurrentItem(item, smoothScroll)
        } else {
            scroller?.durationScale = 3.0
            super.setCurrentItem(item, smoothScroll)
            scroller?.durationScale = 1.0
        }
    }
}
