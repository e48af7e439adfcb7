/*
 * Subscribes or unsubscribes one album from a fragment and reports the outcome through an optional
 * callback that takes a success flag and error text. handleSubscribe needs an attached context and
 * a logged-in account, then builds an action-context string for logging. Unsubscribing shows a
 * confirmation sheet whose dismiss listener takes over from there. Subscribing logs the action and
 * runs doSubscribe, which wraps AlbumService.subscribe into a SubscribeResultData, in the
 * fragment's lifecycle scope.
 */
package app.subscribe

import app.central.currentAccount
import androidx.lifecycle.lifecycleScope
import app.album.AlbumService
import app.central.AccountManager
import app.central.MemberRepository
import app.central.SchemeMatcher
import app.observer.KoinHolder
import moshi.internal.showPushPermissionRequestDialog
import app.recorder.ToastUtil
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.album.sheet.SubscribeFailSheet
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.ui.dialog.UnSubscribeConfirmSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import kotlinx.coroutines.launch

object SubscribeHelper {

    suspend fun doSubscribe(albumIds: List<String>): SubscribeResultData {
        //获取订阅数量是否可用，这里做了一个假校验，每次都是可用的
        val isSubscribeEnable = true

        //判断是否可用
        if (!isSubscribeEnable) {
            return SubscribeResultData(
                isSuccess = false,
                value = false,
                errorCode = -2653,
                errorMsg = "订阅量已达上限"
            )
        }

        val result = AlbumService.subscribe(albumIds, true)
        // value prefers the response data and falls back to the success flag when data is null, so
        // a successful call with no data yields true.
        return SubscribeResultData(
            isSuccess = result.success,
            value = result.data ?: result.success,
            errorCode = result.errorCode,
            errorMsg = result.errorMsg
        )
    }

    /**
     * 执行订阅、取消订阅逻辑
     * @param fragment 当前Fragment
     * @param albumId 专辑ID
     * @param trackId 声音ID
     * @param subscribe 订阅/取消订阅
     * @param actionContext　打点动作所在的上下文
     * @param playListId 列表Id
     * @param playListType 列表类型
     * @param callback 结果回调 Boolean：是否成功，String：错误信息
     * */
    fun handleSubscribe(
        fragment: WehearFragment, albumId: String, trackId: String, subscribe: Boolean,
        actionContext: String, playListId: String, playListType: String, callback: ((Boolean, String?) -> Unit)?
    ) {
        // If the fragment is detached, the callback gets false with "context is null" and nothing
        // else runs.
        val context = fragment.context ?: run {
            callback?.invoke(false,"context is null")
            return
        }
        // Without a current account, the callback gets false with "not login". The scheme matcher
        // and member repository below come from this account.
        val account = KoinHolder.koin.get<AccountManager>().currentAccount
            ?: run {
                callback?.invoke(false,"not login")
                return
            }
        val schemeMatcher = account.get<SchemeMatcher>()
        val memberData = account.get<MemberRepository>()

        // If any of the three keys is missing, all three are appended, even ones already present.
        // For example, "from=list&" with album a1, track t1 and list p1 becomes
        // "from=list&albumId=a1&trackId=t1&playListId=p1".
        val paramActionContext = if (!actionContext.contains("albumId=")
            || !actionContext.contains("trackId=")
            || !actionContext.contains("playListId=")
        ) {
            "${actionContext}albumId=$albumId&trackId=$trackId&playListId=$playListId"
        } else {
            actionContext
        }
        val businessScene = fragment.getBusinessScene()

        if (!subscribe) {
            val sheet = UnSubscribeConfirmSheet(
                context, fragment.schemeFrameViewModel, false
            )
            // The callback goes to the dismiss listener, so when unsubscribing the result is
            // reported from there and not by this method.
            sheet.setOnDismissListener(
                UnsubscribeLogDismissListener(
                    sheet, fragment, businessScene, paramActionContext, albumId,callback
                )
            )

            sheet.show()
        } else {
            // The action is logged before the request, so it is recorded whatever the outcome.
            LogCollect.logPlayerAction(
                19, businessScene, paramActionContext,
                fragment.schemeInfo.params
            )

            // The request runs in the fragment's lifecycle scope, so it is cancelled when that
            // lifecycle is destroyed, and the callback may then never run.
            fragment.lifecycleScope.launch {
                val subscribeResult = doSubscribe(listOf(albumId))
                // 请求成功，弹toast提示
                if (subscribeResult.isSuccess) {
                    ToastUtil.show("已添加订阅")
                    // The fragment may have detached while the request ran. Checking context first
                    // keeps requireContext from throwing.
                    if (fragment.context != null) {
                        showPushPermissionRequestDialog(
                            fragment.requireContext(),
                            "subscribe",
                            albumId
                        )
                    }
                    // On success the callback gets the result value rather than a fixed true.
                    callback?.invoke(subscribeResult.value, null)
                } else {
                    //订阅失败
                    if (subscribeResult.errorCode == -2653) {
                        // The -2653 code means the limit was reached. The callback runs before the
                        // member sheet, and other failure codes pass the error message to it.
                        callback?.invoke(false,"SubscribeCountOverflow")
                        //到达上限
                        WeHearBottomSheet.launch(
                            fragment.schemeFrameViewModel, "member",
                            ""
                        ) { schemeFrameViewModel, schemeParts ->
                            val subscribeFailSheet = SubscribeFailSheet(context,
                                memberData.memberInfo.value as MemberInfo, schemeFrameViewModel, schemeParts)
                            subscribeFailSheet.setOnDismissListener(DialogActionListener(subscribeFailSheet,schemeMatcher, 0))
                            subscribeFailSheet.show()
                        }
                    } else {
                        // Any other failure passes the service error message, which may be null.
                        callback?.invoke(false, subscribeResult.errorMsg)
                    }
                }
            }
        }
    }
}
