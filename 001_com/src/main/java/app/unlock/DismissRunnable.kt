package app.unlock

import app.central.SchemeMatcher
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.RecorderEntrancePopup
import org.koin.core.context.GlobalContext

/**
 * Closes the recorder entrance popup. kind 0 only closes it; 1 also opens the user agreement and
 * 2 the privacy policy.
 */
class DismissRunnable(private val popup: RecorderEntrancePopup, private val kind: Int) : Runnable {
    override fun run() {
        popup.dismiss()
        val url = when (kind) {
            1 -> "https://legal.example/page/app/user_agreement"
            2 -> "https://legal.example/page/app/privacy_policy"
            else -> return
        }
        GlobalContext.get().get<SchemeMatcher>().matches(SchemeUrls.agreement("browse", true, "url", url))
    }
}
