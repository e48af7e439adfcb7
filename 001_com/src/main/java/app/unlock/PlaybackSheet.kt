/*
 * Builds two bottom-sheet bodies for the audio player in Compose: a playback-speed picker and a
 * sleep-timer picker, each a header row with a switch above a TickSlider. The speed path runs
 * SpeedSheet, then SpeedSheetBody. That body reads speed info from MineService and maps slider
 * indices through PlaySpeedConfig. It reports every move with onSpeedChanged and commits and logs
 * only when a drag ends. The timer path runs SleepTimerSheet, then TimeOffPanel, which observes
 * the connection's timedOffState and writes back through applyTimeOff and setTimedOff. Both
 * sliders keep a drag-start timestamp in remembered state that snapSpeed and snapMinutes check
 * against a 150 ms window, and both reset it to 0 when the drag finishes.
 */
package app.unlock

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.service.ComplexSpeedInfo
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import theme.LocalThemeColors
import androidx.compose.material3.Switch
import ui.slider.TickSlider
import app.cache.appKoin
import util.DisplayUtils.getScreenWidth
import format.formatDuration
import app.AppExtensionsKt.vibrate
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import org.koin.core.context.GlobalContext
import app.service.coroutine.PlaySpeedConfig
import app.audio.playback.TimedSegment

/**
 * Draws one 1 dp wide tick centred in the given box. Kind 0 is a transparent placeholder, kind 2
 * is a 10 dp mark, and any other kind is a 6 dp mark in the theme's tick colour.
 */
@Composable
fun TickMarkBox(modifier: Modifier, kind: Int) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        val tickModifier = Modifier
            .width(1.dp)
            .height(if (kind == 2) 10.dp else 6.dp)
        val color = if (kind == 0) {
            Color.Transparent
        } else {
            colorResource(LocalThemeColors.current.tickMark)
        }
        Box(
            modifier = tickModifier
                .background(color)
                .align(Alignment.Center)
        )
    }
}

/**
 * Places two TimeTick cells for one dial position. The even value baseIndex * 2 sits at x, and the
 * odd value baseIndex * 2 + 1 is shifted right by half of radius, so radius 20 puts the second
 * cell at x + 10. TimeTick draws no text for odd values, so the second cell can only contribute a
 * tick mark.
 */
@Composable
fun TimeDial(baseIndex: Int, selected: Boolean, x: Float, y: Float, enabled: Boolean, radius: Float) {
    val half = radius / 2
    Box(modifier = Modifier) {
        TimeTick(baseIndex * 2, selected, x, y, enabled)
        TimeTick(baseIndex * 2 + 1, selected, x + radius - half, y, enabled)
    }
}

/**
 * Sizes one of three tick groups from the screen width. It subtracts 232 dp (four times 40 dp plus
 * 72 dp) and splits the rest three ways. On a 392 dp screen a group is 53.3 dp wide with a 21.7 dp
 * step, so the marks sit at 0, 21.7 and 43.3 dp, with the middle one long.
 */
@Composable
fun TickScale(modifier: Modifier) {
    val density = LocalDensity.current
    val screenWidthDp = with(density) { getScreenWidth(LocalContext.current).toDp() }
    val scaleWidth = (screenWidthDp - (40.dp * 4 + 72.dp)) / 3
    val step = scaleWidth / 2 - 5.dp
    Box(modifier = modifier.width(scaleWidth).padding(horizontal = 4.dp)) {
        for (index in 0 until 3) {
            val kind = if (index == 1) 2 else 1
            TickMarkBox(
                modifier = Modifier
                    .padding(start = step * index)
                    .fillMaxHeight(),
                kind = kind
            )
        }
    }
}

/**
 * Backdrop for the speed slider: three TickScale groups in one row, with two half-alpha end labels
 * in a second row on top. Both rows fill the panel and centre vertically, so the labels overlay
 * the ticks.
 */
