/*
 * Builds the bottom sheet that asks friends to help unlock an album: a title, a rotating line of
 * recent helpers, an album card and two share buttons. UnlockTrackSheet places MarqueText, only
 * when recentUnlockPerson has entries, above AlbumInfo, which loads the album and passes it to
 * ShareOptions. A button tap goes through onShareClick to the login sheet; after login, loadGiftId
 * fetches a giftId once through fetchGiftId, and doShareUnlock sends a web-page share through
 * WeChat. The giftId state is remembered in ShareOptions and shared by both buttons, so once
 * fetched it is reused for later taps while that composable stays in composition.
 */
package app.unlock

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import of.AppScope
import app.cache.album.getAlbumVO
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.R
import com.tencent.wehear.api.proto.UnlockTrackResponse
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.text2.IconSize
import app.cache.getAppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.login.listeners.showLoginSheet
import app.api.TrackApi
import app.util2.CommonUtils
import app.member.fetchShareCard
import com.tencent.wehear.api.proto.UnlockTrackRequestBody
import org.koin.core.context.GlobalContext
import app.album.AlbumService
import app.pagepanel.SchemeStackViewModel
import app.central.AccountManager
import app.central.AppLoggers
import app.central.CacheService
import app.central.MemberRepository
import theme.LocalThemeColors
import ui.slider.cardBackground
import ui.slider.secondaryText
import ui.slider.text
import ui.slider.NumberText
import com.tencent.wehear.ui.theme.AppTheme
import ui.slider.albumCoverBox
import app.recorder.ToastUtil
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Shows one name of recentUnlockPerson at a time and cycles through them with a fade-and-slide.
 * Each name passes through 20 steps, and the middle step (10) is the rest. Each non-rest step
 * waits delay1 / 20, and the rest waits delay2. With the sheet's 300 and 2500 ms, a step lasts 15
 * ms. One name cycle is 19 × 15 + 2500 = 2785 ms.
 */
@Composable
fun MarqueText(
    modifier: Modifier,
    unlockTrackInfo: UnlockTrackResponse,
    delay1: Long = 400L,
    delay2: Long = 3000L,
) {
    // Index into recentUnlockPerson; it is not reset when the effect restarts, because remember
    // has no key.
    val personIndex = remember { mutableStateOf(0) }
    // getOrNull gives null for an empty list, and then nothing is drawn.
    val personText = remember {
        mutableStateOf(unlockTrackInfo.recentUnlockPerson.getOrNull(personIndex.value))
    }
    val alpha = remember { mutableStateOf(1f) }
    val offsetY = remember { mutableStateOf(0.dp) }
    // Animation step; the middle step is the resting position where the name is fully visible.
    val step = remember { mutableStateOf(10) }
    val count = 20
    val stepDelay = delay1 / count
    // Keyed on the response, so a new response object cancels this loop and starts a new one.
    LaunchedEffect(key1 = unlockTrackInfo) {
        launch(Dispatchers.IO) {
            val mid = count / 2
            // The guard stops here before the later `% size`, which would throw on an empty list.
            if (unlockTrackInfo.recentUnlockPerson.isEmpty()) return@launch
            // Step starts at the rest step, so the first name is fully visible at once and holds
            // for delay2.
            delay(if (step.value == mid) delay2 else stepDelay)
            while (true) {
                // Wraps 19 back to 0.
                step.value = (step.value + 1) % count
                // The name is swapped at step 0, where alpha is 0, so the change is never seen.
                if (step.value == 0) {
                    personIndex.value =
                        (personIndex.value + 1) % unlockTrackInfo.recentUnlockPerson.size
                    personText.value =
                        unlockTrackInfo.recentUnlockPerson.getOrNull(personIndex.value)
                }
                // Alpha rises linearly to 1 at the middle and back down. For example, step 0 gives
                // 1 − 10·2/20 = 0, step 5 gives 0.5 and step 10 gives 1.
                alpha.value = 1 - abs(step.value - mid).coerceAtMost(mid) * 2f / count
                // The offset falls 3 dp per step. Step 0 gives 30 dp (below centre), step 10 gives
                // 0, and step 19 gives −27 dp (above), so each name moves upward through the box.
                offsetY.value = 30.dp - 60.dp / count * step.value
                if (unlockTrackInfo.recentUnlockPerson.isEmpty()) {
                    break
                }
                delay(if (step.value == mid) delay2 else stepDelay)
            }
        }
    }

    // A positive offset becomes top padding that pushes the text down, and a negative one becomes
    // bottom padding that pushes it up. The move happens inside the fixed height the caller gives.
    Box(
        modifier = modifier
            .padding(
                top = if (offsetY.value > 0.dp) offsetY.value else 0.dp,
                bottom = if (offsetY.value < 0.dp) -offsetY.value else 0.dp,
            )
            .alpha(alpha.value),
        contentAlignment = Alignment.Center,
    ) {
        val text = personText.value
        if (text != null) {
            NumberText(
                text = text,
                modifier = Modifier.wrapContentSize(),
                color = colorResource(LocalThemeColors.current.marqueeText),
                fontSize = with(LocalDensity.current) { 14.dp.toSp() },
                fontWeight = FontWeight.Normal,
                lineHeight = with(LocalDensity.current) { 20.dp.toSp() },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                fontFamily = FontRepo.getDinRegularTypeface()?.let { FontFamily(it) },
            )
        }
    }
}

