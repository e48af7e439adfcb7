/*
 * When invoked, passes the stored scheme string to fragment.schemeHandler.matches.
 */
package app.mine.ui

import com.tencent.wehear.business.home.mine.MineFragment

class MineSchemeAction(private val fragment: MineFragment, private val scheme: String) : () -> Unit {
    override fun invoke() {
        fragment.schemeHandler.matches(scheme)
    }
}
