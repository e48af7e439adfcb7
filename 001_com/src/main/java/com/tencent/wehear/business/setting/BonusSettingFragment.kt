/*
 * Builds a developer debug page by filling a QMUIGroupListView with six card sections: read-only
 * identity and device rows, feature-flag checkboxes, React Native and navigation tools, web page
 * shortcuts, market-rating helpers, and destructive actions. populateGroupList creates each row,
 * binds its click or checkbox handler and adds it to the card that addCardLayout returned.
 * Checkbox rows read their start state from Features or MineService and write every toggle
 * straight back to the same store. onViewCreated then keeps the network row current from a
 * connectivity flow, writing to currentNetworkItemView; populateGroupList must have assigned that
 * lateinit view before the first state is collected, or the access throws.
 */
package com.tencent.wehear.business.setting

import android.Manifest
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.tencent.wehear.R
import com.tencent.wehear.arch.WeHearFragmentActivity
import com.tencent.wehear.combo.view.CheckBox
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.module.feature.Beta
import com.tencent.wehear.module.feature.BonusMode
import com.tencent.wehear.module.feature.DeployEndPoint
import com.tencent.wehear.module.feature.FEConfigEndPoint
import com.tencent.wehear.module.feature.FeatureRNUseDevBundle
import com.tencent.wehear.module.feature.FeatureSSLSocketFactory
import com.tencent.wehear.module.feature.FeatureShowDebugInfo
import com.tencent.wehear.module.feature.FeatureTurnOffFeatureFullMode
import com.tencent.wehear.module.feature.Https
import com.tencent.wehear.module.feature.Official
import com.tencent.wehear.module.feature.ServiceEndPoint
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.bundles.BundleManager
import com.tencent.wehear.reactnative.bundles.RNManager
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.service.MineService
import com.tencent.weread.component.feature.Features
import app.setting.AudioDialogAction
import app.setting.BonusDialogAction
import app.setting.BundleNameComparator
import app.util.PlatformUtils
import app.bonus.BonusHelper
import app.central.IdentityProvider
import app.central.PrefsProvider
import app.central.SdkInitializer
import app.recorder.ToastUtil
import compat.NotificationChecker
import app.appScope
import app.album2.ActionDispatchListener
import app.cache.GlobalKoin
import com.qmuiteam.qmui.kotlin.dip
import ilink.ILinkService
import views.applySkin
import com.qmuiteam.qmui.kotlin.onDebounceClick
import app.network.connectivity.NetworkConnectivity
import app.activity.PermissionLauncher
import app.scheme.SchemeUrls
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper.getDensity
import com.qmuiteam.qmui.util.QMUIResHelper.getAttrDimen
import com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenHeight
import com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenWidth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext

/**
 * 开发者设置详情页
 */

class BonusSettingFragment : BaseSettingFragment() {

    /**
     * Koin's inject() resolves these lazily, on first use rather than when the fragment is
     * constructed.
     */
    private val settingsPrefs: PrefsProvider by inject()
    private val deviceInfo: IdentityProvider by inject()
    private val pushTokenProvider: SdkInitializer by inject()
    /**
     * Assigned while the network-state row is built in populateGroupList and read by the collector
     * in onViewCreated to replace that row's detail text.
     */
    lateinit var currentNetworkItemView: QMUICommonListItemView
    /**
     * Used only by the Patch test row to ask for READ_EXTERNAL_STORAGE; the string is the reason
     * shown to the user, and the trailing lambda is the result callback.
     */
    private val permissionRequester = PermissionLauncher(this, "用于选取图片以及本地音频内容发送或上传") { }

    /**
     * One row of the first card. copyable only picks the layout: false gives HORIZONTAL, true (the
     * default) gives VERTICAL. Every row gets the copy-on-click handler either way. label and
     * value may be null, for example when no account is signed in.
     */
    private class InfoItem(val label: String?, val value: String?, val copyable: Boolean = true)