/**
 * Two equal-width pill buttons, one for friends and one for moments. Both call onShareClick and
 * differ only in the openFriends flag. With indication null, the only press feedback is the 0.5
 * alpha. giftId starts empty, so the first tap fetches one.
 */
@Suppress("SpellCheckingInspection")
@Composable
private fun ShareOptions(context: Context, album: AlbumVO?, schemeFrameViewModel: SchemeStackViewModel) {
    val friendsInteraction = remember { MutableInteractionSource() }
    val friendsPressed = friendsInteraction.collectIsPressedAsState()
    val momentsInteraction = remember { MutableInteractionSource() }
    val momentsPressed = momentsInteraction.collectIsPressedAsState()
    val giftId = remember { mutableStateOf("") }
    // Read at composition; onShareClick reads the user id again after login and uses that value
    // instead.
    val vid = getAppScope().get<AccountManager>().getUserId()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier
                .height(48.dp)
                .weight(1f)
                .clip(RoundedCornerShape(44.dp))
                .background(colorResource(LocalThemeColors.current.buttonBackground))
                .clickable(interactionSource = friendsInteraction, indication = null) {
                    // true selects the friends share.
                    onShareClick(album, giftId, vid, true, schemeFrameViewModel, context)
                }
                .alpha(if (friendsPressed.value) 0.5f else 1f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_more_wechat),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Inside,
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "分享给朋友",
                modifier = Modifier.wrapContentSize(),
                color = colorResource(LocalThemeColors.current.text),
                fontSize = with(LocalDensity.current) { 14.dp.toSp() },
                fontWeight = FontWeight.Medium,
                lineHeight = with(LocalDensity.current) { 22.dp.toSp() },
            )
        }

        Spacer(modifier = Modifier.width(12.dp))

        Row(
            modifier = Modifier
                .height(48.dp)
                .weight(1f)
                .clip(RoundedCornerShape(44.dp))
                .background(colorResource(LocalThemeColors.current.buttonBackground))
                .clickable(interactionSource = momentsInteraction, indication = null) {
                    // false selects the moments share.
                    onShareClick(album, giftId, vid, false, schemeFrameViewModel, context)
                }
                .alpha(if (momentsPressed.value) 0.5f else 1f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_more_wechat_moments),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Inside,
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "分享到朋友圈",
                modifier = Modifier.wrapContentSize(),
                color = colorResource(LocalThemeColors.current.text),
                fontSize = with(LocalDensity.current) { 14.dp.toSp() },
                fontWeight = FontWeight.Medium,
                lineHeight = with(LocalDensity.current) { 22.dp.toSp() },
            )
        }
    }
}

/**
 * Loads the album in two tries. The first is the current account's CacheService; then, only if
 * that left null, AlbumService. Each try is in its own runCatching, so a failing cache lookup
 * still lets the service try. If both fail, the album stays null: the card shows no content while
 * the share buttons still render.
 */
