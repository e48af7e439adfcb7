/*
 * Base class for the app's React Native modules. It gives them Koin injection, a view of the
 * topmost tracked activity and that activity's current QMUI fragment, and a way to run a block on
 * the main thread.
 */
package com.tencent.wehear.reactnative.modules

import android.app.Activity
import app.central.AppLoggers
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.arch.QMUIFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lifecycle.ActivityTracker
import app.activity.LogTagOwner
import org.koin.core.component.KoinComponent
import of.AppScope

abstract class WRReactNativeModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(
        reactContext
    ), LogTagOwner, KoinComponent {

    val currentTopActivity: Activity?
        get() {
            return ActivityTracker.get().topActivity
        }

    /**
     * Null in three cases: no activity is tracked (logged as an error), the top activity is not a
     * QMUIFragmentActivity, or its current fragment is not a QMUIFragment.
     */
    val fragment: QMUIFragment?
        get() {
            val activity = currentTopActivity
            if (activity == null) {
                AppLoggers.fileLogger.error(TAG, "reactContext activity null")
                return null
            } else if (activity is QMUIFragmentActivity) {
                val currentFragment = activity.currentFragment
                if (currentFragment is QMUIFragment) {
                    return currentFragment
                }
            }
            return null
        }

    /**
     * Returns at once; the block runs later on Dispatchers.Main inside AppScope, so callers must
     * deliver results from inside the block.
     */
    fun runOnUiThread(runnable: () -> Unit) {
        AppScope.launch(Dispatchers.Main) {
            runnable.invoke()
        }
    }
}
