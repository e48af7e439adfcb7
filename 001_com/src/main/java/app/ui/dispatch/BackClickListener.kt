/*
 * Click callback that pops the given web view fragment's back stack, whichever view was clicked.
 */
package app.ui.dispatch

import android.view.View
import com.tencent.wehear.arch.webview.WebViewFragment

class BackClickListener(private val fragment: WebViewFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.popBackStack()
    }
}
