/*
 * Handles a tap on a member price item in MemberFragment. A user who needs to log in gets the
 * free-login purchase sheet and nothing else happens. Otherwise the token is refreshed once per
 * fragment and the credential is checked on the IO dispatcher. A failed check stops the flow. The
 * charge is then logged, and the item's canAutoRenewable flag and action code choose one path: the
 * auto-renew management dialog, a memberSeries scheme, the item's own scheme, a buy-confirmation
 * sheet for existing auto-renew members, or fragment.startBuy. Each path ends the call.
 */
package app.member

import app.central.MemberRepository
import app.dialog.MemberBuyDismissListener
import app.formatCents
import app.login.NeedLoginDismissListener
import app.scheme.SchemeUrls
import app.util2.CommonUtils
import com.tencent.wehear.business.login.LoginFragment
import com.tencent.wehear.business.login.sheet.NeedLoginForFreeSecBottomSheet
import com.tencent.wehear.business.member.MemberFragment
import com.tencent.wehear.business.member.view.MemberBuyBottomSheet
import com.tencent.wehear.core.central.MemberPriceItem
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.ui.dialog.MemberManageDialog
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pricing.isSpecialPrice

suspend fun onActionClick(fragment: MemberFragment, item: MemberPriceItem) {
                    if (fragment.authService.needLogin()) {
                        // 没有登录，拉起免登录购买流程
                        val sheet = NeedLoginForFreeSecBottomSheet(fragment.requireContext(), fragment.schemeFrameViewModel)
                        sheet.setOnDismissListener(NeedLoginDismissListener(sheet, 2))
                        sheet.show()
                    } else {
                        // The flag lives on the fragment, so a refresh result of false leaves it
                        // unset and the next tap tries the refresh again.
                        if (!fragment.tokenRefreshed) {
                            val (currentTokenResult) = fragment.authService.refreshToken()
                            fragment.tokenRefreshed = currentTokenResult
                        }

                        // Any throwable from the check is handed to LoginFragment.handleLoginError
                        // and counted as not logged in. The next line then returns without showing
                        // anything more.
                        val isLogin = withContext(Dispatchers.IO) {
                            try {
                                fragment.authService.checkCredential(
                                    false,
                                    "snsapi_userinfo,snsapi_friend"
                                )
                            } catch (e: Throwable) {
                                // 校验失败，需要重新登录
                                LoginFragment.handleLoginError(e)
                                false
                            }
                        }
                        if (!isLogin) {
                            return
                        }

                        // 上报购买会员
                        val priceRequest = if (item.promoLabel.isNullOrBlank() == false && item.promoPrice > 0) item.promoPrice else item.price
                        // The promo price is used only when promoLabel is non-blank and promoPrice
                        // > 0. For example, a label with promoPrice 0 logs item.price.
                        // Special-price items log action code 9, others code 2.
                        LogCollect.logChargeAction(
                            if (item.isSpecialPrice()) 9 else 2,
                            "price=$priceRequest&productId=${item.productId}",
                            fragment.schemeInfo.params
                        )

                        // Both sub-branches here end at the return below, so auto-renewable items
                        // never reach the one-time purchase code.
                        if (item.canAutoRenewable) {
                            if (item.action == 1) {
                                // 自动续费管理
                                WeHearBottomSheet.Companion.launch(fragment.schemeFrameViewModel, "manage") { _schemeViewModel, _path ->
                                    val dialog = MemberManageDialog(
                                        fragment.requireContext(), _schemeViewModel, _path, fragment.authService.userLiveData.value!! as UserTO, CommonUtils.koin().get<MemberRepository>().memberInfo.value!!, item
                                    ) { sheet: MemberManageDialog ->
                                        // 点击继续开通
                                        LogCollect.logChargeAction(4, fragment.schemeInfo.params, fragment.schemeInfo.params)
                                        // The sheet is dismissed first. Then two separate
                                        // coroutines start: one reloads the price list on
                                        // Main.immediate under the fragment's exception handler,
                                        // and the other waits 3000 ms and then runs
                                        // restorePurchases in the login scope. Nothing orders them
                                        // relative to each other except that delay.
                                        sheet.dismiss()
                                        // 重新获取会员价格列表
                                        fragmentScope(fragment).launch(Dispatchers.Main.immediate + fragment.exceptionHandler) {
                                            getMemberPriceAction(fragment)
                                        }
                                        fragmentScope(fragment).launch { delay(3000L); CommonUtils.runWithLoginScopeSuspend { it.get<MemberRepository>().restorePurchases() } }
                                        // The callback's result is Unit.
                                        Unit
                                    }
                                    dialog.show()
                                }
                            } else {
                                // 通过连续包月的scheme购买
                                val schemeBuilder = SchemeUrls.create("memberSeries", false)
                                schemeBuilder.put("name", item.name)
                                // The promo group and price are used only when the label, the
                                // group id and the promo price are all set. Otherwise groupId is
                                // sent empty with the list price. The price goes into params as
                                // the plain number string.
                                if (item.promoLabel.isNullOrBlank() == false && item.promoGroupId.isBlank() == false && item.promoPrice > 0) {
                                    schemeBuilder.put("groupId", item.promoGroupId)
                                    schemeBuilder.params["price"] = item.promoPrice.toString()
                                } else {
                                    schemeBuilder.put("groupId", "")
                                    schemeBuilder.params["price"] = item.price.toString()
                                }
                                fragment.schemeHandler.matches(schemeBuilder.build())
                            }
                            return
                        } else {
                            // With action 2 and a null scheme, no branch matches and the function
                            // ends without doing anything.
                            if (item.action == 2) {
                                // 跳转scheme
                                val scheme = item.scheme
                                if (scheme != null) {
                                    fragment.schemeHandler.matches(scheme)
                                    return
                                }
                            } else {
                                // A null memberInfo counts as not auto-renewable, so the tap goes
                                // to the one-time purchase below.
                                if (CommonUtils.koin().get<MemberRepository>().memberInfo.value?.isAutoRenewable == true) {
                                    // 已经是连续包月会员，拉起购买确认弹窗
                                    val price: String =
                                        formatCents(
                                        if (item.promoLabel.isNullOrBlank() == false && item.promoPrice > 0) {
                                            item.promoPrice
                                        } else {
                                            item.price
                                        })
                                    // The sheet shows the same promo-or-list price rule as the log
                                    // above, formatted with formatCents and followed by 元, plus
                                    // the month count.
                                    val sheet = MemberBuyBottomSheet(fragment.requireContext(), fragment.schemeFrameViewModel, "${price}元", "${item.months} 个月")
                                    sheet.setOnDismissListener(MemberBuyDismissListener(sheet, fragment, item, 1))
                                    sheet.show()
                                    return
                                }
                                // 一次性购买逻辑
                                fragment.startBuy(item)
                                return
                            }
                        }
                    }
                }
