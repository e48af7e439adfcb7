/*
 * Nav fragment that keeps its scheme frame in a SchemeStackViewModel shared with the activity.
 * onCreate resolves mSchemeInfo, onResume registers it and onPause unregisters it, so the frame is
 * present only while the fragment is resumed.
 */
package com.tencent.wehear.arch

import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import app.pagepanel.SchemeStackViewModel
import app.theme.SchemeHandler
import com.qmuiteam.qmui.arch.QMUINavFragment
import com.tencent.wehear.core.central.SchemeParts

open class NavTabPagerSubNavFragment: QMUINavFragment(), SchemeHandler, SchemePage {
    override lateinit var mSchemeInfo: SchemeParts

    // shared with the hosting activity
    private val viewModelDelegate = createViewModelLazy(
        SchemeStackViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    override val schemeFrameViewModel: SchemeStackViewModel
        get() = viewModelDelegate.value

    override fun onCreate(savedInstanceState: Bundle?) {
        // mSchemeInfo is assigned before super.onCreate, so the lateinit value exists before any
        // later registerScheme call reads it.
        mSchemeInfo = resolveSchemeParts()
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        unregisterScheme()
    }

    override fun onResume() {
        registerScheme()
        super.onResume()
    }

    override fun start() {
    }

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    override fun getSchemeParts(): SchemeParts? {
        return null
    }

    /**
     * A missing "frame" argument yields an empty name, which makes resolveSchemeParts return
     * SchemeParts.EMPTY for pages not started by a scheme.
     */
    override fun getHashSchemeName(): String =
        arguments?.getString("frame") ?: ""
}