@Composable
fun AlbumInfo(
    context: Context,
    albumId: String,
    schemeFrameViewModel: SchemeStackViewModel,
) {
    val album = remember { mutableStateOf<AlbumVO?>(null) }
    LaunchedEffect(albumId) {
        runCatching {
            album.value = GlobalContext.get().get<AccountManager>().getCurrentAccount()
                ?.get<CacheService>()
                ?.getAlbumVO(albumId)
        }
        runCatching {
            if (album.value == null) {
                album.value = AlbumService.getAlbum(albumId, false).data
            }
        }
    }

    Column(modifier = Modifier.wrapContentSize()) {
        // The card's height is capped at 120 dp; the 88 dp cover plus 16 dp padding on each side
        // fits that exactly.
        Row(
            modifier = Modifier
                .padding(top = 18.dp, bottom = 28.dp)
                .wrapContentHeight()
                .heightIn(max = 120.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(colorResource(LocalThemeColors.current.cardBackground))
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val albumVO = album.value
            // Until the album arrives, only the empty card background shows.
            if (albumVO != null) {
                albumCoverBox(
                    albumVO.info,
                    IconSize.Size88,
                    Modifier.size(88.dp),
                )

                Column(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(start = 16.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    val albumName = albumVO.name
                    Text(
                        text = albumName,
                        modifier = Modifier.wrapContentSize(),
                        color = colorResource(LocalThemeColors.current.text),
                        fontSize = with(LocalDensity.current) { 15.dp.toSp() },
                        fontWeight = FontWeight.Medium,
                        lineHeight = with(LocalDensity.current) { 20.dp.toSp() },
                    )

                    val authorName = albumVO.info.authorName
                    // The author line and its spacer are shown only for a non-blank name.
                    if (authorName.isNotBlank()) {
                        Spacer(modifier = Modifier.height(5.dp))
                        Text(
                            text = authorName,
                            modifier = Modifier.wrapContentSize(),
                            color = colorResource(LocalThemeColors.current.secondaryText),
                            fontSize = with(LocalDensity.current) { 12.dp.toSp() },
                            fontWeight = FontWeight.Normal,
                            lineHeight = with(LocalDensity.current) { 16.dp.toSp() },
                        )
                    }

                    val albumCount = albumVO.info.trackCount
                    // The track count line is shown only when the count is positive.
                    if (albumCount > 0) {
                        Spacer(modifier = Modifier.height(5.dp))
                        Text(
                            text = "共 $albumCount 个节目",
                            modifier = Modifier.wrapContentSize(),
                            color = colorResource(LocalThemeColors.current.tertiaryText),
                            fontSize = with(LocalDensity.current) { 11.dp.toSp() },
                            fontWeight = FontWeight.Normal,
                            lineHeight = with(LocalDensity.current) { 16.dp.toSp() },
                        )
                    }
                }
            }
        }
        // Receives album.value, which may still be null; it recomposes with the album once loading
        // sets it.
        ShareOptions(context = context, album = album.value, schemeFrameViewModel = schemeFrameViewModel)
    }
}

/**
 * Root of the sheet. It wraps everything in AppTheme so the LocalThemeColors reads below resolve.
 */
@Composable
fun UnlockTrackSheet(
    context: Context,
    albumId: String,
    unlockTrackInfo: UnlockTrackResponse,
    schemeFrameViewModel: SchemeStackViewModel,
) {
    AppTheme {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "邀请好友助力 · 解锁完整专辑",
                modifier = Modifier.wrapContentSize(),
                color = colorResource(LocalThemeColors.current.text),
                fontSize = with(LocalDensity.current) { 18.dp.toSp() },
                fontWeight = FontWeight.Bold,
                lineHeight = with(LocalDensity.current) { 26.dp.toSp() },
            )
            // The marquee and its spacer are left out when there are no recent helpers, so the
            // sheet shrinks by their height.
            if (unlockTrackInfo.recentUnlockPerson.isNotEmpty()) {
                Spacer(modifier = Modifier.height(2.dp))
                MarqueText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(29.dp),
                    unlockTrackInfo = unlockTrackInfo,
                    delay1 = TimeUnit.MILLISECONDS.toMillis(300),
                    delay2 = TimeUnit.MILLISECONDS.toMillis(2500),
                )
            }
            AlbumInfo(context, albumId, schemeFrameViewModel)
        }
    }
}

/**
 * Returns without reporting or sharing when giftId is blank. That happens when loadGiftId could
 * not get one. The work runs on the app-wide scope, so it continues after the sheet closes.
 */
