/*
 * Click listener that pops the given fragment's back stack each time the view it is attached to is
 * tapped.
 */
package app.ui.dispatch

import android.view.View
import com.tencent.wehear.arch.webview.WebViewForLoginStateFragment

class BackClickHandler(private val fragment: WebViewForLoginStateFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        with(fragment) {
            popBackStack()
        }
    }
}
