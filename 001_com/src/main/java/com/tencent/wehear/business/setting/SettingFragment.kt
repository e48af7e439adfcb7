/*
 * Builds the top-level settings screen: two cards of bold list items plus a logout button, with
 * each item wired to a click action object that receives this fragment. onResume refreshes the
 * dark-mode item's detail text from the FollowSystemDarkMode feature, so coming back from the
 * dark-mode screen shows the current choice. onViewCreated adds an optional top-bar gesture,
 * observes login state through ObserverDispatcher, and launches a coroutine that decides which
 * marker the about item shows. The lateinit item fields are assigned in populateGroupList, which
 * must have run before onResume and that coroutine touch them.
 */
package com.tencent.wehear.business.setting

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.bonus.BonusHelper
import com.qmuiteam.qmui.kotlin.debounceClick
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.tencent.wehear.R
import com.tencent.wehear.module.feature.FollowSystemDarkMode
import com.tencent.wehear.module.version.AppUpdateManager
import app.version.UpdateRedDotCheck
import com.tencent.wehear.service.RedPointService
import com.tencent.weread.component.feature.Features
import app.util2.CommonUtils
import dimen.DimenUtils
import kotlinx.coroutines.launch
import app.observer.ObserverDispatcher
import util.AttrResolver
import app.setting.FollowWechatClickAction
import app.setting.ListBgColor17SkinAction
import app.setting.LogoutSheetClickHandler
import app.setting.SettingAboutClickAction
import app.setting.SettingClearCacheClickAction
import app.setting.SettingDarkModeClickAction
import app.setting.SettingPlayClickAction
import app.setting.SettingPrivacyClickAction
import app.setting.SettingSchemeClickAction
import views.ViewExtensions

class SettingFragment : BaseSettingFragment() {

    /**
     * Resolved lazily from the app-wide scope on first access, which happens inside the coroutine
     * launched in onViewCreated.
     */
    val redPointService: RedPointService by CommonUtils.getAppScope().inject()

    override fun getTitle(context: Context) = context.getString(R.string.setting)

    private lateinit var firstSection: QMUILinearLayout

    private lateinit var privacyItemView: QMUICommonListItemView

    private lateinit var clearCacheItemView: QMUICommonListItemView

    private lateinit var playItemView: QMUICommonListItemView

    private lateinit var darkModeControlItemView: QMUICommonListItemView

    private lateinit var aboutSection: QMUILinearLayout

    private lateinit var followWeChatItemView: QMUICommonListItemView

    private lateinit var aboutAppItemView: QMUICommonListItemView

    private lateinit var helperAndFeedBackItemView: QMUICommonListItemView

    lateinit var logoutItemView: QMUIButton