fun doShareUnlock(
    context: Context, album: AlbumVO?, vid: Long?,
    giftId: String, isWechatFriends: Boolean, card: Bitmap?,
) {
    if (giftId.isBlank()) return
    AppScope.appScope.launch {
        AppLoggers.defaultLogger.info(
            "UnlockTrackBottomSheet",
            "doShareUnlock begin: giftId:$giftId, vid=$vid",
        )
        // The click is reported before the install check, so it is counted even when WeChat is
        // missing.
        LogCollect.logCommonReport(
            scene = "album_unlock_share_window",
            itemId = if (isWechatFriends) "share_wechat_friends" else "share_wechat_moments",
            action = "click",
        )
        if (WXEntryActivity.isWXInstalled()) {
            WXEntryActivity.runWithWxTransaction("sendExperienceCard", true) { transaction, channel ->
                try {
                    // With a null album name the title keeps the empty brackets.
                    val title = if (album?.name == null) {
                        "帮我点一下，解锁《》免费听！"
                    } else {
                        "帮我点一下，解锁《${album.name}》免费听！"
                    }
                    // The safe call skips this when card is null, as on the onShareClick path,
                    // which passes null.
                    card?.setHasAlpha(false)
                    // %s turns a null vid or albumId into the text "null" in the link.
                    val webUrl = String.format(
                        "https://gift.example/member-gift/unlock?giftId=%s&senderVid=%s&albumId=%s",
                        giftId, vid, album?.info?.albumId
                    )
                    // A false return ends the transaction without waiting on the channel for a
                    // response.
                    val allow = WXShareHelper.shareWebPage(
                        context,
                        isWechatFriends,
                        title,
                        card,
                        webUrl,
                        "你可以免费领取 3 张专辑。",
                        transaction,
                    )
                    if (!allow) {
                        return@runWithWxTransaction
                    }
                    // A closed or failed channel gives null here. Only a response whose type is 2
                    // and whose errCode is ERR_OK counts as success; anything else is logged and
                    // ends quietly.
                    val baseResp = channel.receiveCatching().getOrNull() as BaseResp?
                    if (baseResp == null || baseResp.type != 2 || baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                        AppLoggers.defaultLogger.info(
                            "UnlockTrackBottomSheet",
                            "doSendGift failed: giftId:$giftId, vid=$vid, baseResp.type=${baseResp?.type}, baseResp.errCode=${baseResp?.errCode}",
                        )
                        return@runWithWxTransaction
                    }
                    ToastUtil.show("分享成功")
                    // On success, refreshes the member share card with "consume" after the toast.
                    getAppScope().get<MemberRepository>().fetchShareCard("consume")
                    AppLoggers.defaultLogger.info(
                        "UnlockTrackBottomSheet",
                        "doSendGift success",
                    )
                } catch (th: Throwable) {
                    AppLoggers.defaultLogger.error(
                        "UnlockTrackBottomSheet",
                        "doSendGift failed: giftId:$giftId, vid=$vid",
                        th,
                    )
                }
            }
        } else {
            ToastUtil.show("分享前请先安装登录微信客户端哦")
        }
    }
}

/**
 * Fetches a giftId only when the state is still blank, so repeated taps reuse the first id. The
 * network call runs on Dispatchers.IO. A null response or null giftId leaves the state blank, and
 * doShareUnlock then returns without sharing.
 */
internal suspend fun loadGiftId(
    giftId: MutableState<String>,
    vid: Long?,
    album: AlbumVO?,
) {
    if (giftId.value.isNotBlank()) return
    val resp = withContext(Dispatchers.IO) { fetchGiftId(vid, album) }
    resp?.giftId?.let { giftId.value = it }
}

/**
 * Share happens only through the login sheet's onLoginNotAutoPay callback. Inside it, the user id
 * is read again at callback time. loadGiftId and doShareUnlock run in order in one coroutine, so
 * the share sees the fetched id. No card bitmap is passed.
 */
private fun onShareClick(
    album: AlbumVO?, giftId: MutableState<String>,
    vid: Long?, openFriends: Boolean,
    schemeRefer: SchemeStackViewModel, context: Context,
) {
    showLoginSheet(
        context, true, schemeRefer,
        onLoginNotAutoPay = {
            val currentVid = getAppScope().get<AccountManager>().getUserId()
            AppScope.appScope.launch {
                loadGiftId(giftId, currentVid, album)
                doShareUnlock(context, album, currentVid, giftId.value, openFriends, null)
            }
        },
    )
}

/**
 * Asks the unlock service for the share info of the album as the sender; its giftId goes into the
 * shared link. Null when the request fails.
 */
private suspend fun fetchGiftId(vid: Long?, album: AlbumVO?): UnlockTrackResponse? = runCatching {
    // Sends opt "preShare", with the sender id as a string; each field is null when vid or album
    // is null.
    CommonUtils.appScope.get<TrackApi>().unlockTrack(
        UnlockTrackRequestBody(opt = "preShare", senderVid = vid?.toString(), albumId = album?.info?.albumId)
    )
}.getOrNull()
