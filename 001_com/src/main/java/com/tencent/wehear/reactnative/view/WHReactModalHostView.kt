/*
 * Hosts React Native modal content in an overlay rather than in place: this view does no layout,
 * and its child add, remove and lookup calls are forwarded into mHostView.hostView. showOrUpdate
 * attaches mHostView full-size into the activity's content FrameLayout, installs the swipe
 * callback and registers a back-press handler. Resuming the host shows the modal, while destroying
 * the host, detaching from the window, pressing back or finishing a swipe dismisses it. Dismissal
 * hides mHostView first; only when the hide completes does it fire the close listener, remove the
 * overlay and unregister the back handler.
 */
package com.tencent.wehear.reactnative.view

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewStructure
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.FabricViewStateManager
import com.facebook.react.uimanager.events.EventDispatcher
import com.qmuiteam.qmui.arch.SwipeBackLayout
import util.DisplayUtils

class WHReactModalHostView(context: Context): ViewGroup(context), LifecycleEventListener, FabricViewStateManager.HasFabricViewStateManager {

  /**
   * Finishing a swipe gesture drops the modal without a further hide animation.
   */
  val mHostView: ModelWrapperLayout = ModelWrapperLayout(context).also {
    it.setOnSwipeFinish { this.onDropInstance(animated = false) }
    it.background = ColorDrawable(Color.TRANSPARENT)
    it.setBackgroundColor(Color.TRANSPARENT)
  }

  /**
   * The context must be a ReactContext, or this cast throws; onDropInstance undoes the
   * registration.
   */
  init {
    (context as ReactContext).addLifecycleEventListener(this)
  }

  /**
   * Only "leftToRight" selects horizontal movement; any other value, including null, selects
   * top-to-bottom. It is read only while showOrUpdate attaches the overlay.
   */
  var swipeMoveDirection: String? = null
  /**
   * While false, the swipe callback returns 0 for every gesture.
   */
  var canSwipeBack: Boolean = false
  private var mOnRequestCloseListener: OnRequestCloseListener? = null
  private var mOnShowListener: OnShowListener? = null

