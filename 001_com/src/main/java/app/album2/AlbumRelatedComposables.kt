/*
 * Renders the card shown beside an album or track, which holds either a linked book or the album's
 * own details, followed by a listen-count line. AlbumRelatedContent is the entry point and picks
 * one of two paths. If book info is present, it goes through RelatedInfoSection, which puts
 * RelatedBookItem in a rounded card. Otherwise AlbumInfoItem is drawn directly. Both paths end
 * with ListenCountText, which assembles listen and finish counts and an optional banner. The book
 * button and the album edit label each keep a local flag, reset through LaunchedEffect, that
 * disables the control for 500 ms after a tap.
 */
package app.album2

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.album.track.TrackWithUsers
import app.album2.detailText
import com.tencent.wehear.R
import com.tencent.wehear.core.storage.entity.TrackListenInfo
import com.tencent.wehear.module.font.FontRepo
import com.tencent.weread.ds.hear.track.album.AlbumRelatedBookInfo
import com.tencent.weread.ds.hear.track.album.AlbumRelatedInfo
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import ui.slider.albumCoverBox
import com.tencent.wehear.ui.theme.AppTheme
import ui.slider.urlCover
import theme.LocalThemeColors
import ui.slider.*
import app.text2.IconSize
import kotlinx.coroutines.delay
import app.bonus.BonusHelper
import app.topbar.CountFormatter.formatCount
import app.audio.connect.appendDinRegularSpan

/**
 * Shows a linked book's cover, title, author and rating badge, plus a gradient button when a
 * scheme is present. It emits nothing when wrBookInfo is null, so callers can pass any
 * AlbumRelatedInfo.
 */
