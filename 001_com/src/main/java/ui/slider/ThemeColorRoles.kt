package ui.slider

import com.tencent.wehear.R
import theme.DarkThemeColors
import theme.ThemeColors

/*
 * The further colour roles composables read from [theme.LocalThemeColors], each the colour resource
 * of the skin the colours belong to (the dark set gives the dark twin).
 */

private fun ThemeColors.pick(light: Int, dark: Int): Int = if (this === DarkThemeColors) dark else light

val ThemeColors.textColor: Int get() = textPrimary
val ThemeColors.primaryText: Int get() = textPrimary
val ThemeColors.albumNameText: Int get() = textPrimary
val ThemeColors.editText: Int get() = textPrimary
val ThemeColors.titleText: Int get() = textPrimary
val ThemeColors.secondaryText: Int get() = textSecondary
val ThemeColors.labelText: Int get() = textSecondary
val ThemeColors.subtitleText: Int get() = textSecondary
val ThemeColors.accent: Int get() = primary
val ThemeColors.linkColor: Int get() = primary
val ThemeColors.ratingText: Int get() = primary
val ThemeColors.highlightTextColor: Int get() = primary
val ThemeColors.divider: Int get() = border
val ThemeColors.hintText: Int
    get() = pick(R.color.descriptionTextColor, R.color.descriptionTextColor_dark)
val ThemeColors.disabled: Int
    get() = pick(R.color.skin_color_tertiary_n45_to_n2, R.color.skin_color_tertiary_n45_to_n2_dark)
val ThemeColors.iconTint: Int
    get() = pick(R.color.wehear_icon_color_jet, R.color.wehear_icon_color_jet_dark)
val ThemeColors.cardBackground: Int
    get() = pick(R.color.wh_skin_support_color_bg_02, R.color.wh_skin_support_dark_color_bg_02)
val ThemeColors.hintBackground: Int
    get() = pick(R.color.skin_color_icon_container_grey100, R.color.skin_color_icon_container_grey100_dark)
val ThemeColors.coverPlaceholder: Int get() = hintBackground
val ThemeColors.secondary: Int get() = hintBackground
val ThemeColors.sliderBackground: Int get() = pick(R.color.lin_app_2, R.color.lin_app_2_dark)
val ThemeColors.text: Int get() = textPrimary
val ThemeColors.subText: Int get() = textSecondary
val ThemeColors.placeholder: Int get() = hintBackground
val ThemeColors.colorAccent: Int get() = primary
val ThemeColors.backgroundColor: Int get() = hintBackground
val ThemeColors.backgroundOnColor: Int get() = textPrimary
val ThemeColors.colorControlBegin: Int
    get() = pick(R.color.combo_skin_support_round_button_gradient_left, R.color.combo_skin_support_round_button_gradient_left_dark)
val ThemeColors.colorControlEnd: Int
    get() = pick(R.color.combo_skin_support_round_button_gradient_right, R.color.combo_skin_support_round_button_gradient_right_dark)
val ThemeColors.switchThumbTint: Int get() = primary
val ThemeColors.colorControlUnfocused: Int get() = disabled