@Composable
fun SpeedPanel() {
    val density = LocalDensity.current
    Box(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            for (index in 0 until 3) {
                // Left padding before each group; index 2 gets 5 dp less than the first two, and
                // the else branch is never taken in the 0 until 3 loop.
                val start = when (index) {
                    0, 1 -> 45
                    2 -> 40
                    else -> 0
                }
                TickScale(modifier = Modifier.padding(start = start.dp))
            }
        }
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "\u6162",
                Modifier.padding(start = 19.dp),
                color = colorResource(LocalThemeColors.current.textPrimary).copy(alpha = 0.5f),
                fontSize = with(density) { 13.dp.toSp() },
                fontWeight = FontWeight.Medium
            )
            // The weighted spacer pushes the second label against the right edge.
            Spacer(Modifier.weight(1f))
            Text(
                "\u5feb",
                Modifier.padding(end = 19.dp),
                color = colorResource(LocalThemeColors.current.textPrimary).copy(alpha = 0.5f),
                fontSize = with(density) { 13.dp.toSp() },
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Draws the caption for one slider segment, placed by start padding x and sized to width y, both
 * read as dp. The text is built first and drawn only when non-empty. The enabled flag picks
 * between the highlight colour and the half-alpha primary colour.
 */
@Composable
fun SpeedLabel(speed: Int, enabled: Boolean, x: Float, y: Float) {
    val density = LocalDensity.current
    Box(modifier = Modifier.fillMaxSize().padding(start = x.dp)) {
        // Only 1.0x and 2.0x carry a label
        val text = buildAnnotatedString {
            // Any value other than 10 or 20 yields an empty string, which the length check below
            // turns into no Text at all.
            if (speed != 10 && speed != 20) {
                append("")
            } else {
                // The converter is remembered per density, so the lambda is not rebuilt on every
                // recomposition.
                val dpToSp = remember(density) { { value: Dp -> with(density) { value.toSp() } } }
                val fontFamily = FontRepo.getDinMediumTypeface()?.let { FontFamily(it) }
                withStyle(SpanStyle(fontSize = dpToSp(15.dp), fontFamily = fontFamily)) {
                    // Divides by ten for display, so 10 becomes 1.0 and 20 becomes 2.0. It uses
                    // the DIN face at 15 dp when FontRepo supplies one, else the default family.
                    append(String.format("%.1f", speed / 10.0f))
                }
            }
        }
        Box(
            modifier = Modifier.width(y.dp).fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            if (text.length > 0) {
                val color = if (enabled) {
                    colorResource(LocalThemeColors.current.textHighlight)
                } else {
                    colorResource(LocalThemeColors.current.textPrimary).copy(alpha = 0.5f)
                }
                Text(
                    text,
                    Modifier.padding(horizontal = 5.dp),
                    color = color,
                    fontSize = with(density) { 16.dp.toSp() },
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = with(density) { 19.dp.toSp() }
                )
            }
        }
    }
}

/**
 * Outer speed sheet: a 48 dp header with a title and an album-only switch, followed by the slider
 * body. The switch starts from MineService.hasCustomSpeed for this playlist and is passed down as
 * MutableState. Flipping it therefore changes which speed info the body reads and the flag it
 * commits with.
 */
@Composable
fun SpeedSheet(
    fragment: WehearFragment,
    trackId: String,
    albumId: String,
    playListId: String,
    playListType: String,
    dialog: ComposeBottomSheet
) {
    val density = LocalDensity.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colorResource(LocalThemeColors.current.sheetBackground))
    ) {
        val context = LocalContext.current
        val albumOnly = appKoin().get<MineService>().hasCustomSpeed(playListId)
        // remember has no key, so later changes to hasCustomSpeed do not reset the switch while
        // this sheet stays composed.
        val selected = remember { mutableStateOf(albumOnly) }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "\u8bed\u901f\u8bbe\u7f6e",
                Modifier.weight(1f),
                color = colorResource(LocalThemeColors.current.textHighlight),
                fontSize = with(density) { 16.dp.toSp() },
                fontWeight = FontWeight.Medium
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "\u4ec5\u5e94\u7528\u5230\u5f53\u524d\u4e13\u8f91",
                    color = colorResource(LocalThemeColors.current.textSecondary),
                    fontSize = with(density) { 12.dp.toSp() },
                    fontWeight = FontWeight.Normal
                )
                Spacer(Modifier.width(6.dp))
                // Toggling only updates the local state and vibrates for 10 ms. Nothing is saved
                // until a speed drag finishes and commitSpeed receives the flag.
                Switch(
                    modifier = Modifier.width(34.dp).height(18.dp),
                    checked = selected.value,
                    onCheckedChange = { checked ->
                    selected.value = checked
                    vibrate(context, 10L)
                })
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, end = 12.dp, bottom = 16.dp)
        ) {
            SpeedSheetBody(fragment, trackId, albumId, playListId, playListType, selected, dialog)
        }
    }
}