  /**
   * Registered in showOrUpdate and removed in dismiss's completion; while registered, back drops
   * the modal with animation.
   */
  private val onBackPressed = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      onDropInstance(true)
    }
  }

  /**
   * Walks down to the deepest view under the touch point. Children are tried from last to first,
   * and the point is shifted into each child's coordinates: (50,120) over a child at left 0, top
   * 100 recurses with (50,20). Edges are exclusive. A ScrollView allows the swipe only when
   * scrolled to the top; a miss or a leaf allows it.
   */
  private fun canHandleSwipeDown(child: View, point_x: Float, point_y: Float): Boolean {
    if (child is ViewGroup) {
      if (child is ScrollView) {
        return child.scrollY <= 0
      } else {
        for (i in child.childCount - 1 downTo 0) {
          val view = child.getChildAt(i)
          if (point_x > view.left && point_x < view.left + view.width &&
            point_y > view.top && point_y < view.top + view.height
          ) {
            return canHandleSwipeDown(
              view, point_x - view.left,
              point_y - view.top
            )
          }
        }
        return true
      }
    }
    return true
  }

  /**
   * Cleanup waits for the hide to finish, so the close event, removal from the parent and
   * back-handler removal all happen inside this callback.
   */
  private fun dismiss(animated: Boolean) {
    UiThreadUtil.assertOnUiThread()
    mHostView.hide(animated) {
      mOnRequestCloseListener?.onRequestClose()
      val parent = mHostView.parent as? ViewGroup?
      parent?.removeView(mHostView)
      onBackPressed.remove()
    }
  }

  /**
   * Null when no activity is current, in which case showOrUpdate does nothing.
   */
  private val currentActivity: Activity?
    get() {
      return (context as ReactContext).currentActivity
    }

  /**
   * React children are placed in the overlay's host view, not in this view.
   */
  override fun addView(child: View?, index: Int) {
    UiThreadUtil.assertOnUiThread()
    mHostView.hostView.addView(child, index)
  }

  override fun addChildrenForAccessibility(outChildren: ArrayList<View>?) {
    // Children are hosted by mHostView, so nothing is reported here
  }

  override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
    // Children are hosted by mHostView, so nothing is reported here
    return false
  }

  @TargetApi(Build.VERSION_CODES.M)
  override fun dispatchProvideStructure(structure: ViewStructure?) {
    mHostView.hostView.dispatchProvideStructure(structure)
  }

  /**
   * Child lookup and count report the host view's children, so React's bookkeeping sees the same
   * list that addView and removeView change.
   */
  override fun getChildAt(index: Int): View {
    return mHostView.hostView.getChildAt(index)
  }

  override fun getChildCount(): Int {
    return mHostView.hostView.childCount
  }

  override fun getFabricViewStateManager(): FabricViewStateManager? {
    return mHostView.hostView.fabricViewStateManager
  }

  /**
   * Dismisses with animation but, unlike onDropInstance, leaves the lifecycle listener registered.
   */
  public override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    dismiss(animated = true)
  }

  fun onDropInstance(animated: Boolean) {
    (context as ReactContext).removeLifecycleEventListener(this)
    dismiss(animated)
  }

  /**
   * Each resume retries showing; the guards in showOrUpdate make this a no-op while the overlay is
   * attached.
   */
  override fun onHostResume() {
    showOrUpdate()
  }

  override fun onHostPause() {}
  override fun onHostDestroy() {
    onDropInstance(animated = true)
  }

  override fun removeView(child: View?) {
    UiThreadUtil.assertOnUiThread()
    mHostView.hostView.removeView(child)
  }

  /**
   * The index is resolved through the overridden getChildAt, so it refers to the host view's
   * children.
   */
  override fun removeViewAt(index: Int) {
    UiThreadUtil.assertOnUiThread()
    val view = getChildAt(index)
    mHostView.hostView.removeView(view)
  }

  fun setAnimationType(type: String?) {
    mHostView.setAnimationType(type)
  }

  fun setEventDispatcher(eventDispatcher: EventDispatcher) {
    mHostView.hostView.setEventDispatcher(eventDispatcher)
  }

  /**
   * Positive values are converted from pixels to dp; zero and negatives pass unchanged, so -1
   * stays -1.
   */
  fun setInputAction(inputAction: Int) {
    mHostView.setInputAction(if (inputAction > 0) DisplayUtils.px2dp(context, inputAction) else inputAction)
  }

  fun setMask(mask: Boolean) {
    // GONE rather than INVISIBLE, so a hidden mask takes no space.
    mHostView.maskView.visibility = if (mask) View.VISIBLE else View.GONE
  }

  fun setOnRequestCloseListener(mOnRequestCloseListener: OnRequestCloseListener?) {
    this.mOnRequestCloseListener = mOnRequestCloseListener
  }

  fun setOnShowListener(mOnShowListener: OnShowListener?) {
    this.mOnShowListener = mOnShowListener
  }

  fun setZIndex(zIndex: Int) {
    // zIndex is passed as the middle argument, with 0 and 0f for the other two.
    mHostView.setRadiusAndShadow(0, zIndex, 0f)
  }

  /**
   * Returns early if the activity is not an AppCompatActivity, mHostView is destroyed, it already
   * has a parent, or the content view is not a FrameLayout. Once attached, later calls change
   * nothing.
   */
  fun showOrUpdate() {
    UiThreadUtil.assertOnUiThread()
    val activity = currentActivity as? AppCompatActivity ?: return
    if (mHostView.isDestroyed) return
    if (mHostView.parent != null) return
    val parent = activity.findViewById<View>(android.R.id.content) as? FrameLayout ?: return
    // The callback returns a direction code that the swipe layout acts on.
    mHostView.swipeBackLayout.setCallback { target, viewState, startedTrackingX, startedTrackingY, ev_x, ev_y, maxOffset ->
      if (!canSwipeBack) return@setCallback 0
      // 0: no drag, 1: from the left edge, 3: downwards
      var direction = 0
      // A drag counts as an edge swipe only when it started within 20dp of the left edge and ev_x
      // has reached maxOffset; with a 60px threshold, a touch starting at x=10 qualifies.
      var threshold = DisplayUtils.dp2px(target.context, 20)
      target.contentView
      if (startedTrackingX < threshold &&
        ev_x >= maxOffset) {
        direction = 1
      } else if (ev_y > maxOffset) {
        if (canHandleSwipeDown(target, startedTrackingX, startedTrackingY)) {
          direction = 3
        }
      }
      direction
    }
    mHostView.swipeBackLayout.setViewMoveAction(if (swipeMoveDirection == "leftToRight") {
      SwipeBackLayout.MOVE_VIEW_LEFT_TO_RIGHT
    } else {
      SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM
    })
    // MATCH_PARENT makes the overlay cover the whole content frame.
    parent.addView(mHostView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    mHostView.show()
    mOnShowListener?.onShow()

    // Added after showing; the dispatcher tries the most recently added callback first, so the
    // newest modal receives back presses.
    activity.onBackPressedDispatcher.addCallback(onBackPressed)
  }

  fun updateState(width: Int, height: Int) {
    mHostView.hostView.updateState(width, height)
  }

  /**
   * Empty because this view lays out no children itself; content is laid out inside mHostView.
   */
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {}

  interface OnRequestCloseListener {
    fun onRequestClose()
  }

  interface OnShowListener {
    fun onShow()
  }
}
