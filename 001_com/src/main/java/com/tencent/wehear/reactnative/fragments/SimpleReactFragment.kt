/*
 * Hosts a React Native page inside a native screen with a QMUI top bar, and builds the argument
 * bundles that home tabs and other screens use to open such pages. Factory methods pack the
 * module, native props, init props and scheme flags into a Bundle through createArguments, and the
 * base fragment reads them back as rnModule, nativeProps and rnInitProps. onCreateView builds an
 * RNRootViewComponent, installs a size callback that reports page dimensions to JS, and sets up
 * the top bar from nativeProps. After the view exists, bus observers tied to the view lifecycle
 * route nav-bar and native-prop events into handlers; each handler checks the event's rnAppId
 * before it rebuilds the title, buttons, background or status bar style. rootView is lateinit and
 * only assigned in onCreateView, so several overrides check isInitialized and return fallback
 * values before then.
 */
package com.tencent.wehear.reactnative.fragments

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.bumptech.glide.Glide
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableType
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.NavTabPagerSubNavFragment
import com.tencent.wehear.business.home.ExploreFragment
import com.tencent.wehear.business.home.ExploreNavFragment
import com.tencent.wehear.business.home.TimelineFragment
import com.tencent.wehear.business.home.mine.MineFragment
import com.tencent.wehear.business.home.mine.MineNavFragment
import com.tencent.wehear.business.home.subscribe.MineListenFragment
import com.tencent.wehear.business.home.subscribe.SubscribeNotifyFragment
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.module.feature.FeatureRNDebug
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.component.RNRootViewComponent
import com.tencent.wehear.reactnative.event.RNSetNativePropsEvent
import com.tencent.wehear.reactnative.event.RNSetNavBarPropsEvent
import com.tencent.wehear.reactnative.ext.getArraySafe
import com.tencent.wehear.reactnative.ext.getBooleanSafe
import com.tencent.wehear.reactnative.ext.getDoubleSafe
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.reactnative.util.StatusBarHeightHelper
import com.tencent.wehear.service.MineService
import com.tencent.wehear.service.RedPointService
import com.tencent.weread.component.feature.Features
import org.koin.core.context.GlobalContext.get
import app.util2.CommonUtils.Companion.runWithLoginScope
import app.display.DensityUtil
import kotlinx.coroutines.launch
import app.central.AppLoggers
import com.qmuiteam.qmui.util.QMUIResHelper
import app.reactnative.wizard.ReactNativeService
import widget.addBackButton
import app.central.MemberRepository
import app.topbar.ViewInsetsUtils
import app.topbar.TopBarScrollUtils
import com.qmuiteam.qmui.kotlin.clearSkin
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import java.util.HashMap
import java.util.Locale