/**
 * Speed slider body whose positions are PlaySpeedConfig indices. Each move is snapped, converted
 * with indexToSpeed and pushed to MineService.onSpeedChanged, so playback follows the drag live.
 * The finish callback also calls commitSpeed with the album-only flag. It then logs player action
 * 15 with the album, track, speed and playlist ids.
 */
@Composable
fun SpeedSheetBody(
    fragment: WehearFragment,
    trackId: String,
    albumId: String,
    playListId: String,
    playListType: String,
    selected: MutableState<Boolean>,
    dialog: ComposeBottomSheet
) {
    val context = LocalContext.current
    val mineService = appKoin().get<MineService>()
    // With the switch on it reads this playlist's info; with it off it reads the shared id used
    // for the overall speed.
    val info: ComplexSpeedInfo = if (selected.value) {
        mineService.getSpeedInfo(playListId)
    } else {
        mineService.getSpeedInfo("OVERALL_SITUATION_SPEED_ID")
    }
    // Both states are remembered without keys, so they keep the index from the info read at first
    // composition. Toggling the switch re-reads info but does not move the slider.
    val speedIndex = remember { mutableStateOf(PlaySpeedConfig.speedToIndex(info.speed)) }
    // Last index that triggered a vibration, seeded with the current index so opening the sheet
    // does not buzz.
    val lastVibrated = remember { mutableStateOf(PlaySpeedConfig.speedToIndex(info.speed)) }
    // Start of the current drag, 0 while idle
    val dragStartAt = remember { mutableStateOf(0L) }
    TickSlider(
        modifier = Modifier
            .clip(RoundedCornerShape(24.dp))
            .background(colorResource(LocalThemeColors.current.panelBackground)),
        value = speedIndex.value,
        segmentCount = PlaySpeedConfig.speedCount,
        onSelectedChange = { index ->
            if (dragStartAt.value == 0L) {
                // The first move of a drag stamps the start time that snapSpeed measures its 150
                // ms window from; the finish callback clears it back to 0.
                dragStartAt.value = SystemClock.elapsedRealtime()
            }
            val snapped = snapSpeed(dragStartAt.value, index)
            mineService.onSpeedChanged(PlaySpeedConfig.indexToSpeed(snapped), playListId)
            speedIndex.value = snapped
        },
        onValueChangeFinished = { index ->
            val snapped = snapSpeed(dragStartAt.value, index)
            speedIndex.value = snapped
            dragStartAt.value = 0L
            val speed = PlaySpeedConfig.indexToSpeed(snapped)
            mineService.onSpeedChanged(speed, playListId)
            mineService.commitSpeed(speed, playListId, selected.value)
            LogCollect.logPlayerAction(
                15,
                fragment.getBusinessScene(),
                "albumId=$albumId&trackId=$trackId&speed=$speed&playListId=$playListId",
                fragment.schemeInfo.scheme
            )
        },
        segmentContent = { step, current, width ->
            var offset = 0f
            for (index in 0 until PlaySpeedConfig.speedCount) {
                // Each segment gets a label at a running offset that grows by the slider's step,
                // so label i starts at i * step. The index itself is passed as the value, so
                // captions appear only at indices 10 and 20.
                SpeedLabel(index, index == current, offset, width.value)
                offset += step.value
            }
        },
        backgroundContent = { SpeedPanel() },
        thumb = { index ->
            if (lastVibrated.value != index && (index <= 10 && index % 2 == 0 || index > 10)) {
                // Vibrates when the thumb reaches a new index that is even up to 10, or any index
                // above 10. Moving 3 to 4 buzzes, 4 to 5 does not and leaves lastVibrated at 4,
                // and 11 to 12 buzzes.
                vibrate(context, 10L)
                lastVibrated.value = index
            }
            SpeedValueText(PlaySpeedConfig.indexToSpeed(index))
        }
    )
    // The listener is set during composition. On dismiss it sends the speed for the current
    // speedIndex to onSpeedChanged again, without commitSpeed or logging.
    dialog.setOnDismissListener {
        mineService.onSpeedChanged(PlaySpeedConfig.indexToSpeed(speedIndex.value), playListId)
    }
}

