/*
 * Base fragment for the app's pages. It connects each page to an activity-shared scheme stack, to
 * system-bar styling and to swipe-back transitions. In onCreate the page resolves its scheme parts
 * and reads the "ps" argument; a transitionType of "1" switches both the drag direction and the
 * enter/exit animations to a bottom-slide style. Scheme registration follows the resume/pause
 * pair, and the root view is tagged so that view-tree lookups can find the page. A non-home page
 * that finishes last returns a new-task home scheme, and a String extra given to
 * onHandleSpecLastFragmentFinish is matched as a scheme.
 */
package com.tencent.wehear.arch

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.activity.LogTagOwner
import app.di2.DeepLinkUtils
import app.central.AccountManager
import app.central.SchemeMatcher
import app.login.listeners.LoginViewModel
import app.pagepanel.PanelViewModel
import app.pagepanel.SchemeStackViewModel
import app.pagepanel.SystemBarStyle
import app.pagepanel.SystemUiViewModel
import app.article.PageType
import app.scheme.SchemeUrls
import app.storage.migration.AppUsageStorage
import dimen.DimenUtils
import app.view.ViewTreeOwnersHelper
import com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.R
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.combo.arch.ComboFragment
import com.tencent.wehear.core.central.SchemeParts
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

abstract class WehearFragment : ComboFragment(), KoinComponent, LogTagOwner, SchemePage {

    /**
     * Scoped to this fragment, so each page has its own style source, which is observed in
     * onViewCreated.
     */
    val systemUiViewModel by viewModels<SystemUiViewModel>()

    /**
     * Scoped to the activity, so every page reads from the same scheme stack.
     */
    override val schemeFrameViewModel: SchemeStackViewModel by activityViewModels()

    val loginViewModel by activityViewModels<LoginViewModel>()

    val pageViewModel by activityViewModels<PanelViewModel>()

    /**
     * Assigned in onCreate; reading schemeInfo before that throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var mSchemeInfo: SchemeParts

    // "1" makes the page slide in from the bottom
    var transitionType: String = "-1"

    /**
     * Resolved lazily from the global Koin container on first access.
     */
    val authService by GlobalContext.get().inject<AccountManager>()

    val schemeHandler by GlobalContext.get().inject<SchemeMatcher>()

    val appVersion = "1.0.50.10106589"

    open fun getBusinessScene(): PageType {
        return PageType.global
    }

    /**
     * Falls back to EMPTY when the fragment is detached, because the activity-scoped view model
     * can't be reached then, or when peekFrame returns null.
     */
    val currentSchemePartsWithFrame: SchemeParts get() = if (activity == null) SchemeParts.EMPTY
        else schemeFrameViewModel.peekFrame() ?: SchemeParts.EMPTY