open class SimpleReactFragment: BaseReactFragment() {
    companion object {
        /**
         * Wraps a caller-built bundle unchanged, so the bundle must already hold the keys that
         * createArguments writes.
         */
        fun newInstance(arguments: Bundle): SimpleReactFragment {
            return SimpleReactFragment().apply {
                this.arguments = arguments
            }
        }

        /**
         * Wraps the mine RN page in MineNavFragment. The nav bar is shown and content lies under
         * it, with no back button; scheme is not read here.
         */
        fun newInstanceForMineList(scheme: String): NavTabPagerSubNavFragment {
            val nativeProps = NativeProps.Builder()
                .isUnderNeathNavBar(true)
                .isHideNavBar(false)
                .isNeedNavBarBack(false)
                .buildBundle()

            // The RN arguments are nested under a separate qmui key beside the destination
            // fragment class name, rather than set as this fragment's own arguments.
            return MineNavFragment().apply {
                this.arguments = Bundle().apply {
                    putString("qmui_argument_dst_fragment", MineFragment::class.java.name)
                    putBundle(
                        "qmui_argument_fragment_arg",
                        createArguments(Constants.RNMineModule, nativeProps, null)
                    )
                }
            }
        }

        /**
         * Unlike the mine and store tabs, the timeline fragment gets the RN arguments directly,
         * with no nav wrapper.
         */
        fun newInstanceForTimeline(): TimelineFragment {
            val nativeProps = NativeProps.Builder()
                .isUnderNeathNavBar(true)
                .isHideNavBar(false)
                .isNeedNavBarBack(false)
                .buildBundle()

            return TimelineFragment().apply {
                this.arguments = createArguments(Constants.RNTimeline, nativeProps, null)
            }
        }

        /**
         * Same wrapping pattern as the mine list, but the nav bar is hidden, so the RN page draws
         * its own header.
         */
        fun newInstanceForStoreList(scheme: String): NavTabPagerSubNavFragment {
            val nativeProps = NativeProps.Builder()
                .isUnderNeathNavBar(true)
                .isHideNavBar(true)
                .isNeedNavBarBack(false)
                .buildBundle()

            return ExploreNavFragment().apply {
                this.arguments = Bundle().apply {
                    putString("qmui_argument_dst_fragment", ExploreFragment::class.java.name)
                    putBundle(
                        "qmui_argument_fragment_arg",
                        createArguments(Constants.RNStoreListModule, nativeProps, null)
                    )
                }
            }
        }

        /**
         * currentSubscribeTab travels in the initProps bundle, and the scroll callback is stored
         * on the fragment for later use.
         */
        fun newInstanceForSubscribeNotify(currentSubscribeTab: Int, onAlreadyScroll: (Int, Boolean) -> Unit): SubscribeNotifyFragment {
            val nativeProps = NativeProps.Builder()
                .isUnderNeathNavBar(true)
                .isHideNavBar(true)
                .isNeedNavBarBack(false)
                .buildBundle()

            return SubscribeNotifyFragment().apply {
                val extra = Bundle()
                extra.putInt("currentSubscribeTab", currentSubscribeTab)
                this.arguments = createArguments(Constants.RNSubscriptionListenList, nativeProps, extra)
                this.listener = onAlreadyScroll
            }
        }

        /**
         * Passing an empty Bundle ends the same way as passing null, because createArguments
         * supplies a new Bundle and adds rnDebug either way.
         */
        fun newInstanceForMyListenInfoList(onAlreadyScroll: (Int, Boolean) -> Unit): MineListenFragment {
            val nativeProps = NativeProps.Builder()
                .isUnderNeathNavBar(true)
                .isHideNavBar(true)
                .isNeedNavBarBack(false)
                .buildBundle()

            return MineListenFragment().apply {
                this.arguments = createArguments(Constants.RNMyListenInfoList, nativeProps, Bundle())
                this.tabSelectionListener = onAlreadyScroll
            }
        }

        /**
         * Builds the argument bundle read back by the base fragment. rnModule must be Serializable
         * for putSerializable. The initProps bundle always gains an rnDebug flag taken from the
         * feature switch. originParams only fill keys that are not yet present, so they can never
         * replace the module, props or scheme flags.
         */
        fun createArguments(
            rnModule: RNModule,
            nativeProps: Bundle?,
            initProps: Bundle?,
            scheme: String? = null,
            originParams: Map<String, String>? = null
        ): Bundle {
            val arguments = Bundle()
            arguments.putSerializable("rnModule", rnModule)
            arguments.putBundle("nativeProps", nativeProps)
            arguments.putBundle(
                "initProps",
                (initProps ?: Bundle()).also {
                    it.putBoolean("rnDebug", Features.get(FeatureRNDebug::class.java))
                }
            )
            // A null, empty or whitespace-only scheme such as "  " sets no scheme flags.
            if (scheme != null && !scheme.isBlank()) {
                // 是由 scheme 触发的参数，有特殊要求的参数不覆盖
                arguments.putBoolean("__qmui_arg_from_scheme", true)
                arguments.putString("__qmui_arg_origin_scheme", scheme)
            }
            // Example: with originParams {"rnModule": "x", "id": "5"}, only "id" is added, because
            // "rnModule" was already written above.
            originParams?.forEach { (param, value) ->
                if (!arguments.containsKey(param)) {
                    arguments.putString(param, value)
                }
            }
            return arguments
        }
    }

