package com.tencent.wehear.business.setting

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ui.binding.AboutBinding
import app.selvevia.UiStateObserver
import app.build.BuildInfo
import extensions.registerAutoRead
import app.observer.ObserverDispatcher
import app.setting.AboutPrivacyClickAction
import app.setting.AboutUserAgreementClickAction
import app.setting.MarketingLinkClickAction
import app.setting.PrivacyLinkClickAction
import app.setting.TopBarBackClickAction
import app.setting.UserProtocolClickAction
import app.topbar.TopBarScrollUtils
import widget.addBackButton
import app.util2.CommonUtils
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.deploy.KVUpgrade
import com.tencent.wehear.module.feature.BonusMode
import com.tencent.wehear.module.version.AppUpdateManager
import com.tencent.wehear.service.RedPointService
import com.tencent.weread.component.feature.Features
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AboutFragment : WehearFragment() {

    /**
     * Assigned in onCreateView, so setVersionText and anything else that reads it must run after
     * the view has been created.
     */
    lateinit var binding: AboutBinding

    var versionDetailShown = false

    /**
     * Set once the privacy-update marker was shown; the user-agreement marker then stays hidden,
     * so the two are never shown together.
     */
    @JvmField
    var pendingFlag = false
    /**
     * Only forwards to pendingFlag in both directions, so reading or writing either one has the
     * same effect.
     */
    var agreementRead: Boolean
        get() = pendingFlag
        set(value) {
            pendingFlag = value
        }

    val redPointService: RedPointService by CommonUtils.getAppScope().inject<RedPointService>()

    /**
     * With showDetail true, the text is the base version, a dot, the build number, a colon and
     * BuildInfo.revision(), giving "1.0.50.10106589:<revision>". Otherwise it is just "1.0.50".
     */
    fun setVersionText(showDetail: Boolean) {
        binding.appVersion.text = if (showDetail && 10106589.toString().isNotEmpty()) {
            "1.0.50." + 10106589 + ":" + BuildInfo.revision()
        } else {
            "1.0.50"
        }
    }

    /**
     * Both red points are consumed before the fragment is popped, so leaving by back clears the
     * privacy and user-agreement markers.
     */
    override fun onBackPressed() {
        redPointService.consumePoint("podcast_privacy_agreement_3")
        redPointService.consumePoint("podcast_use_agreement_3")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUpdateManager.syncUpdateInfo()
    }

    override fun onCreateView(): View {
        val binding = AboutBinding.inflate(layoutInflater, null, false)
        this.binding = binding
        binding.topbar.addBackButton(transitionType).onClick(block = TopBarBackClickAction(this))
        binding.appLogo.setOnLongClickListener(androidx.core.view.AppLongClickListener(this, 1))
        val scrollLayout = binding.scrollLayout
        val topbar = binding.topbar
        // Links the scroll container to the top bar so that the bar can react to the scroll
        // position.
        TopBarScrollUtils.bindScrollView(scrollLayout, topbar, true)
        binding.topbar.setTitle(R.string.setting_about)
        setVersionText(Features.get(BonusMode::class.java) as Boolean)
        val copyrightTemplate = resources.getString(R.string.about_copy_right_tencent_en)
        // The year comes from the device clock when the view is created and is not refreshed while
        // the screen stays open.
        val copyright = String.format(copyrightTemplate, Calendar.getInstance().get(Calendar.YEAR))
        binding.copyRightYear.text = copyright

        val userAgreement = binding.userAgreement
        // Each label gets a movement method before its span is attached, so that taps on the
        // ClickableSpan-style action are delivered.
        userAgreement.setMovementMethodDefault()
        val userAgreeText = SpannableStringBuilder()
        userAgreeText.append(userAgreement.resources.getString(R.string.user_protocol))
        val userProtocolClickAction = UserProtocolClickAction(userAgreement, this)
        userProtocolClickAction.needUnderline = true
        // The span runs from 0 to the full text length, so the whole label is the tap target with
        // an underline.
        userAgreeText.setSpan(userProtocolClickAction, 0, userAgreeText.length, 17)
        userAgreement.text = userAgreeText

        val privacyAgreement = binding.privacyAgreement
        privacyAgreement.setMovementMethodDefault()
        val privacyText = SpannableStringBuilder()
        privacyText.append(privacyAgreement.resources.getString(R.string.user_privacy))
        val privacyLinkClickAction = PrivacyLinkClickAction(privacyAgreement, this)
        privacyLinkClickAction.needUnderline = true
        privacyText.setSpan(privacyLinkClickAction, 0, privacyText.length, 17)
        privacyAgreement.text = privacyText

        val businessCooperation = binding.businessCooperation
        businessCooperation.setMovementMethodDefault()
        val cooperationText = SpannableStringBuilder()
        cooperationText.append(businessCooperation.resources.getString(R.string.business_cooperation))
        val marketingLinkClickAction = MarketingLinkClickAction(businessCooperation, this)
        marketingLinkClickAction.needUnderline = true
        cooperationText.setSpan(marketingLinkClickAction, 0, cooperationText.length, 17)
        businessCooperation.text = cooperationText

        val privacyUpdate = binding.privacyUpdate
        privacyUpdate.onClick(block = AboutPrivacyClickAction(this))
        val userAgreementUpdate = binding.userAgreementUpdate
        userAgreementUpdate.onClick(block = AboutUserAgreementClickAction(this))
        binding.privacyUpdate.setText("\u67e5\u770b\u653f\u7b56\u66f4\u65b0")
        binding.userAgreementUpdate.setText("\u67e5\u770b\u534f\u8bae\u66f4\u65b0")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This coroutine runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and never touches a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val upgrade = KVUpgrade()
            registerAutoRead(upgrade, true)
            // Reading upgrade.data is moved to Dispatchers.IO, and the result is handled back on
            // the main dispatcher that the launch uses.
            val data = withContext(Dispatchers.IO) {
                upgrade.data
            }
            // Null data, or data that is not newer, falls into the "latest" branch. That branch
            // hides both the update button and the content container.
            if (data != null && AppUpdateManager.isNewVersion(data)) {
                val tips = binding.appTips
                tips.text = tips.resources.getString(R.string.setting_about_tips_update)
                tips.skin {
                    textColor(R.attr.wh_skin_support_color_17)
                }
                binding.appUpdateBtn.visibility = View.VISIBLE
                binding.appUpdateBtn.setText(R.string.setting_about_button_update)
                val updateBtn = binding.appUpdateBtn
                updateBtn.onClick {
                    LogCollect.report(2, "")
                    AppUpdateManager.startUpgrade(data)
                }
                // The release notes container is only shown when there is non-empty content.
                // Otherwise its visibility is left as the layout sets it.
                if (data.content.length > 0) {
                    binding.appUpdateContainer.visibility = View.VISIBLE
                    binding.appUpdateContent.text = data.content
                }
            } else {
                val tips = binding.appTips
                tips.text = tips.resources.getString(R.string.setting_about_tips_is_latest)
                // The colour is applied directly for immediate effect, and the skin block
                // registers the same colour as an attribute so it follows skin changes.
                tips.setTextColor(ContextCompat.getColor(tips.context, R.color.wh_skin_support_color_08))
                tips.skin {
                    textColor(R.attr.wh_skin_support_color_08)
                }
                binding.appUpdateBtn.visibility = View.GONE
                binding.appUpdateContainer.visibility = View.GONE
            }
        }
        // Both observers are bound to viewLifecycleOwner, so they are removed along with the view
        // and are added again each time the view is recreated.
        redPointService.getPointHolder("podcast_privacy_agreement_3").observe(viewLifecycleOwner, ObserverDispatcher(this, 9))
        redPointService.getPointHolder("podcast_use_agreement_3").observe(viewLifecycleOwner, UiStateObserver(this, 18))
    }
}
