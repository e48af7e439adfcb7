package com.tencent.wehear.business.member

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.combo.webview.ComboWebViewPool
import com.tencent.wehear.core.central.MemberPriceInfo
import com.tencent.wehear.core.central.MemberPriceItem

/** The price list under the property name the member screens use. */
val MemberPriceInfo.items: List<MemberPriceItem>? get() = getItems()

/** Jumps the list back to its first item. */
fun RecyclerView.scrollToTop() = scrollToPosition(0)

/** The web view pool object itself, under the name the buy page uses. */
val ComboWebViewPool.placeholder: ComboWebViewPool get() = this
