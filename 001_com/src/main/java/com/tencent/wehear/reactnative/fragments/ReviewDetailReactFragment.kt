/*
 * Before the parent's creation runs, forces the "nativeProps" bundle in the fragment arguments to
 * show a navigation bar with a back button, laid out underneath it.
 */
package com.tencent.wehear.reactnative.fragments

import android.os.Bundle
import androidx.lifecycle.viewmodel.CreationExtras
import com.tencent.wehear.business.album.ReviewCommentReactFragment

class ReviewDetailReactFragment: ReviewCommentReactFragment() {
    override fun getDefaultViewModelCreationExtras(): CreationExtras = CreationExtras.Empty

    override fun onCreate(bundle: Bundle?) {
        arguments?.apply {
            putBundle(
                "nativeProps", createNativeProps(getBundle("nativeProps"))
            )
        }

        // Props are rewritten before super.onCreate so the parent already reads the adjusted
        // bundle; an existing bundle is changed in place.
        super.onCreate(bundle)
    }

    companion object {
        fun createNativeProps(origin: Bundle?): Bundle = (origin ?: Bundle()).apply {
            putBoolean("underneathNavigationBar", true)
            putBoolean("hideNavigationBar", false)
            putBoolean("isNeedNavBarBack", true)
        }
    }

}