    /**
     * Called to fill the list. Each card comes from addCardLayout, and each row is added to it
     * with container.addView; within a card, rows appear in the order they are added here.
     */
    override fun populateGroupList(groupList: QMUIGroupListView) {
        val items = mutableListOf<InfoItem>()

        /**
         * Vid is the only row built with copyable = false, so it is laid out horizontally; it is
         * null when vid() returns null.
         */
        items.add(InfoItem("Vid", authService.vid()?.toString(), false))
        /**
         * The safe-call chain gives null when there is no account scope or no Account in it, and
         * the row then has no detail value. The RefreshToken row below is read the same way.
         */
        items.add(InfoItem("OpenId", authService.accountScope()?.get<Account>()?.openid))
        items.add(InfoItem("ILinkUserId", ILinkService.getILinkId()))
        items.add(InfoItem("RefreshToken", authService.accountScope()?.get<Account>()?.refreshToken))
        items.add(InfoItem("DeviceID", deviceInfo.deviceId))
        /**
         * The value shown under this label is what getSdkVersion returns on the injected
         * SdkInitializer.
         */
        items.add(InfoItem("RomDeviceToken", pushTokenProvider.getSdkVersion()))
        /**
         * A constant string written into the code, not read at runtime.
         */
        items.add(InfoItem("GitCommitId", "2f1542bb64b08a492027ff9ec1c4fb2bd376a98d"))
        items.add(InfoItem("Density", getDensity(context).toString()))
        /**
         * Width and height in pixels joined by "x", for example 1080 and 2340 give "1080x2340".
         */
        items.add(InfoItem("WxH", "${getScreenWidth(context)}x${getScreenHeight(context)}"))

        /**
         * First card: the info rows, then the live network row and the notification row.
         */
        addCardLayout(groupList).let { container ->
            items.forEach { item ->
                groupList.createItemView(
                    null,
                    item.label,
                    item.value,
                    if (!item.copyable) QMUICommonListItemView.HORIZONTAL else QMUICommonListItemView.VERTICAL,
                    QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Sets the background through a skin attribute rather than a fixed colour, so
                    // it follows the current skin.
                    applySkin {
                        background(R.attr.qmui_skin_support_s_common_list_bg)
                    }
                    // The horizontal padding comes from the theme attribute, and the vertical
                    // padding is a fixed 12dp on top and bottom.
                    val padding = getAttrDimen(context, R.attr.qmui_content_padding_horizontal)
                    val paddingHalf = dip(12)
                    setPadding(padding, paddingHalf, padding, paddingHalf)
                    // Copies the detail text the row currently shows, not item.value, then
                    // confirms with a toast.
                    onDebounceClick {
                        BonusHelper.copyToClipboard(context, detailText.toString())
                        ToastUtil.show("成功复制到粘贴板")
                    }
                    container.addView(this)
                }
            }

            // The detail text is read once here; onViewCreated replaces it whenever the
            // connectivity flow emits a new state.
            groupList.createItemView(
                null,
                "当前网络状态",
                NetworkConnectivity.get(groupList.context.applicationContext).currentState().toString(),
                QMUICommonListItemView.HORIZONTAL,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                applySkin {
                    background(R.attr.qmui_skin_support_s_common_list_bg)
                }
                val padding = getAttrDimen(context, R.attr.qmui_content_padding_horizontal)
                val paddingHalf = dip(12)
                setPadding(padding, paddingHalf, padding, paddingHalf)
                // Saves the row so the flow collector in onViewCreated can update its detail text
                // later.
                currentNetworkItemView = this
                container.addView(this)
            }

            // Read once while the list is built; nothing on this page refreshes it if the
            // permission changes while the page stays open.
            val areNotificationsEnabled = NotificationChecker(requireContext()).isEnabled()

            groupList.createItemView(
                null,
                "当前通知权限状态",
                if (areNotificationsEnabled) "开" else "关",
                QMUICommonListItemView.HORIZONTAL,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                applySkin {
                    background(R.attr.qmui_skin_support_s_common_list_bg)
                }
                val padding = getAttrDimen(context, R.attr.qmui_content_padding_horizontal)
                val paddingHalf = dip(12)
                setPadding(padding, paddingHalf, padding, paddingHalf)
                container.addView(this)
            }

        }

        /**
         * Second card: switches for environments, protocol, debug display and feature behaviour.
         */
        addCardLayout(groupList).let { container ->
            addCheckBoxListItem(groupList, "开启彩蛋").apply {
                // addCheckBoxListItem is expected to put a CheckBox as the first accessory child;
                // any other view there makes this cast throw.
                val checkbox = accessoryContainerView.getChildAt(0) as CheckBox
                val initValue = Features.get<Boolean>(BonusMode::class.java)
                // isChecked is set before the listener is attached, so showing the stored value
                // does not trigger a write back.
                checkbox.isChecked = initValue
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        Features.set(BonusMode::class.java, true)
                        // Enabling the flag always stores true. The shake listener is registered
                        // on the accelerometer only on API 26 and above, and only when
                        // BonusHelper.isBonusFeatureOn() reports the feature on.
                        if (Build.VERSION.SDK_INT >= 26 && BonusHelper.isBonusFeatureOn()) {
                            // Takes the Application context from Koin's global container, so the
                            // sensor registration is not tied to this fragment's context.
                            val appContext = GlobalContext.get().get<Application>().applicationContext
                            val sl = BonusHelper.shakeListener
                            val sm = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                            sm.registerListener(
                                sl,
                                sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                SensorManager.SENSOR_DELAY_UI
                            )
                        }
                    } else {
                        Features.set(BonusMode::class.java, false)
                    }
                }
                container.addView(this)
            }

