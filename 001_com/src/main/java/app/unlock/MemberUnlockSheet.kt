package app.unlock

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.central.AccountManager
import com.tencent.wehear.api.proto.WelfareGuideAfterPlayLimitNet
import com.tencent.wehear.api.proto.WelfareGuideItem
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SyvoDexExchangeItem
import org.koin.core.context.GlobalContext

/**
 * The member popup: why it shows (requestType 1 not a member, 2 listening time running low, 3
 * listening time used up), the listening time left (waitSeconds, -1 when unknown), the free
 * listening time on offer (exchangeItem), the welfare items of the guide, and the button that
 * opens the member page (goMember). Each welfare item and the member button are reported once
 * when shown. A welfare tap goes to onWelfare with the login state; the free time is taken through
 * onExchange, which is asked to sign in first when nobody is signed in.
 */
@Composable
fun showMemberUnlockSheet(
    context: Context,
    requestType: Int,
    exchangeItem: SyvoDexExchangeItem?,
    afterPlayLimit: WelfareGuideAfterPlayLimitNet?,
    memberInfo: MemberInfo?,
    waitSeconds: Long,
    goMember: () -> Unit,
    reportSource: String,
    onWelfare: (WelfareGuideItem, Boolean, String) -> Unit,
    onExchange: (SyvoDexExchangeItem?, Boolean) -> Unit,
) {
    val exposed = remember { mutableStateOf(HashSet<String>()) }
    val loggedIn = GlobalContext.get().get<AccountManager>().isLoggedIn()
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 24.dp)) {
        Text(
            when (requestType) {
                2 -> "收听时长即将用完"
                3 -> "收听时长已用完"
                else -> "开通会员，畅听全部内容"
            },
            color = TitleColorLambda.invoke(),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        if (waitSeconds >= 0) {
            Spacer(Modifier.height(8.dp))
            Text("剩余收听时长 ${waitSeconds / 60} 分钟", color = TextColorLambda(), fontSize = 14.sp)
        }
        if (exchangeItem != null) {
            Spacer(Modifier.height(16.dp))
            MemberSheetRow(
                exchangeItem.msg,
                "免费领取",
                if (loggedIn) ExchangeItemFalseAction(onExchange, exchangeItem) else ExchangeItemAcceptAction(onExchange)
            )
        }
        afterPlayLimit?.welfares.orEmpty().forEach { item ->
            Spacer(Modifier.height(12.dp))
            MemberSheetRow(
                item.name.orEmpty(),
                item.label.orEmpty(),
                FreeTimeAdsAction(item, onWelfare, if (loggedIn) 1 else 0),
                Modifier.onGloballyPositioned(ExposureReportLambda(exposed, item.id.orEmpty(), reportSource))
            )
        }
        Spacer(Modifier.height(20.dp))
        Text(
            if (memberInfo?.isMember == true) "续费会员" else "开通会员",
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(ContentColorLambda(false)())
                .clickable(onClick = goMember)
                .onGloballyPositioned(GoMemberExposureLogger(exposed, reportSource))
                .padding(vertical = 12.dp),
            color = TitleColorLambda.invoke(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center
        )
    }
}

@Composable
private fun MemberSheetRow(text: String, action: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), color = TextColorLambda(), fontSize = 15.sp)
        Text(
            action,
            Modifier.clip(RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 6.dp),
            color = TitleColorLambda.invoke(),
            fontSize = 14.sp
        )
    }
}
