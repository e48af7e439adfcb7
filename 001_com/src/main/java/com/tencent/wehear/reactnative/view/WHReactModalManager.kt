/*
 * Registers WHReactModalHostView with React Native, mapping JS props onto the modal view and
 * supplying a custom shadow node. After every prop batch it calls showOrUpdate, so props set in
 * that batch, such as canSwipeBack and swipeMoveDirection, are in place before the first attach.
 * Fabric state updates size the host view to the activity's content frame, or to the screen when
 * no frame is found. Close and show listeners installed in addEventEmitters dispatch
 * topRequestClose and topShow, which are exported as onRequestClose and onShow.
 */
package com.tencent.wehear.reactnative.view

import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.StateWrapper
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import util.DisplayUtils

class WHReactModalManager: ViewGroupManager<WHReactModalHostView>() {

  @ReactProp(name = "animateHide")
  fun animateHide(view: WHReactModalHostView, animate: Boolean) {
    // Only true acts; false leaves the modal as it is.
    if (animate == true) {
      view.onDropInstance(animated = true)
    }
  }

  @ReactProp(name = "canSwipeBack")
  fun canSwipeBack(view: WHReactModalHostView, canSwipeBack: Boolean) {
    view.canSwipeBack = canSwipeBack
  }

  @ReactProp(name = "animationType")
  fun setAnimationType(view: WHReactModalHostView, animationType: String?) {
    // A null type is ignored, so the previous animation type stays.
    animationType?.let { view.setAnimationType(it) }
  }

  @ReactProp(name = "zIndex")
  fun setZIndex(view: WHReactModalHostView, zIndex: Int) {
    view.setZIndex(zIndex)
  }

  @ReactProp(name = "identifier")
  fun setIdentifier(view: WHReactModalHostView, identifier: Int) {

  }

  @ReactProp(name = "mask")
  fun setMask(view: WHReactModalHostView, mask: Boolean) {
    view.setMask(mask)
  }

  @ReactProp(name = "inputAction")
  fun setInputAction(view: WHReactModalHostView, inputAction: Int) {
    view.setInputAction(inputAction)
  }

  @ReactProp(name = "swipeMoveDirection")
  fun swipeMoveDirection(view: WHReactModalHostView, value: String?) {
    // Takes effect only if set before the overlay is attached.
    view.swipeMoveDirection = value
  }

  override fun onAfterUpdateTransaction(view: WHReactModalHostView) {
    super.onAfterUpdateTransaction(view)
    // Runs after every prop batch; showOrUpdate does nothing once the overlay is attached.
    view.showOrUpdate()
  }

  override fun updateState(
    view: WHReactModalHostView,
    props: ReactStylesDiffMap,
    stateWrapper: StateWrapper?
  ): Any? {
    // The state wrapper is stored first, and then the host view is sized. If the content frame has
    // not been laid out yet, its width and height are 0, so 0 by 0 is passed.
    view.fabricViewStateManager?.setStateWrapper(stateWrapper)

    val reactContext = view.context as ReactContext
    val activity = reactContext.currentActivity
    val f = activity?.findViewById<View>(
      android.R.id.content
    ) as? FrameLayout
    if (f == null) {
      view.updateState(DisplayUtils.getScreenWidth(view.context), DisplayUtils.getScreenHeight(view.context))
    } else {
      view.updateState(f.width, f.height)
    }
    return null
  }

  override fun onDropViewInstance(view: WHReactModalHostView) {
    super.onDropViewInstance(view)
    // Drops the modal without animation after the base class has handled the drop.
    view.onDropInstance(animated = false)
  }

  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any?> {
    // The built map is copied into a HashMap so it matches the mutable return type.
    return HashMap<String, Any?>(
      MapBuilder.builder<String, Any>()
        .put(
          "topRequestClose",
          MapBuilder.of("registrationName", "onRequestClose")
        )
        .put(
          "topShow",
          MapBuilder.of("registrationName", "onShow")
        )
        .build()
    )
  }

  override fun getShadowNodeClass(): Class<out LayoutShadowNode?>? {
    return WHModalHostShadowNode::class.java
  }

  override fun createShadowNodeInstance(): LayoutShadowNode {
    return WHModalHostShadowNode()
  }

  override fun addEventEmitters(reactContext: ThemedReactContext, view: WHReactModalHostView) {
    val uiManager = UIManagerHelper.getEventDispatcherForReactTag(reactContext, view.id)
    // If no dispatcher is found for the tag, no listeners or dispatcher are set, so close and show
    // events never reach JS.
    if (uiManager != null) {
      view.setOnRequestCloseListener(
        object : WHReactModalHostView.OnRequestCloseListener {
          override fun onRequestClose() {
            uiManager.dispatchEvent(
              WHRequestCloseEvent(
                UIManagerHelper.getSurfaceId(reactContext),
                view.id
              )
            )
          }
        })
      view.setOnShowListener(object : WHReactModalHostView.OnShowListener {
        override fun onShow() {
          uiManager.dispatchEvent(
            WHShowEvent(
              UIManagerHelper.getSurfaceId(reactContext),
              view.id
            )
          )
        }
      })
      view.setEventDispatcher(uiManager)
    }
  }

  override fun getName(): String {
    return "WHReactModalHostView"
  }

  override fun createViewInstance(reactContext: ThemedReactContext): WHReactModalHostView {
    val whReactModal = WHReactModalHostView(reactContext)
    return whReactModal
  }
}
