/*
 * Builds the price label for the membership upsell and decides whether to show the "become member"
 * bottom sheet, then shows it. showBecomeMemberDialog first returns the caller's dialog untouched
 * when parental control, the official channel, a visible dialog, a missing account or an existing
 * membership rules it out. Otherwise it gathers data on Dispatchers.IO: member prices, the timer's
 * remaining seconds, the first free exchange item and a welfare guide fetched with a 5 second
 * limit. It switches to Main to launch the sheet, whose block builds the BecomeMemberDialog and
 * stores it in a shared holder. The function returns whatever that holder contains when the IO
 * block ends.
 */
package app.unlock

import app.central.currentAccount
import android.content.Context
import android.text.SpannableStringBuilder
import androidx.lifecycle.LifecycleOwner
import app.audio.connect.appendDinMediumSpan
import app.central.AccountManager
import app.central.AppLoggers
import app.central.MemberRepository
import app.central.PrefsProvider
import app.central.SchemeMatcher
import app.channel.ChannelManager
import app.formatCents
import app.network.AppHeaders
import app.pagepanel.SchemeStackViewModel
import extensions.registerAutoRead
import app.util2.CommonUtils
import com.tencent.wehear.api.proto.WelfareGuideAfterPlayLimitNet
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SyvoDexExchangeItem
import com.tencent.wehear.core.central.SyvoDexInfo
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.module.feature.FeatureMemberPromoGuideWord
import com.tencent.wehear.service.GdtAdsService
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.dialog.BecomeMemberDialog
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.tencent.weread.component.feature.Features
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.context.GlobalContext
import java.util.concurrent.TimeUnit

lateinit var memberBottomSheet: WeHearBottomSheet

fun buildMemberPriceText(item: MemberInfo?, text: String? = null): SpannableStringBuilder {
    val str =  SpannableStringBuilder("")
    // Both values must be positive: the period check keeps the division below from dividing by
    // zero, and without a valid price only the plain label is built.
    if (item != null && item.subscriptionPrice > 0 && item.subscriptionPeriod > 0) {
        // With a promo right, the feature-configured guide word replaces both the caller's text
        // and the default label.
        if (item.hasPromoRight) {
            str.append(Features.get<String>(FeatureMemberPromoGuideWord::class.java))
        } else {
            str.append(text ?: "升级会员")
        }
        str.append(" · 仅需 ")
        // The monthly figure is the price over the period: a price of 1800 over a period of 3
        // gives 600, which formatCents renders in the DIN medium span.
        appendDinMediumSpan(str, formatCents(item.subscriptionPrice / item.subscriptionPeriod))
        str.append(" 元/月")
    } else {
        str.append(text ?: "升级会员")
    }
    return str
}

/**
 * The caller's dialog comes back unchanged on every early exit, so callers can keep passing back
 * the last return value.
 */