            addCheckBoxListItem(groupList, "测试环境").apply {
                val checkbox = accessoryContainerView.getChildAt(0) as CheckBox
                // Checked when the ServiceEndPoint instance currently in Features is a Beta.
                val endPointEnabled =
                    Features.of(ServiceEndPoint::class.java) is Beta
                checkbox.isChecked = endPointEnabled
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    val wrapper = Features.wrapper(ServiceEndPoint::class.java)
                    if (isChecked) {
                        // Stores candidates until the upcoming one is Beta, then the line after
                        // the loop stores Beta itself. This depends on storeInstance moving next()
                        // forward; if next() never returns Beta, the loop does not end.
                        while (wrapper.next() !is Beta) {
                            wrapper.storeInstance(wrapper.next())
                        }
                        wrapper.storeInstance(wrapper.next())
                    } else {
                        // Same stepping as the checked branch, stopping at and storing Official
                        // instead.
                        while (wrapper.next() !is Official) {
                            wrapper.storeInstance(wrapper.next())
                        }
                        wrapper.storeInstance(wrapper.next())
                    }
                }
                container.addView(this)
            }

            addCheckBoxListItem(groupList, "测试环境【升级】").apply {
                val checkbox = accessoryContainerView.getChildAt(0) as CheckBox
                // The Boolean type of Features.get is inferred from isChecked. The listener below
                // stores the new state unchanged, as do the Https, debug-info and
                // feature-full-mode rows.
                checkbox.isChecked = Features.get(DeployEndPoint::class.java)
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        Features.set(DeployEndPoint::class.java, true)
                    } else {
                        Features.set(DeployEndPoint::class.java, false)
                    }
                }
                container.addView(this)
            }

            addCheckBoxListItem(groupList, "测试环境【RN patch 请求】").apply {
                val checkbox = accessoryContainerView.getChildAt(0) as CheckBox
                checkbox.isChecked = Features.get(FEConfigEndPoint::class.java)
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        Features.set(FEConfigEndPoint::class.java, true)
                    } else {
                        Features.set(FEConfigEndPoint::class.java, false)
                    }
                }
                container.addView(this)
            }

            addCheckBoxListItem(groupList, "开启 Https").apply {
                val checkbox = accessoryContainerView.getChildAt(0) as CheckBox
                checkbox.isChecked = Features.get(Https::class.java)
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        Features.set(Https::class.java, true)
                    } else {
                        Features.set(Https::class.java, false)
                    }
                }
                container.addView(this)
            }

            addCheckBoxListItem(groupList, "显示测试信息").apply {
                val checkbox = accessoryContainerView.getChildAt(0) as CheckBox
                checkbox.isChecked = Features.get(FeatureShowDebugInfo::class.java)
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        Features.set(FeatureShowDebugInfo::class.java, true)
                    } else {
                        Features.set(FeatureShowDebugInfo::class.java, false)
                    }
                }
                container.addView(this)
            }

            addCheckBoxListItem(groupList, "忽略 SSL 错误").apply {
                val checkbox = accessoryContainerView.getChildAt(0) as CheckBox
                // Unlike most rows here, the checkbox state is passed straight to Features.set.
                checkbox.isChecked = Features.get(FeatureSSLSocketFactory::class.java)
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    Features.set(FeatureSSLSocketFactory::class.java, isChecked)
                }
                container.addView(this)
            }

            addCheckBoxListItem(groupList, "本地开启滤波器开关（设置后feature失效").apply {
                // This switch is stored by MineService through isLocalFilterOn and
                // setLocalFilterOn, not in Features. The service is fetched from GlobalKoin when
                // the row is built.
                val mineService = GlobalKoin.koin.get<MineService>()
                val checkbox = accessoryContainerView.getChildAt(0) as CheckBox
                checkbox.isChecked = mineService.isLocalFilterOn()
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    mineService.setLocalFilterOn(isChecked)
                }
                container.addView(this)
            }

            addCheckBoxListItem(groupList, "关闭Feature全量模式").apply {
                val checkbox = accessoryContainerView.getChildAt(0) as CheckBox
                checkbox.isChecked = Features.get(FeatureTurnOffFeatureFullMode::class.java)
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        Features.set(FeatureTurnOffFeatureFullMode::class.java, true)
                    } else {
                        Features.set(FeatureTurnOffFeatureFullMode::class.java, false)
                    }
                }
                container.addView(this)
            }
        }

        /**
         * Third card: React Native tools and dialogs that open pages from typed ids or schemes.
         */
        addCardLayout(groupList).let { container ->
            addCheckBoxListItem(groupList, "RN 连接电脑 Dev 服务").apply {
                val checkbox = accessoryContainerView.getChildAt(0) as CheckBox
                // The checkbox state is stored directly as the FeatureRNUseDevBundle flag.
                checkbox.isChecked = Features.get(FeatureRNUseDevBundle::class.java)
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    Features.set(FeatureRNUseDevBundle::class.java, isChecked)
                }
                container.addView(this)
            }
            addBoldListItem(groupList, "打开 RN 界面").let {
                it.onDebounceClick {
                    // An edit-text dialog prefilled with the store top-list module name.
                    // Confirming hands the dialog to BonusDialogAction with index 0, and what that
                    // index does is decided inside BonusDialogAction.
                    QMUIDialog.EditTextDialogBuilder(it.context).apply {
                        setSkinManager(QMUISkinManager.defaultInstance(activity))
                        setDefaultText(Constants.RNStoreTopListModule.moduleName)
                        setPlaceholder("请输入component name")
                        addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEUTRAL, BonusDialogAction(this, this@BonusSettingFragment, 0))
                        show()
                    }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "查看本地 bundleInfo").let {
                it.onDebounceClick {
                    // If there are no local bundles, the click does nothing and gives no feedback.
                    val localBundlesInfo = BundleManager.getLocalBundlesInfo()
                    if (localBundlesInfo.isNotEmpty()) {
                        val builder = QMUIBottomSheet.BottomListSheetBuilder(it.context).apply {
                            setSkinManager(QMUISkinManager.defaultInstance(it.context))
                            setGravityCenter(true)
                            // Entries are sorted with BundleNameComparator; each item shows the
                            // bundle key and patch version on two lines.
                            localBundlesInfo.sortedWith(BundleNameComparator()).forEach { fileInfo ->
                                addItem("Key:${BundleManager.getBundleKey(fileInfo.bundleName)}\nversion:${fileInfo.patchVersion}")
                            }
                        }
                        builder.build().show()
                    }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "查看正在使用 bundleInfo").let {
                it.onDebounceClick {
                    // Each entry has a key and a value: the key is passed to getBundleKey and the
                    // value is shown as the version, in the order the entries come back, without
                    // sorting.
                    val localBundles = RNManager.getLocalBundle()
                    if (localBundles.isNotEmpty()) {
                        val builder = QMUIBottomSheet.BottomListSheetBuilder(it.context).apply {
                            setSkinManager(QMUISkinManager.defaultInstance(it.context))
                            setGravityCenter(true)
                            localBundles.forEach { fileInfo ->
                                addItem("Key:${BundleManager.getBundleKey(fileInfo.key)}\nversion:${fileInfo.value}")
                            }
                        }
                        builder.build().show()
                    }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "查看patch后 bundleInfo").let {
                it.onDebounceClick {
                    val localBundlesInfo = BundleManager.getLocalBundlesInfo()
                    // The emptiness check is on the unfiltered list, so if no bundle has
                    // patchVersion > 0 the sheet still opens with no items.
                    if (localBundlesInfo.isNotEmpty()) {
                        val builder = QMUIBottomSheet.BottomListSheetBuilder(it.context).apply {
                            setSkinManager(QMUISkinManager.defaultInstance(it.context))
                            setGravityCenter(true)
                            // Keeps only bundles whose patchVersion is above 0, for example
                            // versions 0, 2 and 5 leave the bundles with 2 and 5.
                            localBundlesInfo.filter {
                                it.patchVersion > 0
                            }.forEach { fileInfo ->
                                addItem("Key:${BundleManager.getBundleKey(fileInfo.bundleName)}\nversion:${fileInfo.patchVersion}")
                            }
                        }
                        builder.build().show()
                    }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "重启RN").let {
                it.onDebounceClick {
                    // The toast says the restart happens once the app goes to the background; the
                    // click itself only calls RNManager.testReload.
                    ToastUtil.show("切到后台将进行重启")
                    RNManager.testReload()
                }
                container.addView(it)
            }
            // Same label and prefilled module name as the earlier RN row, but confirming goes to
            // AudioDialogAction with index 0 instead of BonusDialogAction.
            addBoldListItem(groupList, "打开 RN 界面").let {
                it.onDebounceClick {
                    QMUIDialog.EditTextDialogBuilder(it.context).apply {
                        setSkinManager(QMUISkinManager.defaultInstance(activity))
                        setDefaultText(Constants.RNStoreTopListModule.moduleName)
                        setPlaceholder("请输入component name")
                        addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEUTRAL, AudioDialogAction(this, this@BonusSettingFragment, 0))
                        show()
                    }
                }
                container.addView(it)
            }
            // A plain row with no accessory; a click pushes a SimpleReactFragment whose arguments
            // are built from Constants.RNTestPages with the other two arguments null.
            groupList.createItemView(null, "RN Test Page", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE).let {
                it.onDebounceClick {
                    startFragment(
                        SimpleReactFragment.newInstance(
                            SimpleReactFragment.createArguments(Constants.RNTestPages, null, null)
                        )
                    )
                }
                container.addView(it)
            }
            groupList.createItemView(null, "音量测试", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE).let {
                it.onDebounceClick {
                    // Builds a volumeTest scheme URL and hands it to schemeHandler; the Boolean
                    // that matches returns is ignored.
                    val builder = SchemeUrls.create("volumeTest", false)
                    schemeHandler.matches(builder.build())
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "打开新界面").let {
                it.onDebounceClick {
                    // The dialog starts empty. Each of the following dialog rows passes its own
                    // action class and index, and the entered text is handled by that class.
                    QMUIDialog.EditTextDialogBuilder(it.context).apply {
                        setSkinManager(QMUISkinManager.defaultInstance(activity))
                        setDefaultText("")
                        setPlaceholder("请输入 scheme")
                        addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEUTRAL, BonusDialogAction(this, this@BonusSettingFragment, 1))
                        show()
                    }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "打开播放器").let {
                it.onDebounceClick {
                    QMUIDialog.EditTextDialogBuilder(it.context).apply {
                        setSkinManager(QMUISkinManager.defaultInstance(activity))
                        setDefaultText("")
                        setPlaceholder("请输入 albumId")
                        addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEUTRAL, AudioDialogAction(this, this@BonusSettingFragment, 1))
                        show()
                    }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "打开「听单」播放器").let {
                it.onDebounceClick {
                    QMUIDialog.EditTextDialogBuilder(it.context)
                        .apply {
                            setSkinManager(QMUISkinManager.defaultInstance(activity))
                            // Prefilled with the last value stored under bonus_tracklist_id in the
                            // common prefs, or empty if there is none. The same key is passed to
                            // ActionDispatchListener with index 2.
                            setDefaultText(GlobalContext.get().get<PrefsProvider>().getCommonPrefs().getString("bonus_tracklist_id", ""))
                            setPlaceholder("请输入 trackListId")
                            addAction(0, "确定", 1, ActionDispatchListener(this, "bonus_tracklist_id", this@BonusSettingFragment, 2))
                            show()
                        }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "开始录制").let {
                it.onDebounceClick {
                    QMUIDialog.EditTextDialogBuilder(it.context)
                        .apply {
                            setSkinManager(QMUISkinManager.defaultInstance(activity))
                            // Prefilled with a fixed album id written into the code.
                            setDefaultText("3110026059")
                            setPlaceholder("请输入 albumId")
                            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEUTRAL, AudioDialogAction(this, this@BonusSettingFragment, 2))
                            show()
                        }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "打开 Profile").let {
                it.onDebounceClick {
                    QMUIDialog.EditTextDialogBuilder(it.context)
                        .apply {
                            setSkinManager(QMUISkinManager.defaultInstance(activity))
                            setDefaultText("")
                            setPlaceholder("请输入 vid")
                            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEUTRAL, BonusDialogAction(this, this@BonusSettingFragment, 2))
                            show()
                        }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "打开主题").let {
                it.onDebounceClick {
                    QMUIDialog.EditTextDialogBuilder(it.context)
                        .apply {
                            setSkinManager(QMUISkinManager.defaultInstance(activity))
                            setDefaultText("")
                            setPlaceholder("请输入 topicId")
                            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEUTRAL, AudioDialogAction(this, this@BonusSettingFragment, 3))
                            show()
                        }
                }
                container.addView(it)
            }
        }

        /**
         * Fourth card: shortcuts that open web pages through the browse scheme.
         */
        addCardLayout(groupList).let { container ->
            addBoldListItem(groupList, "jsApi").let {
                it.onDebounceClick {
                    // Opens the browse scheme with a fixed url and a title parameter; the Freego
                    // row below builds the same scheme with only a url.
                    schemeHandler.matches(
                        SchemeUrls.create("browse", true).apply {
                            put("url", "https://debug.example/page/test")
                            put("title", "jsApi 调试")
                        }.build())
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "打开 Webview 界面").let {
                it.onDebounceClick {
                    QMUIDialog.EditTextDialogBuilder(it.context)
                        .apply {
                            setSkinManager(QMUISkinManager.defaultInstance(activity))
                            setPlaceholder("请输入url")
                            // The entered url is handled by BonusDialogAction under index 3.
                            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEUTRAL, BonusDialogAction(this, this@BonusSettingFragment, 3))
                            show()
                        }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "Freego").let {
                it.onDebounceClick {
                    schemeHandler.matches(
                        SchemeUrls.create("browse", true).apply {
                            put("url", "https://debug.example/freego")
                        }.build())
                }
                container.addView(it)
            }
        }

        /**
         * Fifth card: helpers for the app-market rating prompt.
         */
        addCardLayout(groupList).let { container ->
            addBoldListItem(groupList, "清除应用市场评分已跳转标记").let {
                it.onDebounceClick {
                    // Runs only when a vid exists: it writes false under guide_to_market_rating in
                    // that user's prefs and shows a toast. With no vid, the click does nothing.
                    val vid = authService.vid()
                    if (vid != null) {
                        settingsPrefs.editUserPrefs(vid).putBoolean("guide_to_market_rating", false)
                        ToastUtil.show("清除成功")
                    }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "显示跳转应用市场评分浮层").let {
                it.onDebounceClick {
                    val activity = requireActivity()
                    // A false result from showGoMarketSheet is reported as no app market found.
                    if (!WeHearFragmentActivity.showGoMarketSheet(activity, schemeFrameViewModel)) {
                        ToastUtil.show("未找到应用市场")
                    }
                }
                container.addView(it)
            }
        }

        /**
         * Sixth card: subscription clearing, patch testing, a forced crash and clearing app data.
         */
        addCardLayout(groupList).let { container ->
            addBoldListItem(groupList, "清除订阅列表").let {
                it.onDebounceClick {
                    // Launched in appScope rather than the view's scope, so the work is not
                    // cancelled when this page is closed.
                    appScope.launch {
                        app.bonus.ClearSubscriptionCoroutine()
                    }
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "Patch 测试（/sdcard/patch.apk）").let {
                it.onDebounceClick {
                    // Only requests storage read permission; this page does nothing further after
                    // the request returns.
                    permissionRequester.requestPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "杀死主进程").let {
                it.onDebounceClick {
                    // Throws from the click handler with nothing to catch it, so the exception is
                    // uncaught on the main thread and ends the process.
                    throw RuntimeException("make a crash")
                }
                container.addView(it)
            }
            addBoldListItem(groupList, "清除 App 全部数据").let {
                it.onDebounceClick {
                    // Runs the shell command "pm clear" with this app's package name.
                    Runtime.getRuntime().exec("pm clear ${it.context.applicationContext.packageName}")
                }
                container.addView(it)
            }
        }
    }

    /**
     * Fixed page title, independent of the context argument.
     */
    override fun getTitle(context: Context): String = "调试"

    companion object {
        const val FLAG = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // repeatOnLifecycle(STARTED) starts collecting when the view is started, cancels when it
        // stops, and starts again on the next start, so the network row is only updated while the
        // page is visible.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val connectivity = NetworkConnectivity.get(view.context.applicationContext)
                // collectLatest cancels the handling of an earlier state if a newer one arrives
                // first, so the row ends up showing the latest state.
                connectivity.stateFlow().collectLatest { state ->
                    withContext(Dispatchers.Main) {
                        // The update is wrapped in withContext(Dispatchers.Main), so the text view
                        // is only touched on the main thread.
                        currentNetworkItemView.detailTextView.text = state.toString()
                    }
                }
            }
        }
    }
}
