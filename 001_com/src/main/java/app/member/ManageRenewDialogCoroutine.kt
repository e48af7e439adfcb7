package app.member

import app.central.MemberRepository
import app.scheme.SchemeUrls
import app.util2.CommonUtils
import com.tencent.wehear.business.member.MemberFragment
import com.tencent.wehear.business.member.MemberHistoryFragment
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.ui.dialog.NewMemberManageDialog
import com.tencent.wehear.ui.dialog.WeHearBottomSheet

/**
 * Opens the auto-renew management sheet from the purchase history, with autoRenew's price (in
 * cents) as the renewal amount. The unsubscribe info is synced first; without it, or without a
 * signed-in user, nothing opens. Closing auto-pay opens the channel's service page for channel 130
 * (which can be cancelled in the app) and the help page on how to cancel for every other channel.
 */
suspend fun ManageRenewDialogCoroutine(fragment: MemberHistoryFragment, autoRenew: Pair<Boolean, Long>) {
    val repository = CommonUtils.getAppScope().get<MemberRepository>()
    repository.syncUnsubscribeMemberInfo()
    val unsubInfo = repository.getUnsubscribeInfo().value ?: return
    val user = fragment.authService.getUserLiveData().value ?: return
    if (!fragment.isAdded) return
    WeHearBottomSheet.launch(fragment.schemeFrameViewModel, "manage") { schemeViewModel, schemeParts ->
        NewMemberManageDialog(
            fragment.requireContext(), schemeViewModel, schemeParts, user, unsubInfo, autoRenew.second
        ) { dialog ->
            dialog.dismiss()
            val account = fragment.authService.getCurrentAccount()?.getOrNull<Account>()
            val url = if (dialog.memberInfo?.autoRenewableChannel == 130 && account != null && !account.wxAccessToken.isNullOrBlank()) {
                MemberFragment.buildServiceUrl(account).toString()
            } else {
                "https://app.example/page/app/helpDetail?qId=qInfiniteCancel&isAnimateNavBarBackground=1"
            }
            fragment.schemeHandler.matches(SchemeUrls.create("browse", true).put("url", url).build())
        }.show()
    }
}
