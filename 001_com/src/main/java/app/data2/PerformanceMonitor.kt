/*
 * Times a suspending action in wall-clock milliseconds, hands the class name, method name, args
 * and duration to reportDuration, and returns the action's result unchanged.
 */
package app.data2

object PerformanceMonitor {
    
    suspend fun <T> monitor(
        targetClass: Class<*>,
        methodName: String,
        args: Map<String?, Any?>? = null,
        action: suspend () -> T
    ): T {
        val startTime = System.currentTimeMillis()
        // An exception from action skips the report.
        val result = action()
        val duration = System.currentTimeMillis() - startTime
        reportDuration(targetClass.getName(), methodName, args, duration)
        return result
    }
    
    @JvmStatic
    fun reportDuration(
        className: String?,
        methodName: String,
        args: Map<String?, Any?>?,
        duration: Long
    ) {
    }
}
