/*
 * Forwards an activity's result, back, menu-key, lifecycle and new-intent callbacks to the React
 * instance manager of the injected WHReactNativeHost. The activity is held only through a
 * WeakReference. Every forwarding method except onCreate first checks hasInstance(). Methods that
 * need the activity also return quietly once it has been collected. The Boolean methods report
 * whether anything was forwarded, so the caller can fall back to its own handling when they return
 * false.
 */
package com.tencent.wehear.reactnative

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import app.activity.LogTagOwner
import app.central.Logger2
import app.di.ServiceKeys
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.ref.WeakReference

class ReactActivityDelegate(activity: QMUIFragmentActivity): LogTagOwner, KoinComponent {
    /**
     * Logger resolved from Koin under the ServiceKeys.rn qualifier, used only by onPause and
     * onResume.
     */
    private val logger: Logger2 by inject(ServiceKeys.rn)
    /**
     * Held weakly so the delegate does not keep the activity alive; each use must handle get()
     * returning null.
     */
    private val activityRef: WeakReference<QMUIFragmentActivity> = WeakReference(activity)

    private val reactNativeHost: WHReactNativeHost by inject()

    private fun describe(): String {
        return describeActivity(activityRef.get())
    }

    companion object {
        /**
         * Builds a log label such as "MainActivity#HomeFragment", adding the current fragment only
         * for a QMUIFragmentActivity that has one; a null activity yields nothing.
         */
        private fun describeActivity(activity: Activity?): String {
            return buildString {
                if (activity != null) {
                    append(activity.javaClass.simpleName)
                    if (activity is QMUIFragmentActivity) {
                        val fragment: Fragment? = activity.currentFragment
                        if (fragment != null) {
                            append("#")
                            append(fragment.javaClass.simpleName)
                        }
                    }
                }
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (reactNativeHost.hasInstance()) {
            val activity = activityRef.get() ?: return
            reactNativeHost.reactInstanceManager.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    /**
     * Returns true once the press is handed to React Native, and false when no instance exists and
     * nothing was forwarded.
     */
    fun onBackPressed(): Boolean {
        return if (reactNativeHost.hasInstance()) {
            reactNativeHost.reactInstanceManager.onBackPressed()
            true
        } else {
            false
        }
    }

    /**
     * Only reads reactInstanceManager and discards the value, so any effect comes from the host's
     * getter.
     */
    fun onCreate() {
        reactNativeHost.reactInstanceManager
    }

    fun onDestroy() {
        if (reactNativeHost.hasInstance()) {
            val activity = activityRef.get() ?: return
            reactNativeHost.reactInstanceManager.onHostDestroy(activity)
        }
    }

    /**
     * Opens the developer options dialog only when an instance exists, developer support is on and
     * the key is KEYCODE_MENU.
     */
    fun onKeyUp(keyCode: Int): Boolean {
        return if (reactNativeHost.hasInstance() && reactNativeHost.useDeveloperSupport && keyCode == KeyEvent.KEYCODE_MENU) {
            reactNativeHost.reactInstanceManager.showDevOptionsDialog()
            true
        } else {
            false
        }
    }

    @SuppressLint("LongLogTag")
    fun onPause() {
        val hasInstance = reactNativeHost.hasInstance()
        logger.i(TAG, "onPause: ${describe()}, hasInstance:${hasInstance}")
        if (hasInstance) {
            // The instance check happens before the activity lookup, so the log line is written
            // even when the activity has already been collected.
            val activity = activityRef.get() ?: return
            try {
                reactNativeHost.reactInstanceManager.onHostPause(activity)
            } catch (t: AssertionError) {
                // ignored
            }
        }
    }

    @SuppressLint("LongLogTag")
    fun onResume() {
        val hasInstance = reactNativeHost.hasInstance()
        logger.i(TAG, "onResume: ${describe()}, hasInstance:${hasInstance}")
        if (hasInstance) {
            val activity = activityRef.get() ?: return
            // The cast requires the activity to implement DefaultHardwareBackBtnHandler, otherwise
            // it throws ClassCastException.
            reactNativeHost.reactInstanceManager.onHostResume(activity, activity as DefaultHardwareBackBtnHandler)
        }
    }

    fun onNewIntent(intent: Intent?): Boolean {
        return if (reactNativeHost.hasInstance()) {
            reactNativeHost.reactInstanceManager.onNewIntent(intent)
            true
        } else {
            false
        }
    }
}
