package app.central

import android.app.Activity
import androidx.lifecycle.LiveData
import app.event.ActionBuilder
import androidx.paging.PagingData as e1_2
import com.tencent.wehear.combo.webview.ComboWebView
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.MemberPriceInfo
import com.tencent.wehear.core.central.ShareExperienceCardInfo
import com.tencent.wehear.core.central.SyvoDexInfo
import com.tencent.wehear.core.central.UnsubscribeMemberInfo
import com.tencent.wehear.core.storage.entity.MemberHistory
import kotlinx.coroutines.flow.Flow as e_2

/**
 * 会员模块接口
 */
interface MemberRepository {
    /** 会员信息 LiveData */
    val memberInfo: LiveData<MemberInfo?>

    /** 时间钱包 LiveData */
    val syvoDex: LiveData<SyvoDexInfo?>

    /** 同步会员信息 */
    suspend fun syncMember()

    /** 刷新会员状态 */
    suspend fun refreshMemberState(
        appActive: Boolean = false,
        taskId: Boolean = false,
    )

    /**
     * Suspends and returns nothing, so completion or an exception is the only outcome.
     */
    suspend fun restorePurchases()

    /** 应用优惠码 */
    suspend fun applyCoupon(code: String, isSandbox: Boolean)

    /** 获取取消订阅信息 */
    fun getUnsubscribeInfo(): LiveData<UnsubscribeMemberInfo?>

    /**
     * tips carries the wallet data to consume; like restorePurchases it returns nothing.
     */
    suspend fun consumeWallet(tips: SyvoDexInfo)

    /** 购买会员 */
    suspend fun purchase(
        fragmentActivity: Activity, productId: String, appId: String, type: SandboxMode, payPageId: Int,
        immersive: Boolean, payCallback: PayCallback
    )

    /** 使用 WebView 购买 */
    suspend fun buyWithWebView(
        activity: Activity,
        webView: ComboWebView,
        productId: String,
        source: String,
        retry: Long,
        mode: SandboxMode,
        actionBuilder: ActionBuilder
    )
    /** 获取共享会员价格 */
    fun getShareMemberPrice(): LiveData<MemberPriceInfo?>
    /** 获取共享会员卡片 */
    suspend fun getShareCard(cardId: String): ShareExperienceCardInfo
    /**
     * Not suspending, so it can be called outside a coroutine; its items are MemberHistory.
     */
    fun getMemberHistoryFlow(): e_2<e1_2<MemberHistory>>
}