    /**
     * Assigned only in onCreateView. Code that can run earlier, such as the inset and app-id
     * getters and onDestroy, checks isInitialized first.
     */
    lateinit var rootView: RNRootViewComponent

    /**
     * Cached in onCreateView. addTopBarButtons and handleNavBarEvent return early while it is
     * still null.
     */
    private var mTopBar: QMUITopBarLayout? = null

    /**
     * A one-pixel divider strip that starts hidden. It is public, so other code can toggle its
     * visibility.
     */
    var mTopDivider: QMUIConstraintLayout? = null

    /**
     * The image title view that is currently installed. It is removed from its parent before any
     * new title is applied, so two image titles never stack.
     */
    private var mTopBarCenterView: ImageView? = null

    /**
     * Returns empty extras instead of the defaults, so view models created through the default
     * factory get no arguments or saved-state owner from these extras.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return CreationExtras.Empty
    }

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        downX: Float,
        downY: Float,
        dx: Float,
        dy: Float,
        slopTouch: Float
    ): Int {
        // Returning 0 rejects the drag whenever the page asked to disable swipe-back.
        if (nativeProps.disableSwipeBack()) return 0
        return super.getDragDirection(swipeBackLayout, viewMoveAction, downX, downY, dx, dy, slopTouch)
    }

    /**
     * The three inset getters return 0 until onCreateView has created rootView.
     */
    override fun getInsetBottomDp(): Float = if (!this::rootView.isInitialized) 0f else rootView.getInsetBottomDp()

    override fun getInsetTopDp(): Float = if (!this::rootView.isInitialized) 0f else rootView.getInsetTopDp()

    override fun getLastWindowInsetTop(): Float = if (!this::rootView.isInitialized) 0f else rootView.lastWindowInsetTop.toFloat()

    /**
     * -1 stands for "no app yet". It is returned before rootView exists.
     */
    override fun getRNAppId(): Int = if (!this::rootView.isInitialized) -1 else rootView.rnAppId

    /**
     * Only the search module overrides the inset type, with 0. Every other module keeps the base
     * class choice.
     */
    override fun getRootViewInsetsType(): Int {
        return when (rnModule) {
            Constants.RNSearchModule -> {
                0
            }
            else -> super.getRootViewInsetsType()
        }
    }

