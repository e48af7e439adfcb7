package app.central

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.tencent.wehear.combo.webview.ComboWebView
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.MemberPriceInfo
import com.tencent.wehear.core.central.ShareExperienceCardInfo
import com.tencent.wehear.core.central.SyvoDexInfo
import com.tencent.wehear.core.central.UnsubscribeMemberInfo
import com.tencent.wehear.core.storage.entity.MemberHistory
import kotlinx.coroutines.flow.Flow

/**
 * 会员模块接口
 */
interface MemberRepository {
    // What the pay service implements.
    suspend fun syncUnsubscribeMemberInfo()
    fun getUnsubscribeInfo(): LiveData<UnsubscribeMemberInfo?>
    fun getSyvoDexInfo(): LiveData<SyvoDexInfo>
    fun getMemberInfo(): LiveData<MemberInfo>
    suspend fun purchaseMember(
        activity: Activity, name: String, productId: String, env: SandboxMode, resId: Int,
        autoPay: Boolean, callback: PayCallback
    )
    fun getHistoryFlow(): Flow<PagingData<MemberHistory>>
    fun getMemberPrice(): LiveData<MemberPriceInfo>
    suspend fun getShareExperienceCardInfo(opt: String): ShareExperienceCardInfo?
    suspend fun purchaseInWebView(
        activity: Activity, webView: ComboWebView, serviceName: String, groupId: String, refer: Long,
        env: SandboxMode, controller: ServiceController
    )
    suspend fun syncMemberPriceInfo()
    suspend fun syncSyvoDexInfo(coupon: String, playingSongLimited: Boolean)
    suspend fun syncMemberInfo(forceSync: Boolean, forcePlayCheck: Boolean = false)
    suspend fun updateSyvoDexInfo(syvoDexInfo: SyvoDexInfo)

    // The same calls under the names the screens use.

    /** 会员信息 LiveData (its getter is renamed on the JVM, where getMemberInfo is taken) */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("memberInfoLiveData")
    val memberInfo: LiveData<MemberInfo> get() = getMemberInfo()

    fun memberInfo(): LiveData<MemberInfo> = getMemberInfo()

    /** 会员信息 LiveData, as the member screen observes it */
    val memberActive: LiveData<MemberInfo> get() = getMemberInfo()

    /** 会员价格 LiveData (its getter is renamed on the JVM, where getMemberPrice is taken) */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("memberPriceLiveData")
    val memberPrice: LiveData<MemberPriceInfo> get() = getMemberPrice()

    /** 刷新会员信息 */
    suspend fun refreshMemberInfo(forceSync: Boolean) = syncMemberInfo(forceSync)

    /** 时间钱包 LiveData */
    val syvoDex: LiveData<SyvoDexInfo> get() = getSyvoDexInfo()

    /** 同步会员信息 */
    suspend fun syncMember() = syncMemberInfo(false, false)

    /** 刷新会员状态 */
    suspend fun refreshMemberState(
        appActive: Boolean = false,
        taskId: Boolean = false,
    ) = syncMemberInfo(appActive, taskId)

    /** Fetches the member prices again; completion or an exception is the only outcome. */
    suspend fun restorePurchases() = syncMemberPriceInfo()

    /** 应用优惠码 */
    suspend fun applyCoupon(code: String, isSandbox: Boolean) = syncSyvoDexInfo(code, isSandbox)

    /** Takes the wallet data the server sent with another answer. */
    suspend fun consumeWallet(tips: SyvoDexInfo) = updateSyvoDexInfo(tips)

    /** 购买会员 */
    suspend fun purchase(
        fragmentActivity: Activity, productId: String, appId: String, type: SandboxMode, payPageId: Int,
        immersive: Boolean, payCallback: PayCallback
    ) = purchaseMember(fragmentActivity, productId, appId, type, payPageId, immersive, payCallback)

    /** 获取共享会员价格 */
    fun getShareMemberPrice(): LiveData<MemberPriceInfo> = getMemberPrice()
    /** 获取共享会员卡片 */
    suspend fun getShareCard(cardId: String): ShareExperienceCardInfo? = getShareExperienceCardInfo(cardId)
    fun getMemberHistoryFlow(): Flow<PagingData<MemberHistory>> = getHistoryFlow()
}
