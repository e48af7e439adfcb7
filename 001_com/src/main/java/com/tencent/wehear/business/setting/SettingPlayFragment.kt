package com.tencent.wehear.business.setting

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.central.PrefsProvider
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.CheckBox
import com.tencent.wehear.core.storage.entity.AccountSetting
import org.koin.core.context.GlobalContext
import com.tencent.wehear.app.storage.persist
import extensions.registerAutoRead
import util.AttrResolver

class SettingPlayFragment : BaseSettingFragment() {
    lateinit var skipAudioBeginEndItemView: QMUICommonListItemView
    lateinit var allowPlayWithNoFocusItemView: QMUICommonListItemView
    lateinit var allowDownloadUseMobileDataItemView: QMUICommonListItemView

    override fun populateGroupList(groupList: QMUIGroupListView) {
        // 跳过片头片尾
        skipAudioBeginEndItemView = addCheckBoxListItem(
            groupList,
            getString(R.string.setting_skip_audio_begin_end)
        ).also { itemView ->
            val checkBox = itemView.accessoryContainerView.getChildAt(0) as CheckBox
            // Gives this checkbox a fixed resource id, unlike the mobile-data checkbox below,
            // which gets a generated one.
            checkBox.id = R.id.setting_skip_audio_begin_end_id

            // The initial state is read through a new AccountSetting with registerAutoRead(true),
            // so it reflects the value stored when the list is built.
            val accountSetting = AccountSetting().apply { registerAutoRead(true) }
            checkBox.isChecked = accountSetting.skipAudioBeginEnd

            // Each toggle sends updateAccountSetting a new AccountSetting that sets only
            // skipAudioBeginEnd and is marked with persist(true).
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                updateAccountSetting(AccountSetting().apply {
                    registerAutoRead(true)
                    skipAudioBeginEnd = isChecked
                    persist(true)
                })
            }
        }

        // 无焦点播放
        allowPlayWithNoFocusItemView = addCheckBoxListItem(
            groupList,
            getString(R.string.setting_allow_play_with_no_focus)
        ).also { itemView ->
            val checkBox = itemView.accessoryContainerView.getChildAt(0) as CheckBox
            checkBox.id = R.id.setting_allow_play_with_no_focus

            val accountSetting = AccountSetting().apply { registerAutoRead(true) }
            checkBox.isChecked = accountSetting.allowPlayWithNoFocus

            checkBox.setOnCheckedChangeListener { _, isChecked ->
                AccountSetting().apply {
                    registerAutoRead(true)
                    allowPlayWithNoFocus = isChecked
                    persist(true)
                }
            }
        }

        allowDownloadUseMobileDataItemView = addCheckBoxListItem(
            groupList,
            getString(R.string.setting_allow_download_use_mobile_data)
        ).also { itemView ->
            val checkBox = itemView.accessoryContainerView.getChildAt(0) as CheckBox
            // No resource id exists for this checkbox, so a unique id is generated each time the
            // list is built.
            checkBox.id = View.generateViewId()

            // This option is kept in PrefsProvider preferences, not in AccountSetting. A missing
            // key reads as false, so mobile-data downloads start off.
            checkBox.isChecked = GlobalContext.get().get<PrefsProvider>().getDefaultPrefs()
                .getBoolean("setting_allow_download_use_mobile_data", false)
            // apply() queues the write without blocking the UI thread, so every toggle is stored
            // at once.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                GlobalContext.get().get<PrefsProvider>().editDefaultPrefs()
                    .putBoolean("setting_allow_download_use_mobile_data", isChecked)
                    .apply()
            }
        }

        // All three items share one card in the order added, each as tall as the theme's
        // qmui_list_item_height_higher.
        val cardLayout = addCardLayout(groupList)
        cardLayout.addView(skipAudioBeginEndItemView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AttrResolver.resolve(context, R.attr.qmui_list_item_height_higher)
        ))
        cardLayout.addView(allowPlayWithNoFocusItemView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AttrResolver.resolve(context, R.attr.qmui_list_item_height_higher)
        ))
        cardLayout.addView(allowDownloadUseMobileDataItemView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AttrResolver.resolve(context, R.attr.qmui_list_item_height_higher)
        ))
    }

    override fun getTitle(context: Context): String = context.getString(R.string.setting_play)
}
