package com.tencent.wehear.business.album

import androidx.fragment.app.Fragment

/**
 * Every call returns the same fragment passed in at construction.
 */
class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
