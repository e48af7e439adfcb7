package com.tencent.wehear.arch.webview

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.tencent.wehear.arch.PanelFragmentActivity
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment
import com.qmuiteam.qmui.arch.annotation.ActivityScheme

/**
 * Hosts the in-app browser for the browse route when no login state is asked for
 * (__loginState__=NONE); WebViewForLoginStateActivity hosts the other case.
 */
@DefaultFirstFragment(WebViewFragment::class)
@ActivityScheme(optional = ["ps"])
class WebViewActivity : PanelFragmentActivity() {

    private val layoutBuilder: Function2<ConstraintLayout, FragmentContainerView, Unit> = AddContainerLayout

    override val contentBuilder: Function2<ConstraintLayout, FragmentContainerView, Unit>
        get() = layoutBuilder

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
    }
}
