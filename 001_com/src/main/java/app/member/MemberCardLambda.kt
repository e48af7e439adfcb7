/*
 * Draws the member card: a stretched background image, a badge chosen by experience versus paid
 * membership, and a bottom line. The bottom line shows either a fixed auto-renew label or a large
 * remaining-day count with an expiry label built from DateUtils' shared calendars and formats. A
 * top-level helper decides the send-card red point by delegating to membercard.isVipMember.
 */
package app.member

import android.graphics.Typeface
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tencent.wehear.R
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.module.font.FontRepo
import app.setting.daysLeft
import app.common.DateUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MemberCardLambda(
    private val memberInfo: MemberInfo
) {

    /**
     * The AnimatedVisibilityScope receiver lets this lambda be passed straight as
     * AnimatedVisibility content.
     */
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(Modifier.fillMaxSize()) {
            // Pinned to the right edge at a fixed 143×76 dp; FillBounds stretches the art to that
            // box whatever its aspect ratio.
            Image(
                painter = painterResource(R.drawable.icon_card_image),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterEnd).height(76.dp).width(143.dp),
                contentScale = ContentScale.FillBounds
            )
            // Top-left badge padded 20 dp: experience members get the experience artwork, all
            // others the paid artwork.
            Image(
                painter = painterResource(
                    if (memberInfo.isExperienceMember) R.drawable.ic_img_experience else R.drawable.ic_img_pay
                ),
                contentDescription = null,
                modifier = Modifier.padding(20.dp).align(Alignment.TopStart).height(19.dp).width(80.dp)
            )
            Row(
                Modifier
                    .align(Alignment.BottomStart)
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(start = 20.dp, bottom = 16.dp)
            ) {
                Column(Modifier.weight(1f)) {
                    // Auto-renewing members see only this fixed label, with no day count or expiry
                    // date.
                    if (memberInfo.isAutoRenewable) {
                        // Sizes are given in dp and converted with toSp, so the text keeps the
                        // same pixel size whatever the system font scale.
                        Text(
                            text = "连续包月中",
                            color = Color(0xFFFFFFFF),
                            fontSize = with(LocalDensity.current) { 22.dp.toSp() },
                            fontWeight = FontWeight.Medium,
                            lineHeight = with(LocalDensity.current) { 32.dp.toSp() },
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    } else {
                        // Bottom alignment lines up the 30 dp count and the 11 dp label at their
                        // lower edge.
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
                            val remainingDays = memberInfo.daysLeft()
                            // A count of zero or less shows as 1 beside the "expires today" label,
                            // e.g. daysLeft() = 0 renders "1天 · 今日到期".
                            val daysText = if (remainingDays <= 0) "1" else remainingDays.toString()
                            // If this returns null, fontFamily is null and Text uses the default
                            // font.
                            val typeface: Typeface? = FontRepo.getDINAlternate()
                            Text(
                                text = daysText,
                                color = Color(0xFFFFFFFF),
                                fontSize = with(LocalDensity.current) { 30.dp.toSp() },
                                fontWeight = FontWeight.Bold,
                                fontFamily = if (typeface != null) FontFamily(typeface) else null,
                                lineHeight = with(LocalDensity.current) { 32.dp.toSp() }
                            )
                            val expireText = if (remainingDays <= 0) {
                                "天 · 今日到期"
                            } else {
                                // The end time is given in seconds
                                val endTime = memberInfo.localEndTime - 5
                                // Both calendars are shared DateUtils objects; they are
                                // overwritten here and read right below.
                                DateUtils.sCalendar1.timeInMillis = TimeUnit.SECONDS.toMillis(endTime)
                                DateUtils.sCalendar2.timeInMillis = System.currentTimeMillis()
                                val expireDate =
                                    if (DateUtils.sCalendar1.get(Calendar.YEAR) == DateUtils.sCalendar2.get(Calendar.YEAR)) {
                                        DateUtils.FORMAT_EXPIRES_DATA_IN_YEAR.format(DateUtils.sCalendar1.time)
                                    } else {
                                        DateUtils.FORMAT_EXPIRES_DATA.format(DateUtils.sCalendar1.time)
                                    }
                                "天 · ${expireDate}到期"
                            }
                            Text(
                                text = expireText,
                                modifier = Modifier.padding(bottom = 4.dp),
                                color = Color(0xFFFFFFFF),
                                fontSize = with(LocalDensity.current) { 11.dp.toSp() },
                                fontWeight = FontWeight.Normal,
                                lineHeight = with(LocalDensity.current) { 15.dp.toSp() },
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }

}

/** The mine page points at sending member cards while the user is a paying member. */
fun shouldShowSendCardRedPoint(info: com.tencent.wehear.core.central.MemberInfo?): Boolean = membercard.isVipMember(info)
