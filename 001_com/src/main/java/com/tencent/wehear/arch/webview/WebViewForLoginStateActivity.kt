/*
 * Declares an activity whose first fragment is WebViewForLoginStateFragment and whose ps scheme
 * parameter is optional. It supplies AddContainerLayout as the container layout to the
 * PanelFragmentActivity base by overriding contentBuilder.
 */
package com.tencent.wehear.arch.webview

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.tencent.wehear.arch.PanelFragmentActivity
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment
import com.qmuiteam.qmui.arch.annotation.ActivityScheme

@DefaultFirstFragment(WebViewForLoginStateFragment::class)
@ActivityScheme(optional = ["ps"])
class WebViewForLoginStateActivity : PanelFragmentActivity() {

    private val layoutBuilder: Function2<ConstraintLayout, FragmentContainerView, Unit> = AddContainerLayout

    override val contentBuilder: Function2<ConstraintLayout, FragmentContainerView, Unit>
        get() = layoutBuilder

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
    }
}
