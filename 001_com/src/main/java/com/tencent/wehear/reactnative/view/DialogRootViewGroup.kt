/*
 * Root view for React Native content shown in a dialog, which reports its own size to React layout
 * and forwards touches to JSTouchDispatcher. Each size change is stored in viewWidth and
 * viewHeight and pushed to the first child. It goes through Fabric state when a state wrapper
 * exists, and otherwise through UIManagerModule.updateNodeSize on the native modules thread. If
 * the size changes before any child exists, hasAdjustedSize marks the update as pending and the
 * next addView repeats it. Every touch and gesture callback passes mEventDispatcher along, which
 * stays null until setEventDispatcher is called.
 */
package com.tencent.wehear.reactnative.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.GuardedRunnable
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.uimanager.FabricViewStateManager
import com.facebook.react.uimanager.JSTouchDispatcher
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.RootView
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.views.view.ReactViewGroup
import kotlin.math.abs

class DialogRootViewGroup(context: Context) : ReactViewGroup(context), RootView, FabricViewStateManager.HasFabricViewStateManager {
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var mEventDispatcher: EventDispatcher? = null
    private val mJSTouchDispatcher: JSTouchDispatcher = JSTouchDispatcher(this)

    private val mFabricViewStateManager = FabricViewStateManager()

    /**
     * True only when a size arrived while there were no children; cleared as soon as a child is
     * present to receive the size.
     */
    private var hasAdjustedSize: Boolean = false

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (hasAdjustedSize)
            updateFirstChildView()
    }

    private fun updateFirstChildView() {
        if (childCount > 0) {
            hasAdjustedSize = false
            val id = getChildAt(0).id
            if (mFabricViewStateManager.hasStateWrapper()) {
                // In Fabric, only update the State with new width and height.
                updateState(viewWidth, viewHeight)
            } else {
                // In non-Fabric, we update the size of first child as the size of root view
                // altered.
                val context = reactContext
                // The runnable reads viewWidth and viewHeight when it runs, not when it is posted,
                // so it sends the latest size; only the child id is captured now.
                context.runOnNativeModulesQueueThread(object : GuardedRunnable(context) {
                    override fun runGuarded() {
                        val uiManagerModule =
                            reactContext.getNativeModule(UIManagerModule::class.java)
                        uiManagerModule?.updateNodeSize(id, viewWidth, viewHeight)
                    }
                })
            }
        } else {
            hasAdjustedSize = true
        }
    }

    fun setEventDispatcher(eventDispatcher: EventDispatcher) {
        mEventDispatcher = eventDispatcher
    }

    override fun getFabricViewStateManager(): FabricViewStateManager {
        return mFabricViewStateManager
    }

    /**
     * Converts pixels to dips before storing them as screenWidth and screenHeight. For example,
     * 1080 px at density 3 gives 360, and a stored 360.5 then skips setState because both values
     * differ by less than 0.9.
     */
    fun updateState(width: Int, height: Int) {
        val viewWidth = PixelUtil.toDIPFromPixel(width.toFloat())
        val viewHeight = PixelUtil.toDIPFromPixel(height.toFloat())

        // Check incoming state values. If they're already the correct value, return early to prevent
        // infinite invalidation loop.
        val stateData = fabricViewStateManager.stateData
        if (stateData != null) {
            val delta = 0.9f
            // A missing key counts as 0, so a state without sizes is written unless the new size
            // is itself under 0.9 dip.
            val oldViewWidth = if (stateData.hasKey("screenWidth")) {
                stateData.getDouble("screenWidth").toFloat()
            } else {
                0f
            }
            val oldViewHeight = if (stateData.hasKey("screenHeight")) {
                stateData.getDouble("screenHeight").toFloat()
            } else {
                0f
            }
            if (abs(oldViewWidth - viewWidth) < delta && abs(oldViewHeight - viewHeight) < delta) {
                return
            }
        }

        mFabricViewStateManager.setState {
            WritableNativeMap().apply {
                putDouble("screenWidth", viewWidth.toDouble())
                putDouble("screenHeight", viewHeight.toDouble())
            }
        }
    }

    private val reactContext: ReactContext
        /**
         * Throws ClassCastException if the view was created with a context that is not a
         * ReactContext.
         */
        private get() = context as ReactContext

    override fun handleException(t: Throwable) {
        reactContext.handleException(RuntimeException(t))
    }

    override fun onChildStartedNativeGesture(androidEvent: MotionEvent) {
        mJSTouchDispatcher.onChildStartedNativeGesture(androidEvent, mEventDispatcher)
    }

    /**
     * childView is not used, so both overloads forward the gesture the same way.
     */
    override fun onChildStartedNativeGesture(childView: View, androidEvent: MotionEvent) {
        mJSTouchDispatcher.onChildStartedNativeGesture(androidEvent, mEventDispatcher)
    }

    override fun onChildEndedNativeGesture(childView: View, androidEvent: MotionEvent) {
        mJSTouchDispatcher.onChildEndedNativeGesture(androidEvent, mEventDispatcher)
    }

    /**
     * Each event reaching interception is handed to JSTouchDispatcher before the normal
     * interception result is returned, so forwarding does not change which view consumes it.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        mJSTouchDispatcher.handleTouchEvent(event, mEventDispatcher)
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mJSTouchDispatcher.handleTouchEvent(event, mEventDispatcher)
        return super.onTouchEvent(event)
    }

    /**
     * Stores the new pixel size before updateFirstChildView reads it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        updateFirstChildView()
    }

}