@Composable
fun RelatedBookItem(
    albumRelatedInfo: AlbumRelatedInfo
) {
    // Returning before AppTheme means not even an empty column is emitted, and it is what makes
    // the non-null assertion below hold.
    if (albumRelatedInfo.wrBookInfo == null) return
    AppTheme {
        val info: AlbumRelatedBookInfo = albumRelatedInfo.wrBookInfo!!
        val title = info.title
        val author = info.author
        val cover = info.cover
        // Buckets newRating by upper bounds checked in order, so the first threshold that passes
        // wins. For example, 650 fails < 400 and < 600 but passes < 700, giving ic_rating_70. Any
        // value of 900 or more falls through to ic_rating_100.
        val ratingResId = when {
            info.newRating < 400 -> R.drawable.ic_rating_40
            info.newRating < 600 -> R.drawable.ic_rating_60
            info.newRating < 700 -> R.drawable.ic_rating_70
            info.newRating < 800 -> R.drawable.ic_rating_80
            info.newRating < 850 -> R.drawable.ic_rating_85
            info.newRating < 900 -> R.drawable.ic_rating_90
            else -> R.drawable.ic_rating_100
        }

        // True means the button was just tapped. While it is true the button is dimmed and
        // unclickable, and the effect below clears it.
        var visibleState by remember { mutableStateOf(false) }
        // Re-enables the button a moment after it was clicked
        LaunchedEffect(visibleState) {
            if (visibleState) {
                delay(500)
                visibleState = false
            }
        }

        Column(Modifier.fillMaxWidth().wrapContentHeight()) {
            Row(
                Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The cover has a fixed 88 by 125 dp size and is cropped to fill it, so covers
                // with other aspect ratios lose their edges rather than leaving gaps.
                urlCover(Modifier.width(88.dp).height(125.dp), cover, IconSize.Size88, ContentScale.Crop)

                // With weight(1f, true) the text column takes exactly the width left beside the
                // cover, so long titles wrap within three lines instead of widening the row.
                Column(
                    Modifier
                        .wrapContentHeight()
                        .padding(start = 16.dp)
                        .weight(1f, true),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A blank title or author is skipped entirely, including its top padding, so
                    // the remaining lines move up.
                    if (!title.isBlank()) {
                        Text(
                            text = title,
                            modifier = Modifier.fillMaxWidth(),
                            color = colorResource(LocalThemeColors.current.primaryText),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start,
                            lineHeight = 20.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3
                        )
                    }
                    if (!author.isBlank()) {
                        Text(
                            text = author,
                            modifier = Modifier.padding(top = 6.dp),
                            color = colorResource(LocalThemeColors.current.secondaryText),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start,
                            lineHeight = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }

                    // The typeface lookup may return null; a null fontFamily in the SpanStyle
                    // leaves the number in the Text's default family rather than failing.
                    val dinTypeface: Typeface? = FontRepo.getDinMediumTypeface()
                    val fontFamily = if (dinTypeface != null) FontFamily(dinTypeface) else null
                    // The annotated string is built on every composition, even when the rating row
                    // below is hidden because the rating is not positive.
                    val ratingText = buildAnnotatedString {
                        append("推荐值 ")
                        withStyle(SpanStyle(fontFamily = fontFamily)) {
                            // The doubled percent sign in the format is a literal percent sign, so
                            // a newRating of 650 renders as "65.0 %". String.format uses the
                            // default locale, so the decimal separator follows the device setting.
                            append("%.1f %%".format(info.newRating / 10f))
                        }
                        // The rating badge is drawn as inline content keyed by the rating
                        appendInlineContent("[${info.newRating}]", ratingResId.toString())
                    }
                    // A rating of zero or less hides the whole rating line, badge included.
                    if (info.newRating > 0) {
                        Box(
                            Modifier
                                .wrapContentSize(Alignment.BottomEnd)
                                .padding(top = 6.dp),
                            contentAlignment = Alignment.BottomEnd
                        ) {
                            // This key must equal the id given to appendInlineContent above. If
                            // the two differ, the placeholder stays empty and no badge is drawn.
                            val ratingKey = "[${info.newRating}]"
                            // Converting dp to sp divides by the font scale, and Text multiplies
                            // sp back by it, so the badge stays 64 by 17 dp whatever the user's
                            // font size.
                            val placeholderWidth = with(LocalDensity.current) { 64.dp.toSp() }
                            val placeholderHeight = with(LocalDensity.current) { 17.dp.toSp() }
                            Text(
                                text = ratingText,
                                modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                                color = colorResource(LocalThemeColors.current.ratingText),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start,
                                lineHeight = 16.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                inlineContent = mapOf(
                                    ratingKey to InlineTextContent(
                                        Placeholder(
                                            placeholderWidth,
                                            placeholderHeight,
                                            PlaceholderVerticalAlign.TextCenter
                                        )
                                    ) { resId ->
                                        Image(
                                            painter = painterResource(resId.toInt()),
                                            contentDescription = null
                                        )
                                    }
                                )
                            )
                        }
                    }
                }
            }

            // The button appears only when the scheme is non-null and not blank. The null check
            // comes first, so isBlank is never called on null.
            val wrScheme = albumRelatedInfo.wrScheme
            if (!(wrScheme == null || wrScheme.isBlank())) {
                // Clip and background share the same 12 dp shape, so the gradient's corners match
                // the clip. Alpha is applied after them, so the gradient and the label fade
                // together while disabled.
                val shape = RoundedCornerShape(12.dp)
                Box(
                    Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(shape)
                        .background(
                            Brush.linearGradient(
                                listOf(Color(0xFFFF643E), Color(0xFFFF117E), Color(0xFFFF117E))
                            ),
                            shape
                        )
                        .alpha(if (visibleState) 0.5f else 1f)
                        .clickable(enabled = !visibleState) {
                            // Setting the flag dims the button and turns off clickable, so further
                            // taps within 500 ms are ignored until the effect resets it.
                            visibleState = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Font size and line height are converted from dp, so the label does not grow
                    // with system font scale and stays inside the fixed 40 dp height.
                    Text(
                        text = "打开微信读书 App 阅读本书",
                        color = Color.White,
                        fontSize = with(LocalDensity.current) { 14.dp.toSp() },
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = with(LocalDensity.current) { 22.dp.toSp() }
                    )
                }
            }
        }
    }
}

/**
 * Wraps one item in a rounded card inset 36 dp from each side, then adds ListenCountText below the
 * card. isLarge both sizes the album item and decides whether the count text shows its status
 * banner.
 */
@Composable
fun RelatedInfoSection(
    info: AlbumRelatedInfo? = null,
    albumVO: AlbumVO?,
    trackWithUsers: TrackWithUsers? = null,
    listenInfo: TrackListenInfo? = null,
    showEdit: Boolean = false,
    isLarge: Boolean,
    onClick: () -> Unit
) {
    // Only the case where both arguments are null is rejected. A non-null info without book info
    // and a null albumVO still renders an empty card and the count text.
    if (info == null && albumVO == null) return
    AppTheme {
        Column(Modifier.fillMaxWidth().wrapContentHeight()) {
            // The order of modifiers matters: the outer padding forms the side margins, clip and
            // background then paint the card, and the final 16 dp padding insets the content
            // within that painted area.
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 36.dp, end = 36.dp)
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(12.dp))
                    .background(colorResource(LocalThemeColors.current.cardBackground))
                    .padding(16.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                // Book info takes priority, and albumVO is ignored whenever a book is present.
                if (info?.wrBookInfo != null) {
                    RelatedBookItem(info)
                }
                else if (albumVO != null) {
                    AlbumInfoItem(albumVO, trackWithUsers, showEdit, isLarge, onClick)
                }
            }
            // The count line sits outside the card and reuses isLarge as its showStatus flag.
            ListenCountText(listenInfo, isLarge)
        }
    }
}

