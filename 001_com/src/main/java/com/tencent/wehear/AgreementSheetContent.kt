/*
 * Builds the body of the bottom sheet that asks the user to accept the user agreement and privacy
 * policy. The returned lambda lays out a scrollable column with a centered title, an intro line,
 * two link cards that route through the activity to the full documents, and a row of decline and
 * accept buttons. Each button records Cancel or Confirm on the sheet before dismissing it, so the
 * sheet's action holds the user's choice once it closes.
 */
package com.tencent.wehear

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.selvevia.LinkCard
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import androidx.compose.ui.res.colorResource
import theme.LocalThemeColors
import theme.PrimaryView
import theme.SecondaryView

/**
 * Returns a lambda instead of being composable itself, so the sheet can hold the content and run
 * it later; activity and sheet are captured for the click actions.
 */
internal fun AgreementSheetContent(
    activity: LauncherActivity,
    sheet: ComposeBottomSheet,
): @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .verticalScroll(rememberScrollState())
    ) {
        // Font sizes are given in dp and converted to sp through the current density, which keeps
        // the rendered size fixed regardless of the user's font scale.
        Text(
            "用户协议与隐私政策",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 22.dp),
            color = colorResource(LocalThemeColors.current.textPrimary),
            fontSize = with(LocalDensity.current) { 18.dp.toSp() },
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Text(
            "欢迎使用声阅！请仔细阅读以下内容，并作出适当的选择：",
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 16.dp
                ),
            color = colorResource(LocalThemeColors.current.textSecondary),
            fontSize = with(LocalDensity.current) { 14.dp.toSp() },
            lineHeight = with(LocalDensity.current) { 22.dp.toSp() }
        )
        LinkCard(
            Modifier.padding(top = 20.dp),
            "用户协议概要",
            "主要包括：协议适用范围、服务内容及形式、软件使用及许可、用户信息保护、用户权利与义务、用户行为规范、知识产权声明、终端安全责任等。",
            "点击阅读《用户协议》完整版",
            OpenUserAgreementAction(activity),
        )
        LinkCard(
            Modifier.padding(top = 19.dp),
            "隐私政策概要",
            "主要说明：我们收集哪些信息；我们收集信息的用途；你所享有的权利等。",
            "点击阅读《隐私政策》完整版",
            OpenPrivacyPolicyAction(activity),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 32.dp
                ),
        ) {
            // Weights 0.3 and 0.7 split the row width 3:7 between decline and accept, and the 8 dp
            // start padding is taken out of the accept button's share.
            SecondaryView(
                value = "不同意",
                modifier = Modifier
                    .height(48.dp)
                    .weight(.3f),
                onClick = CancelSheetAction(sheet)
            )
            PrimaryView(
                value = "同意并继续",
                modifier = Modifier
                    .height(48.dp)
                    .weight(.7f)
                    .padding(start = 8.dp),
                onClick = ConfirmSheetAction(sheet)
            )
        }
    }
}