/**
 * Thumb content for the speed slider: a 12 dp circle with an 8 dp half-alpha shadow, then a
 * rounded badge filling the thumb. The badge shows the speed with one decimal, so 2f reads 2.0.
 */
@Composable
fun SpeedValueText(speed: Float) {
    Box(
        modifier = Modifier
            .size(12.dp)
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(50),
                clip = true,
                ambientColor = DefaultShadowColor.copy(alpha = 0.5f),
                spotColor = DefaultShadowColor.copy(alpha = 0.5f)
            )
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(20.dp))
            .background(colorResource(LocalThemeColors.current.badgeBackground)),
        contentAlignment = Alignment.Center
    ) {
        val text = String.format("%.1f", speed)
        Text(
            text,
            color = colorResource(LocalThemeColors.current.textHighlight),
            fontSize = with(LocalDensity.current) { 16.dp.toSp() },
            fontWeight = FontWeight.Medium,
            fontFamily = FontRepo.getDinMediumTypeface()?.let { FontFamily(it) }
        )
    }
}

/**
 * Draws one sleep-timer cell at start padding x and width y, both in dp, with an optional centred
 * label and an optional tick mark. totalMinutes is halved into unit, so odd values never get text
 * and even values pick a label by unit; 60 gives unit 30.
 */
@Composable
fun TimeTick(totalMinutes: Int, selected: Boolean, x: Float, y: Float, enabled: Boolean) {
    val density = LocalDensity.current
    Box(modifier = Modifier.fillMaxSize().padding(start = x.dp)) {
        val unit = totalMinutes / 2
        val minute = totalMinutes / 2
        val shown = buildAnnotatedString {
            if (totalMinutes % 2 == 1) {
                append("")
            } else if (unit == -2) {
                append("\u64ad\u5b8c\n\u672c\u96c6")
            } else if (unit in 1..90) {
                // Numbers appear only on multiples of 30 and only while enabled is false, so 60
                // shows 30 while 58 (unit 29) shows nothing.
                if (minute % 30 == 0 && !enabled) {
                    val dpToSp = remember(density) { { value: Dp -> with(density) { value.toSp() } } }
                    val fontFamily = FontRepo.getDinMediumTypeface()?.let { FontFamily(it) }
                    withStyle(SpanStyle(fontSize = dpToSp(15.dp), fontFamily = fontFamily)) {
                        append(minute.toString())
                    }
                } else {
                    append("")
                }
            } else {
                // Every other value that reaches here, including 0 and anything past 90 units,
                // gets the short fallback caption.
                append("\u5173")
            }
        }

        // Tick length: 2 is a long mark, 1 a short one, 0 none
        val tier = when (totalMinutes) {
            // Tier keys on the raw totalMinutes, not unit, so the value 30 here corresponds to
            // unit 15.
            15, 45, 75, 105, 135, 165 -> 1
            30, 90, 150 -> 2
            else -> 0
        }

        Box(
            modifier = Modifier.width(y.dp).fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            if (shown.length > 0) {
                val color = if (selected) {
                    colorResource(LocalThemeColors.current.textHighlight)
                } else {
                    colorResource(LocalThemeColors.current.textPrimary).copy(alpha = 0.5f)
                }
                // Font size keys on the raw value: 0 (the first cell of TimeDial at index 0) gets
                // 13 dp, 1 gets 12 dp, and everything else 9 dp.
                val fontSize = with(density) {
                    when (totalMinutes) {
                        0 -> 13.dp.toSp()
                        1 -> 12.dp.toSp()
                        else -> 9.dp.toSp()
                    }
                }
                Text(
                    shown,
                    color = color,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }

            // A mark is drawn only when tier is set, enabled is false and unit is in 1..90. For
            // example, 30 passes with unit 15 and 150 with unit 75.
            if (tier != 0 && !enabled && unit in 1..90) {
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(if (tier == 2) 10.dp else 6.dp)
                        .background(colorResource(LocalThemeColors.current.tickMark))
                        .align(Alignment.Center)
                )
            }
        }
    }
}