    override fun populateGroupList(groupList: QMUIGroupListView) {
        firstSection = addCardLayout(groupList)

        privacyItemView = addBoldListItem(groupList, getString(R.string.setting_privacy)).apply {
            ViewExtensions.onClick(this,
                block = SettingPrivacyClickAction(this@SettingFragment)
            )
        }

        clearCacheItemView = addBoldListItem(groupList, getString(R.string.setting_clear_cache)).apply {
            ViewExtensions.onClick(this,
                block = SettingClearCacheClickAction(this@SettingFragment)
            )
        }

        playItemView = addBoldListItem(groupList, getString(R.string.setting_play)).apply {
            ViewExtensions.onClick(this,
                block = SettingPlayClickAction(this@SettingFragment)
            )
        }

        darkModeControlItemView = addBoldListItem(groupList, getString(R.string.setting_dark_mode)).apply {
            ViewExtensions.onClick(this,
                block = SettingDarkModeClickAction(this@SettingFragment)
            )
        }

        // Items are created first and attached here. This addView order (play, dark mode, privacy,
        // clear cache) sets the display order, not the order in which the items were created
        // above.
        firstSection.addView(playItemView)
        firstSection.addView(darkModeControlItemView)
        firstSection.addView(privacyItemView)
        firstSection.addView(clearCacheItemView)


        aboutSection = addCardLayout(groupList)

        aboutAppItemView = addBoldListItem(groupList, getString(R.string.setting_about_app)).apply {
            // The tip sits on the right, where the update tip or red dot chosen in onViewCreated
            // appears.
            setTipPosition(QMUICommonListItemView.TIP_POSITION_RIGHT)
            ViewExtensions.onClick(this,
                block = SettingAboutClickAction(this@SettingFragment)
            )
        }

        followWeChatItemView = addBoldListItem(groupList, getString(R.string.setting_follow_wechat)).apply {
                ViewExtensions.onClick(this,
                    block = FollowWechatClickAction(this@SettingFragment)
                )
        }

        helperAndFeedBackItemView = addBoldListItem(groupList, getString(R.string.setting_helper_and_feedback)).apply {
            ViewExtensions.onClick(this,
                block = SettingSchemeClickAction(this@SettingFragment)
            )
        }

        // Display order in this card is about, follow, then help and feedback, regardless of
        // creation order.
        aboutSection.addView(aboutAppItemView)
        aboutSection.addView(followWeChatItemView)
        aboutSection.addView(helperAndFeedBackItemView)

        QMUIButton(groupList.context).apply {
            setText(R.string.logout)
            setRadius(DimenUtils.viewDimen(this, R.dimen.item_card_radius)
            )
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AttrResolver.getAttrDimen(context, R.attr.qmui_common_list_item_title_v_text_size).toFloat()
            )
            ViewExtensions.applySkin(this,
                block = ListBgColor17SkinAction
            )
            ViewExtensions.onClick(this,
                block = LogoutSheetClickHandler(this, this@SettingFragment)
            )
            // Stored before the guest check below, so logoutItemView is initialized even when the
            // button is never attached.
            logoutItemView = this
        }.also { button ->
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AttrResolver.getAttrDimen(context, R.attr.qmui_list_item_height)
            ).also { params ->
                params.topMargin = DimenUtils.dp(this, 16)
                params.rightMargin = DimenUtils.fragmentDimen(this, R.dimen.common_space_hor)
                // The left margin copies the right one, so the button is inset evenly on both
                // sides.
                params.leftMargin = params.rightMargin
                // Guests get no logout button in the list, although the button is still built and
                // configured.
                if (!authService.isGuest()) {
                    groupList.addView(button, params)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The cast assumes the feature holds a Boolean. When following is off the detail text is
        // set to empty, so a label left from an earlier visit does not remain.
        val isFollowSystemDarkMode = Features.get(FollowSystemDarkMode::class.java) as Boolean
        darkModeControlItemView.detailText = if (isFollowSystemDarkMode) {
            resources.getString(R.string.setting_dark_mode_follow_system)
        } else {
            ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (BonusHelper.isBonusEnabled()) {
            // The 200 ms debounce ignores rapid repeat taps. createShakeSheet may return null, in
            // which case nothing is shown.
            rootLayout.topBar.setOnClickListener(debounceClick(200L) {
                val bottomSheet = BonusHelper.createShakeSheet()
                bottomSheet?.show()
            })
        }

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed while
        // the fragment itself lives on.
        CommonUtils.getLoginStateLiveData().observe(viewLifecycleOwner, ObserverDispatcher(this, 11))

        // The checks run in priority order and stop at the first hit: update tip, then privacy red
        // dot, then use-agreement red dot. Both markers are cleared only when none applies. For
        // example, with an update available the red dots are never checked. The job is cancelled
        // with the view's lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            val isUpdate = UpdateRedDotCheck().checkAppCanShowUpdateRedDot()
            if (isUpdate) {
                aboutAppItemView.showNewTip(true)
                return@launch
            }
            // Reads the LiveData's current value once instead of observing it, so the result
            // reflects only the state at launch. A null value counts as no red dot.
            val existPrivacyRP = redPointService.getRedPointLiveData("podcast_privacy_agreement_2").value
            if (existPrivacyRP?.exist == true) {
                aboutAppItemView.showRedDot(true)
                return@launch
            }
            val existUseAgreementRP = redPointService.getRedPointLiveData("podcast_use_agreement_2").value
            if (existUseAgreementRP?.exist == true) {
                aboutAppItemView.showRedDot(true)
            } else {
                aboutAppItemView.showNewTip(false)
                aboutAppItemView.showRedDot(false)
            }
        }
    }
}