    override fun onBackPressed() {
        // When swipe-back is disabled, a system back press is ignored unless the JS side set
        // isRNBackClicked. This means the page can only be closed through its own back action.
        if (isRNBackClicked || !nativeProps.disableSwipeBack()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Modules are compared by moduleName. The sync runs in lifecycleScope, so it is cancelled
        // if the fragment is destroyed first.
        if (rnModule.moduleName == Constants.RNSyvoDex.moduleName ||
            rnModule.moduleName == Constants.RNMemberBonusShareToGet.moduleName
        ) {
            lifecycleScope.launch {
                get().get<MemberRepository>().syncSyvoDexInfo("weeklyexchange", true)
            }
        }
    }

    override fun onCreateView(): View {
        // The under-nav-bar and hide-nav-bar flags decide how rootView lays out the top bar
        // relative to the React content.
        rootView = RNRootViewComponent(requireContext(), nativeProps.isUnderNeathNavBar(), nativeProps.isHideNavBar())
        // The divider uses skin attributes for its separator and background, so a theme change
        // recolors it. Its initial divider color is read from the same attribute.
        mTopDivider = QMUIConstraintLayout(context).also {
            it.visibility = View.GONE
            it.setShadowElevation(1)
            it.setShadowAlpha(0.8f)
            it.onlyShowBottomDivider(0, 0, 1, QMUIResHelper.getAttrColor(it.context, R.attr.combo_skin_support_bottom_bar_separator_color))
            it.skin {
                bottomSeparator(R.attr.combo_skin_support_bottom_bar_separator_color)
                background(R.attr.wh_skin_support_color_block_bg_05)
            }
        }
        // Adds the divider at full width and 1 px height. The size callback installed next stores
        // the status bar height in dp globally and writes statusBarHeight, width and height into
        // rnInitProps. It then sends a dimension event carrying the insets, the bottom inset
        // passed through proxyInsetBottom, the top bar height converted to dp, and presentMode.
        rootView.addView(
            mTopDivider, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 1
            )
        )
        // 发消息告知 RN 侧元素尺寸信息
        rootView.onSizeChanged = { width, height, insetTopPx, insetBottomPx ->
            val statusBarHeightDp = DensityUtil.pxToDp(rootView.context, rootView.lastWindowInsetTop.toFloat())
            StatusBarHeightHelper.mStatusBarHeightDp = statusBarHeightDp
            rnInitProps.putDouble("statusBarHeight", statusBarHeightDp.toDouble())
            rnInitProps.putDouble("width", width.toDouble())
            rnInitProps.putDouble("height", height.toDouble())
            WRRCTNativeEvent.newPageDimensionChanged(
                rootView.rnAppId,
                rnModule.moduleName,
                width,
                height,
                insetTopPx,
                proxyInsetBottom(insetBottomPx),
                statusBarHeightDp,
                DensityUtil.pxToDp(
                    rootView.context,
                    QMUIResHelper.getAttrDimen(rootView.context, R.attr.qmui_topbar_height).toFloat()
                ),
                presentMode(),
                insetBottomPx,
            ).sendRNJSEvent()
        }
        // Hands the React root view and the empty view to the base class fields, which the base
        // class code uses from here on.
        mReactRootView = rootView.reactRootView
        mEmptyView = rootView.mEmptyView

        // mTopBar must be set before initTopBar, because addTopBarButtons returns early when it is
        // null.
        mTopBar = rootView.topBar
        initTopBar(rootView.topBar)
        return rootView
    }

    /**
     * The React view is detached from its parent before it is unmounted. The app is only marked
     * killed when rootView exists, since getRNAppId would otherwise return -1.
     */
    override fun onDestroy() {
        super.onDestroy()
        mReactRootView?.let { ViewInsetsUtils.removeFromParent(it) }
        mReactRootView?.unmountReactApplication()
        mReactRootView = null
        if (this::rootView.isInitialized) {
            ReactNativeService.markRnPageKilled(getRNAppId(), rnModule.bundleName)
        }
    }