    /**
     * Overrides must call super so the scheme still reaches the global matcher.
     */
    @CallSuper
    open fun handleSchemeHandler(scheme: String) {
        schemeHandler.matches(scheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Resolved before super.onCreate so schemeInfo already has a value while the base creation
        // runs.
        mSchemeInfo = resolveSchemeParts()
        super.onCreate(savedInstanceState)
        // Null arguments keep the current value; a missing "ps" key gives "-1".
        transitionType = arguments?.getString("ps", "-1") ?: transitionType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tags the content view, unwrapped from any SwipeBackLayout, with this fragment as
        // lifecycle and view-model-store owner, so view-tree lookups from inside the page find it.
        return super.onCreateView(inflater, container, savedInstanceState)?.also {
            val group = if (it is SwipeBackLayout) it.contentView else it
            group.setTag(R.id.view_tree_lifecycle_owner, this@WehearFragment)
            group.setTag(R.id.view_tree_view_model_store_owner, this@WehearFragment)
            ViewTreeOwnersHelper.bind(group, this@WehearFragment)
        }
    }

    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction {
        // Bottom-sliding pages are dismissed by dragging downward, the reverse of how they slid
        // in.
        if (transitionType == "1") {
            return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM
        }
        return super.dragViewMoveAction()
    }

    override fun getDragDirection(swipeBackLayout: SwipeBackLayout, viewMoveAction: SwipeBackLayout.ViewMoveAction, downX: Float, downY: Float, dx: Float, dy: Float, slopTouch: Float): Int {
        // The slop passed on is 2dp smaller, so the swipe starts sooner; e.g. a 16px slop at 2x
        // density becomes 12px.
        return super.getDragDirection(swipeBackLayout, viewMoveAction, downX, downY, dx, dy, slopTouch - DimenUtils.dpToPx(swipeBackLayout, 2))
    }

    /**
     * Edges other than top and bottom start the back view offset by 60dp, e.g. 180px at 3x
     * density.
     */
    override fun backViewInitOffset(context: Context, dragDirection: Int, moveEdge: Int): Int {
        // top (4) and bottom (8) edges start without offset
        return when (moveEdge) {
            4 -> 0
            8 -> 0
            else -> DimenUtils.dpToPx(context, 60)
        }
    }

    override fun onFetchTransitionConfig(): TransitionConfig {
        // Bottom slide-in and slide-out animators, with the page underneath held still.
        return if (transitionType == "1") {
            TransitionConfig(
                R.animator.slide_in_bottom, R.animator.slide_still,
                R.animator.slide_still, R.animator.slide_out_bottom,
                R.anim.slide_still, R.anim.slide_out_bottom
            )
        } else super.onFetchTransitionConfig()
    }

    /**
     * Uses the frame name, which is empty when no "frame" argument was passed.
     */
    override fun getHashSchemeName(): String {
        return frameNameIfNotStartedByScheme()
    }

    /** A key press the host activity offers the current page first; true consumes it. */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    /** Frame name pushed on the scheme stack when the page was not opened by a scheme. */
    open fun frameNameIfNotStartedByScheme(): String = arguments?.getString("frame") ?: ""

    override val schemeInfo: SchemeParts get() {
        return mSchemeInfo
    }

    fun logCurrentPageFirstRenderTime() {
        // A missing or non-numeric "__unique_tag__" is reported as -1.
        val uniqueTag = arguments?.getString("__unique_tag__")?.toIntOrNull() ?: -1
        DeepLinkUtils.reportPageExit(uniqueTag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner so updates stop when the view is destroyed and
        // observers don't pile up when it is recreated.
        systemUiViewModel.styleLiveData.observe(viewLifecycleOwner) {
            onSystemUiInfoUpdated(it)
        }
    }

    open fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
        // Applies the style to the host activity; requireActivity throws if the fragment is
        // detached.
        systemUiInfo.applyDefaultStyle(requireActivity())
    }

    companion object {
        /** The system-bar style observer's step, for the Java observer dispatch. */
        @JvmStatic
        fun notifySystemUiInfo(fragment: WehearFragment, style: SystemBarStyle) = fragment.onSystemUiInfoUpdated(style)
    }

    override fun getRootViewInsetsType(): Int {
        // Only top-level pages ask for IME insets; child fragments return 0, an empty type mask.
        if (parentFragment == null) {
            return WindowInsetsCompat.Type.ime()
        }
        return 0
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        // Unlike logCurrentPageFirstRenderTime, a missing or non-numeric tag is stored as null
        // rather than -1.
        val uniqueTag = arguments?.getString("__unique_tag__")?.toIntOrNull()
        rootView.setTag(
            R.id.page_unique_tag_id,
            uniqueTag
        )
    }

    override fun onResume() {
        // Registered before super.onResume and unregistered after super.onPause, so the page holds
        // its scheme only while resumed.
        registerScheme()
        super.onResume()
        onHandleSchemeLatestVisit()
        // Only panel activities get their bottom view visibility refreshed on resume.
        if (activity is PanelFragmentActivity) {
            (activity as PanelFragmentActivity).updateBottomViewVisibility()
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterScheme()
    }

    open fun onHandleSchemeLatestVisit() {
        // Nested fragments leave the latest-visit record untouched; top-level pages clear it.
        if (parentFragment == null) {
            AppUsageStorage.setLatestVisitRecord(null)
        }
    }

    @CallSuper
    override fun onHandleSpecLastFragmentFinish(activity: FragmentActivity, transitionConfig: TransitionConfig, extra: Any?) {
        // Any extra that is not a String, including the null that HomeFragment returns, is
        // ignored.
        if (extra is String) {
            get<SchemeMatcher>().matches(extra)
        }
    }

    override fun onLastFragmentFinish(): Any? {
        // HomeFragment returns null, so home is not reopened on top of itself; other pages return
        // a home scheme that opens in a new task and is forced into a new activity.
        if (this is HomeFragment) {
            return null
        }

        return SchemeUrls.create("home", false).apply {
            setNewTask(true)
            extras.put("__qmui_force_to_new_activity", "1")
        }.build()
    }

    open fun storageSchemeLatestVisit() {
        arguments?.getString("__qmui_arg_origin_scheme")?.let {
            val schemeWithoutArgs = "wehear://${it}"
            AppUsageStorage.setLatestVisitRecord(schemeWithoutArgs)
        }
    }

    override fun popBackStack() {
        // Does nothing when the fragment has no context or is not attached to an activity.
        if (context == null || !isAttachedToActivity) {
            return
        }
        super.popBackStack()
    }

}