/**
 * Outer sleep-timer sheet. It collects timedOffState from AudioServiceConnection, so each emitted
 * TimedSegment recomposes the header and TimeOffPanel. The header shows a live countdown, a
 * stop-after-episode caption or a plain title. The switch sets the end-of-episode mode directly on
 * the connection.
 */
@Composable
fun SleepTimerSheet(fragment: WehearFragment, trackId: String, albumId: String, playListId: String, playListType: String) {
    val timeOff by appKoin().get<AudioServiceConnection>().timedOffState.collectAsState()
    val density = LocalDensity.current
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colorResource(LocalThemeColors.current.sheetBackground))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ContentBox(modifier = Modifier.weight(1f).height(48.dp)) {
                // A future endTime wins even when durationMs is -2; the episode caption shows only
                // once no time is left on the clock.
                if (timeOff.endTime() - SystemClock.elapsedRealtime() > 0L) {
                    CountdownText(timeOff.endTime())
                } else if (timeOff.durationMs == -2L) {
                    Row(
                        modifier = Modifier.fillMaxSize().padding(bottom = 12.dp),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Text(
                            "\u64ad\u5b8c\u672c\u96c6",
                            color = colorResource(LocalThemeColors.current.textHighlight),
                            fontSize = with(density) { 16.dp.toSp() },
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            " \u540e\u505c\u6b62",
                            Modifier.padding(bottom = 2.dp),
                            color = colorResource(LocalThemeColors.current.textHighlight),
                            fontSize = with(density) { 9.dp.toSp() },
                            fontWeight = FontWeight.Medium
                        )
                    }
                } else {
                    Text(
                        "\u5b9a\u65f6\u5173\u95ed",
                        Modifier.fillMaxWidth(),
                        color = colorResource(LocalThemeColors.current.textHighlight),
                        fontSize = with(density) { 16.dp.toSp() },
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "\u5b9a\u65f6\u5230\u672c\u96c6\u7ed3\u675f",
                    color = colorResource(LocalThemeColors.current.textSecondary),
                    fontSize = with(density) { 12.dp.toSp() },
                    fontWeight = FontWeight.Normal
                )
                Spacer(Modifier.width(6.dp))
                // Checked means durationMs is -2. Toggling calls setTimedOff with 0 minutes and
                // either -2 or -1, then vibrates. It logs action 17 with time=-1 when checked, or
                // action 18 with the playlist id when unchecked.
                Switch(
                    modifier = Modifier.width(34.dp).height(18.dp),
                    checked = timeOff.durationMs == -2L,
                    onCheckedChange = { checked ->
                    GlobalContext.get().get<AudioServiceConnection>()
                        .setTimedOff(0, if (checked) -2L else -1L, 0)
                    vibrate(context, 10L)
                    LogCollect.logPlayerAction(
                        if (checked) 17 else 18,
                        fragment.getBusinessScene(),
                        "albumId=$albumId&trackId=$trackId" + (if (checked) "&time=-1" else "&playListId=$playListId"),
                        fragment.schemeInfo.scheme
                    )
                })
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, end = 12.dp, bottom = 16.dp)
        ) {
            TimeOffPanel(fragment, timeOff, trackId, albumId, playListId, playListType)
        }
    }
}