/**
 * Builds a counts line from listenInfo and optionally draws a status banner above it. A null
 * listenInfo leaves the builder empty.
 */
@Composable
fun ListenCountText(listenInfo: TrackListenInfo?, showStatus: Boolean) {
    // The builder starts empty, which the separator check below relies on.
    val builder = SpannableStringBuilder("")
    listenInfo?.let {
        if (it.listenCnt > 0) {
            // builder.append returns the same builder, so the formatted count is appended straight
            // after the label on this one builder. Counts of zero or less add nothing.
            appendDinRegularSpan(builder.append("收听 "), formatCount(it.listenCnt))
        }
        if (it.finishCnt > 0) {
            // The separator is added only when something precedes it. With listenCnt 0 and
            // finishCnt 5 the line starts directly with the finish label; when both are positive
            // it reads label, count, separator, label, count.
            if (builder.isNotEmpty()) {
                builder.append(" · ")
            }
            appendDinRegularSpan(builder.append("听完 "), formatCount(it.finishCnt))
        }
    }
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 36.dp, top = 20.dp, end = 36.dp)
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The banner draws a 1 dp divider across the width with the label centred over it. The
        // label's own hint background covers the divider behind it, so the line shows only on
        // either side of the text.
        if (showStatus) {
            // wrapContentSize still ends up full width, because the divider's fillMaxWidth takes
            // the maximum constraint and the Box sizes to its largest child.
            Box(Modifier.wrapContentSize(), contentAlignment = Alignment.Center) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(colorResource(LocalThemeColors.current.divider))
                )
                Text(
                    text = "本文稿由AI语音转文稿技术自动生成",
                    modifier = Modifier
                        .wrapContentSize()
                        .background(colorResource(LocalThemeColors.current.hintBackground))
                        .padding(start = 6.dp, end = 6.dp),
                    color = colorResource(LocalThemeColors.current.hintText),
                    fontSize = with(LocalDensity.current) { 12.dp.toSp() },
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.End,
                    lineHeight = 18.sp,
                    maxLines = 1
                )
            }
        }
        // The counts line is shown only when BonusHelper reports debug info as enabled.
        if (BonusHelper.isDebugInfoEnabled()) {
            Text(
                text = builder.toString(),
                modifier = Modifier.padding(top = 2.dp),
                color = colorResource(LocalThemeColors.current.hintText),
                fontSize = 11.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
                maxLines = 1
            )
        }
    }
}

/**
 * Top-level entry that chooses between the book path and the album path and adds 12 dp of bottom
 * padding.
 */
@Composable
fun AlbumRelatedContent(
    info: AlbumRelatedInfo? = null,
    albumVO: AlbumVO?,
    trackWithUsers: TrackWithUsers? = null,
    showEdit: Boolean = false,
    listenInfo: TrackListenInfo? = null,
    onClick: () -> Unit
) {
    AppTheme {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = 12.dp)
        ) {
            // On the book path RelatedInfoSection is called with isLarge true, so the banner is
            // shown, and with a null trackWithUsers.
            if (info?.wrBookInfo != null) {
                RelatedInfoSection(info, albumVO, null, listenInfo, showEdit, true, onClick)
            }
            else {
                // The album path has no card background, only padding, and draws the item at the
                // small size, while its count text always shows the banner.
                if (albumVO != null) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(start = 36.dp, top = 16.dp, end = 36.dp, bottom = 8.dp),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        AlbumInfoItem(albumVO, trackWithUsers, showEdit, false, onClick)
                    }
                }
                // The count text is composed even when albumVO is null, so this path never renders
                // completely empty.
                ListenCountText(listenInfo, true)
            }
        }
    }
}

