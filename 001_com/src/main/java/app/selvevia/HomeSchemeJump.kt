/*
 * Routes a URI-decoded scheme taken from the intent's "scheme" extra into the home activity's
 * router, first blanking the extra so a later call returns early.
 */
package app.selvevia

import android.content.Intent
import android.net.Uri
import com.tencent.wehear.HomeActivity

class HomeSchemeJump(
    private val intent: Intent,
    private val activity: HomeActivity
) {
    operator fun invoke() {
        val scheme = intent.getStringExtra("scheme")
        if (scheme == null || scheme.isBlank()) {
            return
        }
        val decodedScheme = Uri.decode(scheme)
        intent.putExtra("scheme", "")

        activity.router.matches(decodedScheme)
    }
}
