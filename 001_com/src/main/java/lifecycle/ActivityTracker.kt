package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps this process's living activities in order, the Application registers it at start.
 * topActivity is the one last created or resumed that is not destroyed yet, or null when none is.
 */
class ActivityTracker private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<WeakReference<Activity>>()

    val topActivity: Activity?
        get() = synchronized(activities) {
            activities.asReversed().firstNotNullOfOrNull { it.get() }
        }

    /** The living activity just below [activity] in the order, or null when it is the bottom one or not tracked. */
    fun getPreviousActivity(activity: Activity): Activity? = synchronized(activities) {
        val alive = activities.mapNotNull { it.get() }
        alive.getOrNull(alive.indexOf(activity) - 1)
    }

    private fun moveToTop(activity: Activity) {
        synchronized(activities) {
            activities.removeAll { it.get().let { a -> a == null || a === activity } }
            activities.add(WeakReference(activity))
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = moveToTop(activity)

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = moveToTop(activity)

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(activities) {
            activities.removeAll { it.get().let { a -> a == null || a === activity } }
        }
    }

    companion object {
        private val tracker = ActivityTracker()

        @JvmStatic
        fun get(): ActivityTracker = tracker

        /** Registers the tracker with the application; a second call changes nothing. */
        @JvmStatic
        fun install(application: Application) {
            application.unregisterActivityLifecycleCallbacks(tracker)
            application.registerActivityLifecycleCallbacks(tracker)
        }
    }
}
