/*
 * A cancelable Compose dialog whose content function draws a fixed-width rounded card for
 * recovering a youth-mode password. The card holds a bold title, three instruction paragraphs and
 * a gradient button bar along its bottom edge. The first paragraph embeds the current vid, read
 * from AccountManager through Koin, into the mail subject it asks for. Every colour comes from
 * LocalThemeColors, provided by the surrounding AppTheme. Tapping the bar only calls buttonClick,
 * so closing the dialog is left to the caller.
 */
package com.tencent.wehear.business.album.sheet

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.central.AccountManager
import colors.themed
import com.tencent.wehear.arch.ComposeDialog
import app.observer.KoinHolder.get as currentKoinApp
import com.tencent.wehear.ui.theme.AppTheme
import theme.LocalThemeColors
import theme.ThemeColors

class TeensModeForgotPasswordDialog(context: Context) : ComposeDialog(context) {

    init {
        // The dialog can be dismissed with back or an outside tap, independent of the button
        // inside the content.
        setCancelable(true)
    }

    companion object {
        /**
         * Lint expects Unit-returning composables to be named in PascalCase, and the suppression
         * allows the lowercase name.
         */
        @SuppressLint("ComposableNaming")
        @Composable
        fun renderContent(buttonClick: () -> Unit) {
            // This lookup runs on every composition of this function, and Koin must be able to
            // supply an AccountManager or the call fails before anything is drawn.
            val week = currentKoinApp().koin.get<AccountManager>().currentVid()

            // AppTheme provides the LocalThemeColors read by every color below.
            AppTheme {
                // The shape is clipped before the background is drawn, so the 90%-alpha fill also
                // takes the 12dp rounded corners.
                Box(
                    modifier = Modifier
                        .width(311.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(LocalThemeColors.current.primary.themed().copy(alpha = 0.9f)),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.width(311.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Each size goes through dp.toSp(), which divides by the user's font
                        // scale. At fontScale 1.3, 20.dp becomes about 15.4sp, which still renders
                        // at 20dp. Text in this card therefore keeps its size whatever the system
                        // font setting is.
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 20.dp,
                                    top = 28.dp,
                                    end = 20.dp,
                                    bottom = 0.dp
                                ),
                            text = "找回密码",
                            fontSize = with(LocalDensity.current) { 20.dp.toSp() },
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            lineHeight = with(LocalDensity.current) { 26.dp.toSp() },
                            color = LocalThemeColors.current.text.themed(),
                        )
                        // No textAlign is given, so the paragraphs start-align while the title is
                        // centred. The vid is placed straight into the quoted subject line.
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 20.dp,
                                    top = 20.dp,
                                    end = 20.dp
                                ),
                            text = "若您需要重置青少年模式的密码，请发送邮件至 help@service.example，主题命名为【$week+密码重置】",
                            fontSize = with(LocalDensity.current) { 15.dp.toSp() },
                            fontWeight = FontWeight.Normal,
                            lineHeight = with(LocalDensity.current) { 22.dp.toSp() },
                            color = LocalThemeColors.current.tip.themed(),
                        )
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 20.dp,
                                    top = 20.dp,
                                    end = 20.dp
                                ),
                            text = "邮件中请您上传本人手持身份证和写有「仅用于微信听书密码重置」纸张的照片，要求本人、身份证和纸张在同一照片中，旦字迹清晰可辨",
                            fontSize = with(LocalDensity.current) { 15.dp.toSp() },
                            fontWeight = FontWeight.Normal,
                            lineHeight = with(LocalDensity.current) { 22.dp.toSp() },
                            color = LocalThemeColors.current.tip.themed(),
                        )
                        // The last paragraph has no bottom padding. The gap above the button comes
                        // entirely from the button's own 28dp top padding.
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 20.dp,
                                    top = 20.dp,
                                    end = 20.dp
                                ),
                            text = "您的资料仅用户密码重置申诉，微信听书不会泄露您的个人信息，并会尽快为您处理",
                            fontSize = with(LocalDensity.current) { 15.dp.toSp() },
                            fontWeight = FontWeight.Normal,
                            lineHeight = with(LocalDensity.current) { 22.dp.toSp() },
                            color = LocalThemeColors.current.tip.themed(),
                        )
                        // The padding is applied before the height, so the 28dp sits outside the
                        // 52dp bar. The bottom-only 12dp rounding matches the card's lower
                        // corners. Clip and clickable are chained in that order, so the press
                        // feedback stays inside the rounded shape.
                        Box(
                            modifier = Modifier.padding(top = 28.dp)
                                .fillMaxWidth().height(52.dp)
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 0.dp,
                                        topEnd = 0.dp,
                                        bottomEnd = 12.dp,
                                        bottomStart = 12.dp
                                    )
                                )
                                .background(
                                    brush = Brush.linearGradient(
                                        listOf(
                                            Color(0xFFFF643E),
                                            Color(0xFFFF117E),
                                            Color(0xFFFF117E)
                                        )
                                    ),
                                    shape = RoundedCornerShape(
                                        topStart = 0.dp,
                                        topEnd = 0.dp,
                                        bottomEnd = 12.dp,
                                        bottomStart = 12.dp
                                    )
                                )
                                .clickable { buttonClick() },
                            contentAlignment = Alignment.Center
                        ) {
                            // The label uses primary, the same theme colour that tints the card
                            // behind the paragraphs.
                            Text(
                                text = "我知道了",
                                fontSize = with(LocalDensity.current) { 15.dp.toSp() },
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center,
                                lineHeight = with(LocalDensity.current) { 22.dp.toSp() },
                                color = LocalThemeColors.current.primary.themed(),
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The dialog's title colour and its body (tip) colour in the app's theme colours. */
private val ThemeColors.text: Int get() = textPrimary
/**
 * Both extensions are private, so text and tip exist only for the composables in this file.
 */
private val ThemeColors.tip: Int get() = textSecondary
