package com.tencent.wehear.business.member

import androidx.recyclerview.widget.RecyclerView
import theme.ThemeColors
import com.tencent.wehear.combo.webview.ComboWebViewPool
import com.tencent.wehear.core.central.MemberPriceInfo
import com.tencent.wehear.core.central.MemberPriceItem
import com.tencent.wehear.module.font.FontRepo

/** The price list under the property name the member screens use. */
val MemberPriceInfo.items: List<MemberPriceItem>? get() = getItems()

/** Jumps the list back to its first item. */
fun RecyclerView.scrollToTop() = scrollToPosition(0)

/** The web view pool object itself, under the name the buy page uses. */
val ComboWebViewPool.placeholder: ComboWebViewPool get() = this

/** The text colour roles of the member page, from the skin's colour set. */
val ThemeColors.primaryText: Int get() = textPrimary
val ThemeColors.secondaryText: Int get() = textSecondary

/** Prices are set in the DIN number font; other text in the system font. */
fun FontRepo.numberTypeface() = dinBoldTypeface

fun FontRepo.textTypeface() = systemDefaultTypeface