/**
 * Minute slider for the sleep timer over 91 segments. The shown value is remembered state that
 * recomposition overwrites from timeOff in the two cases below. Each move and finish goes through
 * snapMinutes and applyTimeOff, whose callback writes the stored minutes back into value.
 */
@Composable
fun TimeOffPanel(
    fragment: WehearFragment,
    timeOff: TimedSegment,
    trackId: String,
    albumId: String,
    playListId: String,
    playListType: String
) {
    val lastVibrated = remember { mutableStateOf(timeOff.minutes) }
    val value = remember { mutableStateOf(timeOff.minutes) }
    // With no selection pending, the slider follows the service's minutes on every recomposition,
    // replacing any local value.
    if (timeOff.selectedMinutes == 0) {
        value.value = timeOff.minutes
    }
    val selectedMinutes = timeOff.selectedMinutes
    // Reset key: lastMinutes boxed as a Long through + 0L, or selectedMinutes as an Int, so equal
    // numbers from the two sources are not equal keys.
    val initialValue: Number = if (selectedMinutes == 0) timeOff.lastMinutes + 0L else selectedMinutes
    // An expired end time or a duration of -1 forces the slider to 0. This check runs after the
    // branch above, so it wins.
    if (timeOff.endTime() < SystemClock.elapsedRealtime() || timeOff.durationMs == -1L) {
        value.value = 0
    }
    // Start of the current drag, 0 while idle
    val dragStartAt = remember { mutableStateOf(0L) }
    val context = LocalContext.current
    // Keyed on the two state holders, which remember keeps stable, so TickSlider receives the same
    // lambda instance across recompositions.
    val onValueChange: (Int) -> Unit = remember(dragStartAt, value) {
        { minutes: Int ->
            if (dragStartAt.value == 0L) {
                dragStartAt.value = SystemClock.elapsedRealtime()
            }
            // Every move is snapped against the drag's start stamp and sent to the service
            // immediately, not only on release.
            applyTimeOff(snapMinutes(dragStartAt.value, minutes), false) { value.value = it }
        }
    }
    TickSlider(
        modifier = Modifier
            .clip(RoundedCornerShape(24.dp))
            .background(colorResource(LocalThemeColors.current.panelBackground)),
        value = value.value,
        segmentCount = 91,
        onSelectedChange = onValueChange,
        onValueChangeFinished = { minutes ->
            val snapped = snapMinutes(dragStartAt.value, minutes)
            dragStartAt.value = 0L
            applyTimeOff(snapped, true) { value.value = it }
        },
        resetKey = initialValue,
        backgroundContent = { },
        sliderTrack = { step, _, height ->
            if (value.value <= 0) {
                // Drawn only while the value is 0 or less. The loop renders TimeDial for index 0
                // only when the value is exactly 0, passing enabled true, so the cells show the 0
                // caption but no marks.
                var offset = 0f
                for (index in 0 until 1) {
                    if (index == value.value) {
                        TimeDial(index, true, offset, height.value, true, step.value)
                    }
                    offset += step.value
                }
            }
        },
        thumb = {
            if (lastVibrated.value != value.value) {
                // Buzzes once per change of the shown value, whether the change comes from
                // dragging or from the service overwriting it.
                vibrate(context, 10L)
                lastVibrated.value = value.value
            }
            MinuteBadge(value.value)
        }
    )
}

/**
 * Timer thumb with the same shadowed 12 dp circle and badge as SpeedValueText. The number is left
 * out at 0 or below, which leaves an empty badge.
 */
