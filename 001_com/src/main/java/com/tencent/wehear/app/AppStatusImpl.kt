/*
 * Tracks activities and foreground state in the main process and uses that state to answer the
 * PermissionGate calls. In the main process only, the init block registers lifecycle callbacks
 * that keep resumedActivities in creation order and count the started activities. A start that
 * takes the count from 0 to 1 marks a pending foreground change, and the next resume publishes it
 * as true on grantedLiveData. The stop that takes the count back to 0 publishes false. The
 * player-resume hook and showPermissionDialog finish older activities from the list to trim the
 * back stack.
 */
package com.tencent.wehear.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.central.AliasHolder
import app.central.AppLoggers
import app.central.PermissionGate
import app.central.SlotCleaner
import com.tencent.wehear.SchemeLauncherActivity
import com.tencent.wehear.arch.WeHearFragmentActivity
import com.tencent.wehear.business.album.PlayListActivity
import com.tencent.wehear.business.album.PlayerActivity
import java.util.LinkedList
import app.activity.LogTagOwner

class AppStatusImpl constructor(application: Application) : PermissionGate, LogTagOwner {

    /**
     * Started but not yet stopped activities; only the main-process callbacks change it, so it
     * stays 0 in other processes.
     */
    private var startedActivityCount = 0

    /**
     * Set when the count reaches 1 and cleared on the next resume, or on the stop that takes the
     * count back to 0, so true is published only once an activity actually resumes.
     */
    private var foregroundPending: Boolean = false

    private val foregroundLiveData = MutableLiveData<Boolean>()

    /**
     * Despite the name, holds every created and not yet destroyed activity in creation order, with
     * index 0 the oldest.
     */
    private val resumedActivities = LinkedList<Activity>()

    /**
     * Private InputMethodManager field names read by reflection in onActivityDestroyed;
     * getDeclaredField throws for a name the platform lacks, and the catch swallows that.
     */
    private val leakedViewFields = arrayOf(
        "mCurRootView",
        "mServedView",
        "mNextServedView"
    )

    init {
        if (AliasHolder.processType.alias == "main") {
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    resumedActivities.add(activity)
                }

                override fun onActivityStarted(activity: Activity) {
                    if (++startedActivityCount == 1) {
                        AppLoggers.defaultLogger.debug(TAG, "goto foreground")
                        foregroundPending = true
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    if (foregroundPending) {
                        foregroundLiveData.value = true
                        foregroundPending = false
                    }
                    //播放页：关闭栈底页面与当前页前一个页面之间的页面
                    if (activity is PlayerActivity) {
                        // Drops finishing or destroyed activities so indices match the live stack;
                        // with idx 4 the loop finishes indices 2 and 1, keeping the bottom page at
                        // 0, the previous page at 3 and the player at 4.
                        val tmp = resumedActivities.filter { it.isDestroyed == false && it.isFinishing == false }
                        val idx = tmp.indexOf(activity)
                        if (idx >= 3) {
                            for (i in idx - 2 downTo 1) {
                                tmp[i].finish()
                            }
                        }
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                    // If foreground is still pending here, no resume happened since the start, so
                    // true was never published and false is not published either.
                    if (--startedActivityCount == 0) {
                        AppLoggers.defaultLogger.debug(TAG, "goto background")
                        if (foregroundPending) {
                            foregroundPending = false
                        } else {
                            foregroundLiveData.value = false
                        }
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                    resumedActivities.remove(activity)
                    //销毁activity时，清理inputMethodManager中已持有的该activity中使用的view
                    //判断view是否属于该activity，只清理该activity对应的view
                    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    if (inputMethodManager != null) {
                        for (fieldName in leakedViewFields) {
                            try {
                                val declaredField = inputMethodManager.javaClass.getDeclaredField(fieldName)
                                if (!declaredField.isAccessible) {
                                    declaredField.isAccessible = true
                                }
                                val obj = declaredField[inputMethodManager]
                                // A null or non-view value moves on to the next field.
                                val view = obj as? View ?: continue
                                if (view.context == activity) {//view持有当前被destroy的activity
                                    declaredField[inputMethodManager] = null//清理掉
                                } else {
                                    // Stops checking the remaining fields once one holds a view
                                    // from another context.
                                    break
                                }
                            } catch (ignore: Throwable) {
                            }
                        }
                    }
                }
            })
        }
    }

    override fun isGranted(): Boolean {
        // The audio process asks adController and treats a null controller or any throwable as
        // false; every other process uses the started count.
        return if (AliasHolder.processType.alias == "audio") {
            try {
                SlotCleaner.adController?.isAvailable ?: false
            } catch (ignore: Throwable) {
                false
            }
        } else {
            startedActivityCount > 0
        }
    }

    override val grantedLiveData: LiveData<Boolean>
        get() = foregroundLiveData

    override fun requestPermission() {
        // Works on a copy because destroying these activities makes onActivityDestroyed remove
        // them from resumedActivities.
        val ls = ArrayList<Activity>()
        ls.addAll(resumedActivities)
        for (it in ls) {
            it.finish()
        }
        ls.clear()
    }

    override fun showPermissionDialog(activity: Activity) {
        when (activity) {
            is PlayerActivity -> {
                val albumId = activity.intent.getStringExtra("albumId")
                //找到当前这个播放页index
                val index = resumedActivities.indexOf(activity)
                // -1 means the activity is not tracked and 0 means it is the bottom page; both
                // leave the stack as it is.
                if (index < 1) {
                    //这个下标有问题, 忽略
                } else {
                    // A LinkedHashSet keeps the finish order and holds an activity only once if
                    // both scans pick it.
                    val needFinish = LinkedHashSet<Activity>()
                    //之前打开的同一专辑的播放页加入待销毁列表
                    for (i in 0 until index) {
                        val it = resumedActivities[i]
                        if (it is PlayerActivity) {
                            val id = it.intent.getStringExtra("albumId")
                            if (id == albumId) {
                                needFinish.add(it)
                            }
                        }
                    }
                    //页面数 <=3 不处理，否则把中间未达到STARTED状态的页面加入待销毁列表
                    if (resumedActivities.size > 3) {
                        // Returning here also skips finishing the same-album players collected
                        // above.
                        if (resumedActivities.size == 4 && resumedActivities.first() is SchemeLauncherActivity) {
                            return
                        } else {
                            // Scans from size-3 down to 1, so the bottom page and the top two
                            // pages are kept; with size 6 it checks indices 3, 2 and 1.
                            for (i in resumedActivities.size - 3 downTo 1) {
                                val tmp = resumedActivities[i]
                                if (tmp is WeHearFragmentActivity) {
                                    if (tmp.lifecycle.currentState < Lifecycle.State.STARTED) {
                                        needFinish.add(tmp)
                                    }
                                }
                            }
                        }
                    }
                    for (it in needFinish) {
                        it.finish()
                    }
                }
            }
            is PlayListActivity -> {
                val albumId = activity.intent.getStringExtra("albumId")
                //找到当前这个播放列表页index
                val index = resumedActivities.indexOf(activity)
                if (index < 1) {
                    //这个下标有问题, 忽略
                } else {
                    val needFinish = LinkedHashSet<Activity>()
                    // Finishes earlier playlist pages for the same albumId, as in the player case
                    // but with no stack trimming.
                    for (i in 0 until index) {
                        val it = resumedActivities[i]
                        if (it is PlayListActivity) {
                            val id = it.intent.getStringExtra("albumId")
                            if (id == albumId) {
                                needFinish.add(it)
                            }
                        }
                    }
                    for (it in needFinish) {
                        it.finish()
                    }
                }
            }
        }
    }
}
