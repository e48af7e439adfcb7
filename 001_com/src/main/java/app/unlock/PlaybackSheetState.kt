package app.unlock

import app.audio.playback.TimedSegment
import app.service.coroutine.notifySpeedChangedCoroutine
import com.tencent.wehear.R
import com.tencent.wehear.service.ComplexSpeedInfo
import com.tencent.wehear.service.MineService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import scopes.AppScopes
import theme.DarkThemeColors
import theme.ThemeColors

/*
 * What the sheets of this package read beyond the shared names: their colour roles (each the
 * colour resource of the skin, the dark set giving the dark twin), the timer state under the
 * sleep-timer sheet's names, and the save of a picked speed.
 */

private fun ThemeColors.pick(light: Int, dark: Int): Int = if (this === DarkThemeColors) dark else light

val ThemeColors.textHighlight: Int
    get() = pick(R.color.wh_skin_support_color_00, R.color.wh_skin_support_dark_color_00)
val ThemeColors.tickMark: Int
    get() = pick(R.color.wh_skin_support_color_separator, R.color.wh_skin_support_dark_color_separator)
val ThemeColors.sheetBackground: Int
    get() = pick(R.color.wh_skin_support_color_panel_bg_02, R.color.wh_skin_support_dark_color_panel_bg_02)
val ThemeColors.panelBackground: Int
    get() = pick(R.color.wh_skin_support_color_block_bg_01, R.color.wh_skin_support_dark_color_block_bg_01)
val ThemeColors.badgeBackground: Int
    get() = pick(R.color.wh_skin_support_color_bg_01, R.color.wh_skin_support_dark_color_bg_01)

/** Fill of the round icon behind each entry of the track panels. */
val ThemeColors.contentColor: Int
    get() = pick(R.color.skin_color_icon_container_grey100, R.color.skin_color_icon_container_grey100_dark)
val ThemeColors.titleColor: Int get() = textPrimary
val ThemeColors.marqueeText: Int get() = textSecondary
val ThemeColors.buttonBackground: Int
    get() = pick(R.color.wh_skin_support_color_block_bg_01, R.color.wh_skin_support_dark_color_block_bg_01)
val ThemeColors.tertiaryText: Int get() = textTertiary

// AudioServiceConnection.setTimedOff(minutes, durationMs, inDrag) keeps the minutes in index, the
// duration (-1 off, -2 at the end of the episode) in start and 1 in mode while a drag is choosing.
val TimedSegment.minutes: Int get() = index
val TimedSegment.durationMs: Long get() = start
val TimedSegment.selectedMinutes: Int get() = if (mode == 1) index else 0
val TimedSegment.lastMinutes: Int get() = index
fun TimedSegment.endTime(): Long = computeEnd()

/**
 * Stores the picked speed: only for this playlist when [albumOnly], else as the shared speed,
 * dropping the playlist's own entry.
 */
fun MineService.commitSpeed(speed: Float, playListId: String, albumOnly: Boolean) {
    val info = ComplexSpeedInfo(if (albumOnly) playListId else "OVERALL_SITUATION_SPEED_ID")
    info.speed = speed
    AppScopes.global.launch(Dispatchers.IO) {
        notifySpeedChangedCoroutine(playListId, info, albumOnly)
    }
}
