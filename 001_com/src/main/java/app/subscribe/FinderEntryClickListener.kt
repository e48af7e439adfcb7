/*
 * Handles a tap on the finder entry. It always logs a recommend event first. While the subscribe
 * list is in Editing mode, the tap only switches the page back to Normal. Otherwise it builds a
 * "home" scheme URL with tab set to "0" and passes it to the fragment's scheme handler.
 */
package app.subscribe

import android.view.View
import app.scheme.SchemeUrls
import com.tencent.wehear.business.home.subscribe.SubscribeFragment
import com.tencent.wehear.core.report.LogCollect

class FinderEntryClickListener(
    private val fragment: SubscribeFragment
): (View) -> Unit  {
    override fun invoke(view: View) {
        LogCollect.logCommonRecommend(
            18,
            "listen_subscribe",
            "finder",
            5,
            6,
            "",
            ""
        )
        if (fragment.viewModel.pageStatus.value == SubscribeListMode.Editing) {
            fragment.viewModel.setPageStatus(SubscribeListMode.Normal)
        } else {
            fragment.schemeHandler.matches(
                SchemeUrls.create("home", false).apply {
                    params["tab"] = "0"
                }.build()
            )
        }
    }
}
