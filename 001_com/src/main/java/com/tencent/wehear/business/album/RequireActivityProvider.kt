/*
 * Returns the fragment's activity on each call. requireActivity throws IllegalStateException when
 * the fragment is detached.
 */
package com.tencent.wehear.business.album

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class RequireActivityProvider(private val fragment: Fragment) : () -> FragmentActivity {
    override fun invoke(): FragmentActivity {
        return fragment.requireActivity()
    }
}