@Composable
fun MinuteBadge(minutes: Int) {
    Box(
        modifier = Modifier
            .size(12.dp)
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(50),
                clip = true,
                ambientColor = DefaultShadowColor.copy(alpha = 0.5f),
                spotColor = DefaultShadowColor.copy(alpha = 0.5f)
            )
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(20.dp))
            .background(colorResource(LocalThemeColors.current.badgeBackground)),
        contentAlignment = Alignment.Center
    ) {
        if (minutes > 0) {
            Text(
                minutes.toString(),
                color = colorResource(LocalThemeColors.current.textHighlight),
                fontSize = with(LocalDensity.current) { 16.dp.toSp() },
                fontWeight = FontWeight.Medium,
                fontFamily = FontRepo.getDinMediumTypeface()?.let { FontFamily(it) },
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Row wrapper that centres its content vertically within the bounds given by the modifier.
 */
@Composable
fun ContentBox(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
    }
}

/**
 * Counts down to totalMs, an end time on the elapsedRealtime clock. The state and the ticking
 * effect are both keyed on totalMs, so a new end time restarts them. The loop re-reads the clock
 * every second and stops once the remaining time reaches 0 or below.
 */
@Composable
fun CountdownText(totalMs: Long) {
    val remaining = remember(totalMs) { mutableStateOf(totalMs - SystemClock.elapsedRealtime()) }
    LaunchedEffect(totalMs) {
        while (remaining.value > 0L) {
            delay(1000L)
            remaining.value = totalMs - SystemClock.elapsedRealtime()
        }
    }

    Row(
        modifier = Modifier.fillMaxSize().padding(bottom = 12.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // Converts to seconds by integer division: 90,500 ms left gives 90, and a small negative
        // remainder such as -200 gives 0.
        val text = formatDuration(remaining.value / 1000, true)
        Text(
            text,
            color = colorResource(LocalThemeColors.current.textHighlight),
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontRepo.getDinMediumTypeface()?.let { FontFamily(it) }
        )
        Text(
            " \u540e\u505c\u6b62",
            Modifier.padding(bottom = 3.dp),
            color = colorResource(LocalThemeColors.current.textHighlight),
            fontSize = 9.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

// Within 150 ms of the drag start, values near a multiple of 30 snap to it
fun snapMinutes(stateChangedAtMs: Long, n: Int): Int {
    var minutes = n
    // Adding 4 and testing for a remainder below 10 catches 26 to 35 for 30 and 56 to 65 for 60.
    // For example, 27 becomes 31 and snaps to 30, while 36 becomes 40 and stays 36. Values 1 to 5
    // land on 0. A start stamp of 0 makes the elapsed time huge, so nothing snaps.
    if (SystemClock.elapsedRealtime() - stateChangedAtMs < 150L && minutes > 0) {
        val padded = minutes + 4
        if (padded % 30 < 10) {
            minutes = padded / 30 * 30
        }
    }
    return minutes
}

// Within 150 ms of the drag start, speeds around 1.0x and 2.0x snap to them
fun snapSpeed(snappedAtMs: Long, speedX10: Int): Int {
    var speed = speedX10
    // Only 9..11 and 19..21 are touched. Dividing by 10 and rounding gives 1 or 2, so 11 becomes
    // 1.1 and then 10, while 19 becomes 1.9 and then 20.
    if (SystemClock.elapsedRealtime() - snappedAtMs < 150L && (speed in 9..11 || speed in 19..21)) {
        speed = (speed / 10.0f).roundToInt() * 10
    }
    return speed
}

// A duration of -1 switches the timer off, -2 stops after the current episode
fun applyTimeOff(m: Int, playOnMainPlayer: Boolean, onMinutePersisted: (Int) -> Unit) {
    var minutes = 0
    // Only 1..90 pass through; anything else, including 0 and negatives, becomes 0 minutes.
    if (m in 1..90) {
        minutes = if (m < 1) 1 else m
    }

    // 0 minutes maps to -1. Otherwise the value is milliseconds plus 900, so 30 minutes gives
    // 1,800,000 + 900 = 1,800,900.
    val millis = if (minutes == -2) {
        -2L
    } else if (minutes != 0) {
        minutes * 60 * 1000L + 900
    } else {
        -1L
    }

    // The third argument is 1 for live drag updates (playOnMainPlayer false) and 0 for the final
    // commit.
    GlobalContext.get().get<AudioServiceConnection>()
        .setTimedOff(minutes, millis, if (!playOnMainPlayer) 1 else 0)

    // The callback receives the clamped minutes, so an out-of-range drag leaves the slider at 0.
    onMinutePersisted(minutes)
}
