package app.member

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import app.central.AccountManager
import app.central.MemberRepository
import app.util2.CommonUtils
import com.tencent.wehear.business.member.MemberFragment
import com.tencent.wehear.core.central.MemberPriceItem
import com.tencent.wehear.core.central.RefreshTokenResult
import com.tencent.weread.ds.hear.user.UserTO

/** isLoggedIn reports a guest session (Account.guestLogin), which must log in before buying. */
fun AccountManager.needLogin(): Boolean = isLoggedIn()

val AccountManager.userLiveData: LiveData<UserTO?> get() = getUserLiveData()

/** The refresh result destructures to whether the token was accepted. */
operator fun RefreshTokenResult.component1(): Boolean = accepted

fun fragmentScope(fragment: Fragment): LifecycleCoroutineScope = fragment.lifecycleScope

/** Reloads the member price list, which the member page observes. */
suspend fun getMemberPriceAction(fragment: MemberFragment) =
    CommonUtils.getAppScope().get<MemberRepository>().syncMemberPriceInfo()

/** Starts the purchase of item, with the fragment as the pay callback (startBuy). */
fun MemberFragment.purchaseMember(item: MemberPriceItem) = startBuy(item)
