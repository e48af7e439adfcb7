/*
 * Builds the account settings page as a single card holding one bold row with a chevron and a line
 * of detail text. Tapping the row does nothing locally: it builds a "cancelAccount" scheme URL and
 * hands it to schemeHandler. The page title comes from the setting_account string resource.
 */
package com.tencent.wehear.business.setting

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.tencent.wehear.R
import app.scheme.SchemeUrls
import views.applySkin
import com.qmuiteam.qmui.kotlin.onDebounceClick
import util.AttrResolver

class SettingPrivacyAccountFragment: BaseSettingFragment() {
    lateinit var accountItemView: QMUICommonListItemView

    override fun populateGroupList(groupList: QMUIGroupListView) {
        accountItemView = groupList.createItemView(
            null, "注销账号", "提交申请，删除所有数据，永久注销微信听书账号",
            QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        ).also {
            it.textView.typeface = Typeface.DEFAULT_BOLD
            it.applySkin {
                background(R.attr.qmui_skin_support_s_common_list_bg)
            }
            // Debounced clicks drop rapid repeat taps, so one burst of tapping opens the scheme
            // URL only once.
            it.onDebounceClick {
                schemeHandler.matches(SchemeUrls.create("cancelAccount", false).build())
            }
        }

        addCardLayout(groupList).apply {
            // The row height is read from the qmui_list_item_height_higher theme attribute instead
            // of a fixed value, giving the two-line row its taller size under the current theme.
            addView(accountItemView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AttrResolver.resolve(context, R.attr.qmui_list_item_height_higher)
            ))
        }
    }

    override fun getTitle(context: Context): String = context.getString(R.string.setting_account)
}
