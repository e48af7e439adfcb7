/*
 * Builds the dark-mode settings screen. It has a follow-system checkbox card at the top and, below
 * it, a card with the manual light and dark choices. Choices are saved to the Features store
 * (FollowSystemDarkMode and DarkModeHumanChooseDark) and applied through viewModel's changeMode or
 * applyDefaultNightModeFollowSystem, and each one is followed by a LogCollect status entry.
 * ItemSwitchListener keeps the check marks in step with mode changes while the fragment is
 * started. populateGroupList must run before that listener fires, because the listener touches the
 * lateinit item views.
 */
package com.tencent.wehear.business.setting

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.CheckBox
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.feature.DarkModeHumanChooseDark
import com.tencent.wehear.module.feature.FollowSystemDarkMode
import com.tencent.weread.component.feature.Features
import org.koin.core.component.inject
import util.AttrResolver
import com.qmuiteam.qmui.skin.QMUISkinManager
import theme.applyDefaultNightModeFollowSystem
import theme.DarkModeStateListener
import theme.addDarkModeStateListener
import theme.changeMode
import theme.mode
import theme.removeDarkModeStateListener
import views.ViewExtensions

class SettingDarkModeFragment : BaseSettingFragment() {

    /**
     * Skin manager whose mode value (1 or 2 as used below) the whole screen reads and changes. It
     * is resolved lazily through Koin on first access.
     */
    private val viewModel by inject<QMUISkinManager>()

    private lateinit var followSystemItemView: QMUICommonListItemView
    private lateinit var humanLightModeItemView: QMUICommonListItemView
    private lateinit var humanDarkModeItemView: QMUICommonListItemView

    /**
     * One instance is created with the fragment, so the same object can be added in onStart and
     * removed in onStop.
     */
    private val modeChangeListener = ItemSwitchListener()
    /**
     * Card holding both manual items. It is hidden while the mode follows the system and shown
     * otherwise.
     */
    private lateinit var humanModeControlContainer: LinearLayout

    override fun populateGroupList(groupList: QMUIGroupListView) {

        followSystemItemView = addCheckBoxListItem(groupList, getString(R.string.setting_dark_mode_follow_system), checkBoxId = R.id.setting_dark_mode_follow_system_id).apply {
            orientation = LinearLayout.HORIZONTAL
            detailText = "开启后，将跟随系统打开或关闭深色模式"
        }

        addCardLayout(groupList).apply {
            addView(followSystemItemView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AttrResolver.getAttrDimen(this@SettingDarkModeFragment.context, R.attr.qmui_list_item_height_higher)))
        }

        // 自定义浅色模式ItemView，模式值 1 表示浅色
        val darkModeHumanLightViewModel = addCheckedListItem(groupList, getString(R.string.setting_dark_mode_light))
        humanLightModeItemView = darkModeHumanLightViewModel.apply {
            // The first accessory child is the check mark. It is set from the current mode only
            // here; later updates come from ItemSwitchListener.
            accessoryContainerView.getChildAt(0).visibility =
                if (viewModel.mode ==
                    1) View.VISIBLE else View.GONE
            val onClickListener:(view: View) -> Unit = {
                if (viewModel.mode != 1) {
                    Features.set(DarkModeHumanChooseDark::class.java, false)
                    viewModel.changeMode(1)
                    LogCollect.logPatchStatus(1,"isAppDarkMode=0&isFollowSystem=0")
                }
            }
            ViewExtensions.onClick(this, block = onClickListener)
        }


        // 自定义深色模式ItemView，模式值 2 表示深色
        val darkModeHumanDarkModeViewModel = addCheckedListItem(groupList, getString(R.string.setting_dark_mode_dark))
        humanDarkModeItemView = darkModeHumanDarkModeViewModel.apply {
            accessoryContainerView.getChildAt(0).visibility =
                if (viewModel.mode ==
                    2) View.VISIBLE else View.GONE
            val onClickListener: (view: View) -> Unit = {
                if (viewModel.mode != 2) {
                    Features.set(DarkModeHumanChooseDark::class.java, true)
                    viewModel.changeMode(2)
                    LogCollect.logPatchStatus(1, "isAppDarkMode=1&isFollowSystem=0")
                }
            }
            ViewExtensions.onClick(this, block = onClickListener)
        }

        humanModeControlContainer = addCardLayout(groupList).apply {
            addView(humanLightModeItemView)
            addView(humanDarkModeItemView)
        }

        // Assumes the follow-system item's first accessory child is the CheckBox; the cast throws
        // otherwise.
        val followSystemSwitch = (followSystemItemView.accessoryContainerView.getChildAt(0)) as CheckBox
        followSystemSwitch.setOnCheckedChangeListener { _, b: Boolean ->
            Features.set(FollowSystemDarkMode::class.java, b)
            // Turning follow-system off restores the last manual choice. For example, if dark was
            // picked last, DarkModeHumanChooseDark is true and mode 2 is applied.
            if (!b) {
                val isChooseDark = Features.get<Boolean>(DarkModeHumanChooseDark::class.java)
                // 按用户上次手动选择的模式恢复
                if (isChooseDark) {
                    viewModel.changeMode(2)
                } else {
                    viewModel.changeMode(1)
                }
                humanModeControlContainer.visibility = View.VISIBLE
            } else {
                // Turning it on derives the mode from the current system configuration and hides
                // the manual choices.
                viewModel.applyDefaultNightModeFollowSystem(groupList.resources.configuration)
                humanModeControlContainer.visibility = View.GONE
            }
            // Mode is read after the change so the log shows the result. For example, following a
            // dark system gives mode 2 and logs isAppDarkMode=1&isFollowSystem=1.
            val isDarkMode = if (viewModel.mode == 2) 1 else 0
            LogCollect.logPatchStatus(1, "isAppDarkMode=$isDarkMode&isFollowSystem=${if(b) 1 else 0}")
        }
        // Set after the listener is attached. A stored true differs from the unchecked default, so
        // it fires the listener, which applies the system mode, hides the manual card and logs. A
        // stored false changes nothing and leaves the card visible.
        followSystemSwitch.isChecked = Features.get(FollowSystemDarkMode::class.java)
    }

    override fun getTitle(context: Context) = context.getString(R.string.setting_dark_mode)


    /**
     * 用于监听模式发生改变
     */
    inner class ItemSwitchListener: DarkModeStateListener {
        // Any mode other than 2 counts as light here, so after each call exactly one of the two
        // marks is visible.
        override fun onSkinModeChange(
            ctx: Context,
            newMode: Int,
            needRefresh: Boolean
        ) {
            if (newMode == 2){
                humanLightModeItemView.accessoryContainerView.getChildAt(0).visibility = View.GONE
                humanDarkModeItemView.accessoryContainerView.getChildAt(0).visibility = View.VISIBLE
            } else {
                humanLightModeItemView.accessoryContainerView.getChildAt(0).visibility = View.VISIBLE
                humanDarkModeItemView.accessoryContainerView.getChildAt(0).visibility = View.GONE
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Paired with removal in onStop, so the manager stops calling into this fragment's views
        // once it is no longer started.
        viewModel.addDarkModeStateListener(modeChangeListener)
    }

    override fun onStop() {
        super.onStop()
        viewModel.removeDarkModeStateListener(modeChangeListener)
    }
}
