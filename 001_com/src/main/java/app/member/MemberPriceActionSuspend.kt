/*
 * After a 300 ms pause, reads the current member info from the root Koin scope and does nothing if
 * it is null.
 */
package app.member

import com.tencent.wehear.business.member.MemberFragment
import of.AppScope
import app.observer.KoinHolder.rootScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.scheme.SchemeUrls
import app.central.MemberRepository

internal suspend fun handleMemberPriceAction(fragment: MemberFragment) {
    delay(300)
    val member = rootScope().get<MemberRepository>().getMemberInfo().value
    if (member != null) {
        // Any auto-renew channel other than 130 opens a help page through the fragment's scheme
        // handler; channel 130 runs the fragment's cancel action on the IO dispatcher.
        if (member.autoRenewableChannel != 130) {
            fragment.schemeHandler.handleScheme(
                SchemeUrls.agreement(
                    "browse",
                    true,
                    "url",
                    "https://app.example/page/app/helpDetail?qId=qInfiniteCancel&isAnimateNavBarBackground=1"
                )
            )
        } else {
            AppScope.appScope.launch(Dispatchers.IO) {
                fragment.cancelAutoSeriesAction()
            }
        }
    }
}
