/*
 * Builds a dialog that asks the user to allow push notifications and logs a popup-enter event each
 * time it is shown. The companion's composable draws the dialog body. It picks light or dark
 * artwork from the current QMUI skin and picks the title, subtitle and description from
 * `requestType`. It then lays out a mock notification card over a phone image, followed by an
 * accept button and a decline link. Every user choice is reported through `buttonClick`: true for
 * accept, false for the close icon or the decline link. A transient `checked` flag disables the
 * two bottom buttons while a click is being handled.
 */
package com.tencent.wehear.business.common

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.tencent.wehear.R
import com.tencent.wehear.arch.ComposeDialog
import com.tencent.wehear.core.report.LogCollect
import com.tencent.weread.ds.hear.track.album.AlbumTO
import app.text2.IconSize
import image.BitmapImage
import com.qmuiteam.qmui.skin.QMUISkinManager
import ui.slider.albumCoverBox
import com.tencent.wehear.ui.theme.AppTheme
import theme.LocalThemeColors

/**
 * `itemId` is only used in the log line written by `show`; the content itself comes from the
 * companion composables.
 */
class PushPermissionRequestDialog(context: Context, val itemId: String) : ComposeDialog(context) {
    init {
        // The back key may dismiss the dialog, but a tap outside it may not, so an outside tap
        // never bypasses the buttons.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        // Logging happens after `super.show()`, so one event is recorded per call to `show`, in
        // `popupType=push_authorization&itemId=<id>` query form.
        super.show()
        LogCollect.logEnterAction("popup", "popupType=push_authorization&itemId=$itemId")
    }