suspend fun showBecomeMemberDialog(
    context: Context,
    playlistType: String,
    playlistId: String,
    albumId: String,
    trackId: String,
    type: Int,
    schemeStackViewModel: SchemeStackViewModel,
    schemeMatcher: SchemeMatcher,
    lifecycleOwner: LifecycleOwner,
    dialog: BecomeMemberDialog?,
    onExchange: ((SyvoDexExchangeItem) -> Unit)?,
    onDismiss: () -> Unit
): BecomeMemberDialog? {
    val accountSetting = AccountSetting()
    registerAutoRead(accountSetting, true)
    val parentalControl = accountSetting.parentalControl
    // Parental control or the official channel suppresses the upsell entirely.
    if (parentalControl || ChannelManager.isOfficialChannel()) {
        return dialog
    }
    // This keeps a second sheet from opening on top of one that is still visible.
    if (dialog?.isShowing == true) {
        return dialog
    }
    val account = GlobalContext.get().get<AccountManager>().currentAccount
    // Null member info counts as non-member, so only an explicit true stops the dialog.
    val isMember = CommonUtils.appScope.get<MemberRepository>().memberInfo.value?.isMember
    if (account == null || isMember == true) {
        return dialog
    }
    return withContext(Dispatchers.IO) {
        // Shared holder so the dialog content can reach the dialog created below
        val dialogRef = Ref.ObjectRef<BecomeMemberDialog?>()
        // The holder starts with the caller's dialog, so that dialog is returned if no new one is
        // created below.
        dialogRef.element = dialog
        val memberService = CommonUtils.appScope.get<MemberRepository>()
        val memberPrice = memberService.memberPrice.value
        // A purchase restore runs only when no price items are present; the price is read again
        // afterwards instead of reusing this value.
        if (memberPrice?.getItems() == null) {
            memberService.restorePurchases()
        }
        CommonUtils.appScope.get<GdtAdsService>().preloadAd(context)
        val memberPriceInfo = memberService.memberPrice.value
        val timerInfo = CommonUtils.appScope.get<MineService>().syvoDexLiveData.value
        // The timer value is divided by 1000, so 90500 becomes 90, and a missing timer gives -1.
        val secondsNeed = timerInfo?.remainTime()?.div(1000) ?: -1L
        val syvoDexInfo = SyvoDexInfo()
        registerAutoRead(syvoDexInfo, true)
        // Picks the first item that needs zero seconds and is not owned yet; the result is null
        // when there is no such item or no item list.
        val firstFreeItem = syvoDexInfo.items?.firstOrNull { it.needSeconds == 0L && !it.alreadyHas }
        val welfareGuide: WelfareGuideAfterPlayLimitNet? = try {
            // A timeout after 5000 ms yields null, like the catch branch, so the dialog can still
            // open without a guide.
            withTimeoutOrNull(TimeUnit.SECONDS.toMillis(5)) {
                CommonUtils.appScope.get<MineService>().mineApi.getGuideAfterPlayLimit(trackId, AppHeaders.appVersion)
            }
        } catch (e: Throwable) {
            AppLoggers.getDefaultLogger().e("becomeMember", "welfareGuideAfterPlayLimit error: ", e)
            null
        }
        val memberInfo = CommonUtils.appScope.get<MineService>().memberInfoLiveData.value
        // An empty popupType stops the dialog at the check below.
        val popupType = when (type) {
            1 -> "not_member"
            2 -> {
                val prefs = CommonUtils.appScope.get<PrefsProvider>()
                // The default of -1 lets the first low-balance popup through. One shown 25 hours
                // ago passes again, but one shown 23 hours ago gives "".
                val lastShowTime = prefs.getDefaultPrefs().getLong("become_member_popup_$type", -1)
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastShowTime > TimeUnit.DAYS.toMillis(1)) {
                    // The time is saved before the price check below, so a popup that is then
                    // suppressed still starts the one-day window.
                    prefs.editSharedDefault().putLong("become_member_popup_$type", currentTime)
                    "low_balance"
                } else {
                    ""
                }
            }
            3 -> "insufficient_balance"
            else -> ""
        }
        // The sheet opens only with price info and a known popup type.
        if (memberPriceInfo != null && popupType.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                WeHearBottomSheet.launch(
                    schemeStackViewModel, "member",
                    block = { schemeViewModel, schemeParts ->
                        val params = buildString {
                            append("popupType=")
                            append(popupType)
                            append("&playlistType=")
                            append(playlistType)
                            append("&playlistId=")
                            append(playlistId)
                            append("&trackId=")
                            append(trackId)
                            append("&albumId=")
                            append(albumId)
                            append("&context=")
                            // context and last_scheme come from the schemeParts that
                            // WeHearBottomSheet.launch passes to the block.
                            append(schemeParts.params)
                            append("&last_scheme=")
                            append(schemeParts.action)
                        }
                        val frameName = "popup"
                        val member = schemeStackViewModel.rootFrame?.withFrame(frameName, params)
                        if (member != null) {
                            // The jump is logged only when the root frame returned a frame for
                            // "popup".
                            LogCollect.logGotoAction(frameName, member.params, schemeParts.action, params)
                        }
                        val typeStr = when (type) {
                            1 -> "not_member_window"
                            2 -> "low_balance_window"
                            3 -> "insufficient_balance_window"
                            else -> "unknown"
                        }
                        dialogRef.element = BecomeMemberDialog(
                            context, schemeViewModel, schemeParts,
                            BecomeMemberContent(
                                context, type, firstFreeItem, welfareGuide, memberInfo, secondsNeed,
                                typeStr, dialogRef, lifecycleOwner, schemeMatcher, schemeStackViewModel, albumId, trackId,
                                onExchange, playlistType, playlistId)
                        )
                        dialogRef.element?.setOnDismissListener {
                            // The caller's onDismiss runs on every dismissal of this dialog.
                            onDismiss()
                        }
                        dialogRef.element?.show(params)
                    }
                )
            }
        }
        dialogRef.element
    }
}
