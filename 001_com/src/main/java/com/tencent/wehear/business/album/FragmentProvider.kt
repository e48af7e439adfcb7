/*
 * A no-argument function that returns the fragment it was constructed with.
 */
package com.tencent.wehear.business.album

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : Function0<Fragment?> {
    override fun invoke(): Fragment? {
        val fragment = fragment
        return fragment
    }
}