/**
 * Shows the album cover beside the current track title, the album name and a detail line. onClick
 * is reached only through the edit label, which exists only when showEdit is true and the detail
 * text is not blank.
 */
@Composable
fun AlbumInfoItem(
    albumInfo: AlbumVO,
    trackWithUsers: TrackWithUsers? = null,
    showEdit: Boolean = false,
    isLarge: Boolean = false,
    onClick: () -> Unit
) {
    AppTheme {
        val info: AlbumTO = albumInfo.info
        // Any null in the track chain yields an empty string, which the blank check below then
        // hides.
        val subTitle = trackWithUsers?.track?.info?.title ?: ""
        val name = albumInfo.name
        // isLarge selects the 88 or 72 size, which sets both the cover box and its Modifier.size,
        // and also raises the album name from 12 to 13 sp.
        val logoSize = if (isLarge) IconSize.Size88 else IconSize.Size72
        val albumDetail = info.detailText()

        // This uses the same 500 ms flag as the book button, but here the flag also tints the edit
        // label with the card background while it is disabled.
        var visibleState by remember { mutableStateOf(false) }
        // Re-enables the edit button a moment after it was clicked
        LaunchedEffect(visibleState) {
            if (visibleState) {
                delay(500)
                visibleState = false
            }
        }

        Column(Modifier.fillMaxWidth().wrapContentHeight()) {
            Row(
                Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                albumCoverBox(info, logoSize, Modifier.size(logoSize.size.dp))
                // weight(1f) gives the text column all the width left after the cover, which keeps
                // the cover at its fixed size.
                Column(
                    Modifier
                        .wrapContentHeight()
                        .padding(start = 16.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    if (!subTitle.isBlank()) {
                        Text(
                            text = subTitle,
                            modifier = Modifier.fillMaxWidth(),
                            color = colorResource(LocalThemeColors.current.primaryText),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start,
                            lineHeight = 20.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3
                        )
                    }
                    if (!name.isBlank()) {
                        Text(
                            text = name,
                            modifier = Modifier.padding(top = 6.dp),
                            color = colorResource(LocalThemeColors.current.albumNameText),
                            fontSize = if (isLarge) 13.sp else 12.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start,
                            lineHeight = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                    // The edit label lives inside this row, so a blank detail line also hides the
                    // edit action.
                    if (!albumDetail.isBlank()) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(top = 6.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // The Row measures the unweighted edit label first. As the only
                            // weighted child, the detail may take up to all the remaining width,
                            // but fill false lets it stay narrower, so the edit label sits right
                            // after the text instead of at the far end.
                            Text(
                                text = albumDetail,
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .wrapContentHeight()
                                    .weight(0.8f, false),
                                color = colorResource(LocalThemeColors.current.labelText),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start,
                                lineHeight = 16.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2
                            )
                            if (showEdit) {
                                // The minimum width comes from 22 sp converted to dp, so it grows
                                // with font scale. requiredWidthIn enforces it even when the
                                // parent offers less room.
                                val minWidth = with(LocalDensity.current) { 22.sp.toDp() }
                                val editBackground = if (visibleState) {
                                    colorResource(LocalThemeColors.current.cardBackground)
                                } else {
                                    Color.Transparent
                                }
                                Text(
                                    text = "编辑",
                                    modifier = Modifier
                                        .padding(start = 2.dp)
                                        .requiredWidthIn(min = minWidth)
                                        .background(editBackground)
                                        .clickable(enabled = !visibleState) {
                                            // The flag is set before onClick runs, and clickable
                                            // is disabled while it is set, so a quick second tap
                                            // cannot call onClick twice within 500 ms.
                                            visibleState = true
                                            onClick()
                                        },
                                    color = colorResource(LocalThemeColors.current.editText),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start,
                                    lineHeight = 16.sp,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
