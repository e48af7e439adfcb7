/*
 * Returns the same fragment it was given, unchanged, on every call.
 */
package com.tencent.wehear.business.album

import androidx.fragment.app.Fragment

class FragmentSelfProvider(private val fragment: Fragment) :
    () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
