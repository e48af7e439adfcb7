/*
 * Builds the privacy settings page from four rows: account, teen mode, ad recommendation
 * management and a close-recommendation switch. Each navigation row builds a scheme URL and hands
 * it to schemeHandler. The switch reads its starting state from an AccountSetting. On each change
 * it saves a new setting, passes it to updateAccountSetting and sends an event to the React Native
 * side. All rows are created first and then placed, each in its own card, in this order: account,
 * teen mode, ads management, switch; the account and ads cards are added only when authService
 * reports no login.
 */
package com.tencent.wehear.business.setting

import android.content.Context
import android.util.Log
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.tencent.wehear.BuildConfig
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.CheckBox
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import of.AppScope
import kotlinx.coroutines.launch
import app.scheme.SchemeUrls
import com.tencent.wehear.app.storage.persist
import extensions.registerAutoRead
import com.qmuiteam.qmui.kotlin.onDebounceClick

class SettingPrivacyFragment : BaseSettingFragment() {
    lateinit var accountItemView: QMUICommonListItemView
    lateinit var closeRecommendItemView: QMUICommonListItemView
    lateinit var adsRecommendManagement: QMUICommonListItemView
    lateinit var parentalControlItemView: QMUICommonListItemView

    override fun populateGroupList(groupList: QMUIGroupListView) {
        // 账号
        accountItemView = addBoldListItem(groupList, getString(R.string.setting_account)).also {
            it.onDebounceClick {
                schemeHandler.matches(SchemeUrls.create("settingPrivacyAccount", false).build())
            }
        }

        // 广告推荐管理
        adsRecommendManagement =
            addBoldListItem(groupList, getString(R.string.setting_ads_recommend_management)).also { itemView ->
                itemView.onDebounceClick {
                    // The click work runs in the app-wide coroutine scope, and any exception is
                    // caught and logged inside the launched block.
                    AppScope.scope.launch {
                        try {
                            // 跳转到广告推荐管理页面
                            if (BuildConfig.DEBUG) {
                                schemeHandler.matches(SchemeUrls.create("wxAudioReactNative", false).put("rn_page", "/ads_recommend_management").build())
                            } else {
                                itemView.setDetailText("敬请期待")
                            }
                        } catch (err: Exception) {
                            Log.e(TAG, "fail on setDebouncedClickListener", err)
                        }
                    }
                }
            }

        // 关闭推荐
        closeRecommendItemView = addCheckBoxListItem(
            groupList,
            getString(R.string.setting_close_recommend),
            checkBoxId = R.id.setting_close_recommend_id
        ).also { itemView ->
            val checkBox = itemView.accessoryContainerView.getChildAt(0) as CheckBox

            // The checkbox is the first child of the accessory container, as created by
            // addCheckBoxListItem. Its starting value comes from an AccountSetting filled by
            // registerAutoRead(true), read once when the row is built.
            val accountSetting = AccountSetting().apply { registerAutoRead(true) }
            checkBox.isChecked = accountSetting.closeRecommend

            // isChecked is set before this listener is attached, so applying the starting value
            // does not trigger a save or a JS event.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                val accountSetting = AccountSetting().apply {
                    closeRecommend = isChecked
                }
                // The result of persist(true) is kept only for the log line below.
                val save = accountSetting.persist(true)
                // The saved object is then passed to updateAccountSetting, and a
                // closeRecommendChanged event carrying the new isChecked value is sent to the JS
                // side.
                updateAccountSetting(accountSetting)
                sendRNJSEvent(WRRCTNativeEvent.createCloseRecommendChanged(isChecked))
                Log.i(TAG, "checked: $isChecked, save: $save")
            }
        }

        parentalControlItemView = addBoldListItem(groupList, "青少年模式").also {
            it.onDebounceClick {
                schemeHandler.matches(SchemeUrls.create("settingTeensMode", true).build())
            }
        }

        // When logged in, this card and the ads card are skipped, leaving only the teen-mode and
        // switch cards.
        if (!authService.isLoggedIn()) {
            addCardLayout(groupList).apply {
                addView(accountItemView)
            }
        }

        addCardLayout(groupList).apply {
            addView(parentalControlItemView)
        }

        if (!authService.isLoggedIn()) {
            addCardLayout(groupList).apply {
                addView(adsRecommendManagement)
            }
        }

        addCardLayout(groupList).apply {
            addView(closeRecommendItemView)
        }
    }

    override fun getTitle(context: Context): String = context.getString(R.string.setting_privacy)
}
