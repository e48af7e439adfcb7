/*
 * Builds the content of a member-unlock bottom sheet by wiring three callbacks into
 * showMemberUnlockSheet: a dismiss action, a show handler for welfare guide items, and an exchange
 * handler. The show handler opens a login sheet only when none is showing. Tapping inside that
 * login sheet reports the item and shows a reward ad handled by WelfareClickAction. Once a login
 * sheet is shown, the member sheet is dismissed. Every constructor value is passed on to one of
 * these helpers.
 */
package app.unlock

import app.cache.getAppScope
import android.content.Context
import androidx.compose.runtime.Composable
import app.central.AccountManager
import app.central.SchemeMatcher
import app.login.listeners.showLoginSheet
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.api.proto.WelfareGuideAfterPlayLimitNet
import com.tencent.wehear.api.proto.WelfareGuideItem
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SyvoDexExchangeItem
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.service.GdtAdsService
import com.tencent.wehear.ui.dialog.BecomeMemberDialog
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import kotlin.jvm.internal.Ref
import app.unlock.SyvoDexExchangeLambda
import org.koin.core.context.GlobalContext

/**
 * requestType, exchangeItem, afterPlayLimit, memberInfo and waitMillis go straight to
 * showMemberUnlockSheet; the report fields feed logging and the exchange lambda.
 */
class WelfareGuideSheetAction(
    private val context: Context,
    private val requestType: Int,
    private val exchangeItem: SyvoDexExchangeItem?,
    private val afterPlayLimit: WelfareGuideAfterPlayLimitNet?,
    private val memberInfo: MemberInfo?,
    private val waitMillis: Long,
    private val reportSource: String,
    private val memberDialogRef: Ref.ObjectRef<BecomeMemberDialog?>,
    private val lifecycleOwner: androidx.lifecycle.LifecycleCoroutineScope,
    private val walletStore: SchemeMatcher,
    private val serviceContainer: SchemeStackViewModel,
    private val reportPageId: String,
    private val reportItemId: String,
    private val onExchange: ((SyvoDexExchangeItem) -> Unit)?,
    private val reportExtra: String,
    private val reportTarget: String
) {

    /**
     * Called during composition with the sheet being shown; that same sheet goes to the dismiss
     * action, the reward click handler and the exchange lambda.
     */
    @Composable
    operator fun invoke(sheet: ComposeBottomSheet) {
        // walletStore is passed as the navigator and reportSource as the source id.
        val dismissAction = BecomeMemberDismissAction(
            sheet = sheet,
            memberDialogRef = memberDialogRef,
            lifecycleOwner = lifecycleOwner,
            navigator = walletStore,
            sourceId = reportSource
        )
        val onShow = { item: WelfareGuideItem, loggedIn: Boolean, logItemId: String ->
            GlobalContext.get().get<AccountManager>().loginScope()
                ?.get<GdtAdsService>()
                ?.hasValidCache()
            if (bottomSheet?.isShowing != true) {
                bottomSheet = showLoginSheet(
                    context,
                    true,
                    serviceContainer,
                    true,
                    "",
                    ClearUnlockState
                ) {
                    //点击上报
                    LogCollect.logCommonReport(reportSource, logItemId, action = "click", index = 0L)
                    // The ad service is taken from the app scope, not the login scope;
                    // WelfareClickAction receives the tapped item, the report ids and the sheet.
                    getAppScope().get<GdtAdsService>()
                        .showRewardAd(
                            context,
                            WelfareClickAction(
                                item,
                                context,
                                reportPageId,
                                reportItemId,
                                sheet
                            ),
                            null,
                            null,
                            null
                        )
                }.also {
                    // Dismisses the member sheet only when showLoginSheet returned a sheet, which
                    // is also stored in bottomSheet for the next isShowing check.
                    if (it != null) sheet.dismiss()
                }
            }
        }
        // Exchanges go through SyvoDexExchangeLambda, which gets the same sheet, dialog ref and
        // report fields as the other paths.
        showMemberUnlockSheet(
            context, requestType, exchangeItem, afterPlayLimit, memberInfo, waitMillis, dismissAction,
            reportSource, onShow,
            onExchange = SyvoDexExchangeLambda(
                sheet,
                memberDialogRef,
                context,
                serviceContainer,
                onExchange,
                reportPageId,
                reportExtra,
                reportTarget,
                reportItemId,
                reportSource
            ))
    }
}