    override fun onPause() {
        // The red point is cleared on both pause and resume, so a point that appears while the
        // page is open is also consumed when the user leaves.
        markRedPoint()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        markRedPoint()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are bound to the view lifecycle, so events stop arriving once the view is
        // destroyed. The handlers read rootView, which exists by this point.
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver(
                RNSetNavBarPropsEvent::class.java,
                {
                    handleNavBarEvent(it)
                }
            )
        )

        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver(
                RNSetNativePropsEvent::class.java,
                {
                    handleNativePropsEvent(it)
                }
            )
        )
    }

    /**
     * rootView creates its new React view first. mReactRootView still holds the view handed out
     * earlier, so that view is detached and unmounted before the field takes
     * rootView.reactRootView.
     */
    override fun recreateReactRootView() {
        AppLoggers.instance().i(TAG, "recreateReactRootView")
        rootView.recreateReactRootView()

        mReactRootView?.let { ViewInsetsUtils.removeFromParent(it) }
        mReactRootView?.unmountReactApplication()
        mReactRootView = null

        mReactRootView = rootView.reactRootView
    }

    /**
     * Called on creation and again after the button items change, so it must handle a top bar
     * whose left and right views were just cleared. The back button style depends on presentMode.
     */
    private fun initTopBar(topBar: QMUITopBarLayout) {
        if (nativeProps.isNeedNavBarBack()) {
            if (presentMode()) {
                topBar.addBackButton("1").onClick { popBackStack() }
            } else {
                topBar.addLeftBackImageButton().onClick { popBackStack() }
            }
        }

        if (nativeProps.getTitle() != null) {
            topBar.setTitle(nativeProps.getTitle())
        }
        addTopBarButtons(nativeProps.getNavBarButtonItems())
    }

    /**
     * Maps each itemTag to its button, so the next rebuild can remove exactly the dynamic buttons
     * and leave the others alone.
     */
    private val dynamicTopBarButtons = HashMap<String, View>()
    /**
     * Removes the previous dynamic buttons, then adds one text button per item on the left or
     * right, each with a fresh view id.
     */
    private fun addTopBarButtons(data: List<NavBarButtonData>) {
        val topBar = mTopBar ?: return
        // 清空已添加的动态按钮
        dynamicTopBarButtons.forEach { (it.value.parent as? ViewGroup)?.removeView(it.value) }
        dynamicTopBarButtons.clear()
        data.forEachIndexed { _, itemData ->
            val id = View.generateViewId()
            val button = if (itemData.isLeft) {
                topBar.addLeftTextButton(itemData.itemText, id)
            } else {
                topBar.addRightTextButton(itemData.itemText, id)
            }
            // An explicit color clears the skin and tags the button to skip skin apply, so a later
            // theme change does not overwrite the color.
            itemData.itemColor?.let {
                button.clearSkin()
                button.setTag(R.id.qmui_skin_ignore_apply, true)
                button.setTextColor(it)
            }
            dynamicTopBarButtons[itemData.itemTag] = button
            button.isEnabled = !itemData.itemDisabled
            // A click sends the item's tag back to JS together with this page's rnAppId and module
            // name.
            button.onClick {
                WRRCTNativeEvent.newPageNavBarItemClicked(
                    rootView.rnAppId,
                    rnModule.moduleName,
                    itemData.itemTag
                ).sendRNJSEvent()
            }
        }
    }

    // 统一处理 RNSetNativePropsEvent
    private fun handleNativePropsEvent(it: RNSetNativePropsEvent) {
        // 过滤非本实例请求
        if (it.rnAppId != rootView.rnAppId) {
            // Events from other RN pages, which have a different rnAppId, are dropped.
            return
        }
        // Removing all left and right views also removes the back button, which is why initTopBar
        // runs again to restore the back button, the title and the new buttons.
        if (it.bundle.containsKey("navBarButtonItems")) {
            nativeProps.updateNavBarButtonItems(it.bundle)
            // 清除原生左按钮
            rootView.topBar.removeAllLeftViews()
            // 清除原生右按钮
            rootView.topBar.removeAllRightViews()
            // 重新初始化原生按钮
            initTopBar(rootView.topBar)
        }
        // The remaining props are merged after any button update, and then the whole nativeProps
        // is pushed into rootView.
        nativeProps.updatePropsExceptButtonItems(it.bundle)
        rootView.updateNativeProps(nativeProps)
    }

    // 统一处理 RNSetNavBarPropsEvent
    private fun handleNavBarEvent(it: RNSetNavBarPropsEvent) {
        // The top bar check comes before the rnAppId check, so events that arrive before the view
        // is built are dropped as well.
        val topBar = mTopBar ?: return
        val map = it.map
        // 非本实例事件不响应
        if (it.rnAppId != rootView.rnAppId) {
            return
        }

        // titleViewTag and moduleName are read from the outer map, not from the title map. The
        // position defaults to "center".
        if (map.hasKey("title")) {
            val titleMap = map.getMap("title")
            if (titleMap != null) {
                val titleText = titleMap.getStringSafe("text")
                val titleImage = titleMap.getStringSafe("image")
                val titleStyle = titleMap.getMapSafe("style")
                val titleViewPosition = titleMap.getStringSafe("position") ?: "center"
                val titleViewTouchable = titleMap.getBooleanSafe("touchable")
                val titleViewTag = map.getStringSafe("titleViewTag")
                val moduleName = map.getStringSafe("moduleName")
                // Clears any earlier image title before applying the new one, whether the new
                // title is an image or text.
                mTopBarCenterView?.let { view ->
                    (view.parent as? ViewGroup)?.removeView(view)
                    mTopBarCenterView = null
                }
                var touchableView: View? = null
                // An image takes precedence over text. A left image is added as a left view and
                // centered vertically; otherwise it becomes the center view. Missing width or
                // height falls back to WRAP_CONTENT.
                if (!titleImage.isNullOrEmpty()) {
                    val imageView = ImageView(context).also { view ->
                        if (titleViewPosition == "left") {
                            topBar.addLeftView(view, View.generateViewId())
                            val width = titleStyle?.getIntSafe("width") ?: WRAP_CONTENT
                            val height = titleStyle?.getIntSafe("height") ?: WRAP_CONTENT
                            view.layoutParams?.also { params ->
                                params.width = width
                                params.height = height
                                (params as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_VERTICAL)
                            }
                        } else {
                            topBar.setCenterView(view)
                            val width = titleStyle?.getIntSafe("width") ?: WRAP_CONTENT
                            val height = titleStyle?.getIntSafe("height") ?: WRAP_CONTENT
                            view.layoutParams?.also { params ->
                                params.width = width
                                params.height = height
                            }
                        }
                    }
                    // Glide only overrides the size when both dimensions are positive. For
                    // example, width 40 and height 20 give override(40, 20), while WRAP_CONTENT is
                    // negative and skips the override.
                    Glide.with(this)
                        .load(titleImage)
                        .apply { if(imageView.layoutParams.width > 0 && imageView.layoutParams.height > 0) override(imageView.layoutParams.width, imageView.layoutParams.height) }
                        .into(imageView)
                    touchableView = imageView
                    mTopBarCenterView = imageView
                }
                // Text is used only when there is no image. If an image is set, or neither is
                // given, the text title is cleared.
                if (titleImage.isNullOrEmpty() && !titleText.isNullOrEmpty()) {
                    topBar.setTitle(titleText)
                    topBar.setTitleGravity(
                        if (titleViewPosition == "left") {
                            Gravity.LEFT
                        } else {
                            Gravity.CENTER_HORIZONTAL
                        }
                    )
                    val titleView = topBar.titleView
                    touchableView = titleView
                    if (titleStyle != null && titleView != null) {
                        val fontSize = titleStyle.getDoubleSafe("fontSize")
                        // fontSize is scaled by scaledDensity and truncated. For example, 17 at a
                        // scaledDensity of 3.0 gives 51.
                        if (fontSize > 0) {
                            titleView.setTextSize(
                                (fontSize.toFloat() * context!!.resources.displayMetrics.scaledDensity).toInt()
                            )
                        }
                        // An unparsable color string is ignored and leaves the current color in
                        // place.
                        titleStyle.getStringSafe("colorHex")?.also { colorHex ->
                            try {
                                titleView.setTextColor(Color.parseColor(colorHex))
                            } catch (e: Exception) {
                            }
                        }
                    }
                } else {
                    topBar.setTitle(null)
                }

                // A click handler is attached only when the title is touchable and both
                // titleViewTag and moduleName are non-empty. The event carries the incoming
                // event's rnAppId.
                val clickView = touchableView
                if (clickView != null && titleViewTouchable && !titleViewTag.isNullOrEmpty() && !moduleName.isNullOrEmpty()) {
                    clickView.onClick { view ->
                        WRRCTNativeEvent.newTitleViewClickedEvent(
                            it.rnAppId,
                            moduleName,
                            titleViewTag
                        ).sendRNJSEvent()
                    }
                }
            }
        }

        // If a gradient map is present, barBackgroundColor is never consulted, even when the
        // gradient turns out to be invalid.
        val backgroundColors = map.getMapSafe("gradient")
        if (backgroundColors != null) {
            val colors = backgroundColors.getArraySafe("colors") // [string, string]
            val startPoint = backgroundColors.getMapSafe("startPoint")
            val endPoint = backgroundColors.getMapSafe("endPoint")
            // The gradient needs exactly two colors and both points. The points are only checked
            // for presence; the orientation is always left to right.
            if (colors != null && colors.size() == 2 && startPoint != null && endPoint != null) {
                // 渐变
                try {
                    val color1 = Color.parseColor(colors.getString(0))
                    val color2 = Color.parseColor(colors.getString(1))
                    topBar.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(color1, color2))
                } catch (e: IllegalArgumentException) {
                }
            }
        } else {
            // 纯色
            map.getStringSafe("barBackgroundColor")?.also { colorStr ->
                try {
                    topBar.setBackgroundColor(Color.parseColor(colorStr))
                } catch (e: Exception) {
                }
            }
        }

        // 控制导航栏背景是否显示
        if (map.hasKey("showBgOnAndroid")) {
            // Shows the bar background fully (alpha 1) or hides it (alpha 0).
            val showBgOnAndroid = map.getBooleanSafe("showBgOnAndroid")
            TopBarScrollUtils.applyAlpha(topBar, if (showBgOnAndroid) 1f else 0f, true)
        }
        // 根据 RN 设置状态栏样式
        if (map.hasKey("statusBarLightStyle")) {
            // Accepts either a boolean or a number, where only 1 counts as light. Any other type
            // counts as not light.
            val isLightContent = when (map.getType("statusBarLightStyle")) {
                ReadableType.Boolean -> map.getBoolean("statusBarLightStyle")
                ReadableType.Number -> map.getInt("statusBarLightStyle") == 1
                else -> false
            }

            // setLightMode receives the inverse of isLightContent. Image buttons switch back to
            // the skin tint here, or to white in the other branch.
            if (!isLightContent) {
                systemUiViewModel.setLightMode(true)
                // 图片按钮恢复使用皮肤色
                topBar.eachLeftRightView { view, _, _ ->
                    if (view is QMUIAlphaImageButton) {
                        view.clearSkin()
                        view.skin {
                            tintColor(R.attr.wh_skin_support_color_00)
                        }
                    }
                }
            } else {
                systemUiViewModel.setLightMode(false)
                // 将 left & right 按钮恢复成白色
                topBar.eachLeftRightView { view, index, isLeft ->
                    tintButtonWhite(view, index, isLeft)
                }
            }
        }
    }

    /**
     * Only image buttons are tinted white. Text buttons keep their colors.
     */
    private fun tintButtonWhite(view: View, index: Int, isLeft: Boolean) {
        if (view is QMUIAlphaImageButton) {
            view.clearSkin()
            // 设置按钮颜色为白色
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(Color.WHITE))
        }
    }


    /**
     * Runs only inside a login scope. Three modules map to fixed red-point keys. For any other
     * module, a key fragment is built by dropping the first two characters of moduleName and
     * lowercasing the third, so "ABFooList" becomes "fooList". The first activity point that
     * contains this fragment is then consumed. This requires moduleName to have at least three
     * characters, or substring throws.
     */
    private fun markRedPoint() {
        runWithLoginScope { koin ->
            koin.get<RedPointService>().let {
                when (rnModule.moduleName) {
                    Constants.RNSyvoDex.moduleName -> {
                        it.clearRedPoint("syvoDex")
                    }
                    Constants.RNNotificationList.moduleName -> {
                        it.clearRedPoint("notification")
                    }
                    Constants.RNFollowerList.moduleName -> {
                        it.clearRedPoint("follow")
                    }
                    else -> {
                        val id = it.activityRedPoints().value?.firstOrNull { module ->
                            module.contains(rnModule.moduleName.substring(2, 3).lowercase(Locale.getDefault()) + rnModule.moduleName.substring(3))
                        }
                        if (id != null) {
                            it.consumeActivityPoint(id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards the request and its promise to the picture director, which settles the promise.
     */
    fun selectPicture(ratio: Float, maskType: Int?, promise: Promise) {
        takePictureDirector.selectPicture(ratio, maskType, promise)
    }

    fun takePicture(ratio: Float, maskType: Int?, promise: Promise) {
        takePictureDirector.takePicture(ratio, maskType, promise)
    }

    /**
     * Created when the fragment is constructed, with a reference to this fragment, so it is
     * available before either picture method can run.
     */
    private val takePictureDirector = TakePictureDirector(this)
}