    companion object {
        /** showContent under the name the dialog's content class calls. */
        @Composable
        fun PushPermissionRequest(context: Context, requestType: String, album: AlbumTO?, buttonClick: (Boolean) -> Unit) =
            showContent(context, requestType, album, buttonClick)

        /**
         * `requestType` chooses the copy: "comment", "subscribe", or anything else, including an
         * empty string, which falls to the third branch. `album` only matters for "subscribe"
         * titles and the cover in the card's corner.
         */
        @Composable
        fun showContent(context: Context, requestType: String, album: AlbumTO? = null, buttonClick: (Boolean) -> Unit) {
            AppTheme {
                // skin index 2 is the dark skin
                val isDark = QMUISkinManager.defaultInstance(LocalView.current.context).currentSkin == 2
                // The three image resources and the header tint all follow `isDark`, so every
                // light/dark pair must exist for both skins.
                val imgPhone = if (isDark) R.mipmap.img_phone_dark else R.mipmap.img_phone_white
                val imgShadow = if (isDark) R.mipmap.img_shadow_dark else R.mipmap.img_shadow_white
                val iconClose = if (isDark) R.mipmap.icon_close_dark else R.mipmap.icon_close_white
                val title = when {
                    requestType == "comment" -> "微信听书"
                    requestType == "subscribe" -> {
                        // The album name is embedded only when it is non-null and six characters
                        // or fewer. A four-character name is inlined into the title, while a
                        // seven-character name, a null name or a null album gives the generic
                        // subscribe title.
                        if (album?.name != null && album.name!!.length <= 6) {
                            "你订阅的${album.name}更新了"
                        } else {
                            "你订阅的专辑更新了"
                        }
                    }
                    else -> "收听兑时长"
                }
                // The same three-way split on `requestType` as the title, so adding a new type
                // means adding a branch to all three `when` blocks.
                val subTitle = when {
                    requestType == "comment" -> "微信听书官方点赞了你的评论"
                    requestType == "subscribe" -> "去收听最新节目"
                    else -> "点击领取 30 分钟免费时长"
                }
                val desc = when {
                    requestType == "comment" -> "第一时间接收点赞、评论通知"
                    requestType == "subscribe" -> "更新后，将第一时间通知你"
                    else -> "兑换免费时长，接收福利通知"
                }
                // `remember` keeps the flag across recompositions of this call; it starts false,
                // so both bottom buttons are enabled on first show.
                var checked by remember {
                    mutableStateOf(false)
                }
                // Keyed on `checked`, so the effect restarts on every change. Setting it to true
                // launches the reset, and the reset to false restarts the effect once more, where
                // the `if` stops it. The 0.5 alpha and disabled clicks therefore last only until
                // the effect runs.
                LaunchedEffect(checked) {
                    // re-enables the buttons once a click has been handled
                    if (checked) {
                        checked = false
                    }
                }
                // Font sizes below are written in dp and converted with `toSp`. That conversion
                // divides by the font scale, so text renders at a fixed dp size regardless of the
                // system font-size setting.
                val density = LocalDensity.current
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(16.dp))
                        .background(colorResource(LocalThemeColors.current.background))
                ) {
                    // Header area; its top corners repeat the outer 16dp radius so the tinted
                    // background does not poke past the clipped card corners.
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .wrapContentHeight()
                            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                            .background(Color(if (isDark) 0xFF403030 else 0xFFFFEAEA)),
                        contentAlignment = Alignment.Center
                    ) {
                        // `getDrawable` can return null, in which case the image is simply
                        // skipped. Box children draw in order, so the shadow and then the
                        // notification card overlay the phone image.
                        ContextCompat.getDrawable(context, imgPhone)?.let { drawable ->
                            BitmapImage(
                                drawable.toBitmap().asImageBitmap(),
                                Modifier.padding(top = 38.dp)
                                    .height(138.dp)
                                    .width(216.dp)
                                    .align(Alignment.BottomCenter),
                                Alignment.BottomCenter,
                                ContentScale.Crop
                            )
                        }
                        // A 32dp touch target holding a 28dp icon; `RoundedCornerShape(50)` is 50
                        // percent, making the clip circular. This click ignores `checked`, so the
                        // close icon is never disabled.
                        Box(
                            modifier = Modifier.padding(top = 8.dp, end = 8.dp)
                                .size(32.dp)
                                .clip(RoundedCornerShape(50))
                                .clickable { buttonClick(false) }
                                .align(Alignment.TopEnd)
                        ) {
                            ContextCompat.getDrawable(context, iconClose)?.let { drawable ->
                                BitmapImage(
                                    drawable.toBitmap().asImageBitmap(),
                                    Modifier.height(28.dp)
                                        .width(28.dp)
                                        .align(Alignment.Center),
                                    Alignment.Center,
                                    ContentScale.Crop
                                )
                            }
                        }
                        // A 100dp full-width image anchored to the header bottom, drawn over the
                        // lower part of the phone image.
                        ContextCompat.getDrawable(context, imgShadow)?.let { drawable ->
                            BitmapImage(
                                drawable.toBitmap().asImageBitmap(),
                                Modifier.height(100.dp)
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter),
                                Alignment.BottomCenter,
                                ContentScale.Crop
                            )
                        }
                        // The first `padding` acts as an outer margin and the second as inner
                        // spacing, because `background` sits between them. The 84dp top margin
                        // places the card on the phone's screen and also sets the header's height.
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .padding(start = 20.dp, top = 84.dp, end = 20.dp, bottom = 36.dp)
                                .wrapContentHeight()
                                .clip(RoundedCornerShape(12.dp))
                                .background(if (isDark) Color(0xFF5E5E5E) else Color.White)
                                .padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The app's launcher icon stands in for the notification's app icon.
                            ContextCompat.getDrawable(context, R.mipmap.ic_launcher)?.let { drawable ->
                                BitmapImage(
                                    drawable.toBitmap().asImageBitmap(),
                                    Modifier.height(32.dp)
                                        .width(32.dp)
                                        .align(Alignment.CenterVertically),
                                    Alignment.Center,
                                    ContentScale.Crop
                                )
                            }
                            // `weight(1f)` gives the text column whatever width remains after the
                            // 32dp icon and the 26dp right column.
                            Column(
                                modifier = Modifier.weight(1f)
                                    .wrapContentHeight()
                                    .padding(start = 8.dp, end = 8.dp)
                                    .align(Alignment.CenterVertically)
                            ) {
                                // One line only; a long title is ellipsized rather than wrapped.
                                Text(
                                    text = title,
                                    modifier = Modifier.wrapContentWidth().padding(bottom = 2.dp),
                                    color = colorResource(LocalThemeColors.current.textPrimary),
                                    fontSize = with(density) { 13.dp.toSp() },
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start,
                                    lineHeight = with(density) { 16.dp.toSp() },
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // Also limited to one line, but with no overflow mode set, so
                                // excess text is clipped.
                                Text(
                                    text = subTitle,
                                    modifier = Modifier.wrapContentWidth(),
                                    color = colorResource(LocalThemeColors.current.textPrimary),
                                    fontSize = with(density) { 12.dp.toSp() },
                                    fontWeight = FontWeight.Normal,
                                    textAlign = TextAlign.Start,
                                    lineHeight = with(density) { 18.dp.toSp() },
                                    maxLines = 1
                                )
                            }
                            // Fixed 26dp width so the right column matches the cover size below
                            // it.
                            Column(
                                modifier = Modifier.width(26.dp)
                                    .wrapContentHeight()
                                    .align(Alignment.Top),
                                horizontalAlignment = Alignment.End
                            ) {
                                // With no album, the time label is pushed down 8dp, since the box
                                // beneath it stays empty.
                                Text(
                                    text = "现在",
                                    modifier = Modifier.padding(top = if (album == null) 8.dp else 0.dp, bottom = 2.dp),
                                    color = Color(0xFF999999),
                                    fontSize = with(density) { 8.dp.toSp() },
                                    fontWeight = FontWeight.Normal,
                                    textAlign = TextAlign.End,
                                    lineHeight = with(density) { 12.dp.toSp() }
                                )
                                // The box keeps its 26dp size even without an album, so the card's
                                // height does not change between the album and no-album cases.
                                Box(modifier = Modifier.size(26.dp)) {
                                    if (album != null) {
                                        albumCoverBox(album, IconSize.Size26)
                                    }
                                }
                            }
                        }
                    }
                    Text(
                        text = desc,
                        modifier = Modifier.padding(top = 24.dp)
                            .wrapContentWidth()
                            .align(Alignment.CenterHorizontally),
                        color = colorResource(LocalThemeColors.current.textPrimary),
                        fontSize = with(density) { 18.dp.toSp() },
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = with(density) { 26.dp.toSp() }
                    )
                    // Modifier order matters here. The top padding comes before `height(44.dp)`,
                    // so the 44dp excludes it, while the 20dp side padding comes after and insets
                    // the gradient. Its three colours sit at 0, 0.5 and 1, so the blend happens
                    // over the first half and the second half is flat.
                    Box(
                        modifier = Modifier.padding(top = 24.dp)
                            .fillMaxWidth()
                            .height(44.dp)
                            .padding(start = 20.dp, end = 20.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(
                                Brush.linearGradient(listOf(Color(0xFFFF643E), Color(0xFFFF117E), Color(0xFFFF117E))),
                                RoundedCornerShape(12.dp)
                            )
                            .alpha(if (checked) 0.5f else 1.0f)
                            .clickable(enabled = !checked) { checked = true; buttonClick(true) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "接收通知",
                            color = Color.White,
                            fontSize = with(density) { 15.dp.toSp() },
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = with(density) { 22.dp.toSp() }
                        )
                    }
                    // The decline link uses the same `checked` guard as the accept button but
                    // reports false, the same value as the close icon.
                    Text(
                        text = "稍后再说",
                        modifier = Modifier.padding(top = 20.dp, bottom = 24.dp)
                            .wrapContentWidth()
                            .align(Alignment.CenterHorizontally)
                            .alpha(if (checked) 0.5f else 1.0f)
                            .clickable(enabled = !checked) { checked = true; buttonClick(false) },
                        color = colorResource(LocalThemeColors.current.textSecondary),
                        fontSize = with(density) { 14.dp.toSp() },
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        lineHeight = with(density) { 16.dp.toSp() }
                    )
                }
            }
        }
    }
}
