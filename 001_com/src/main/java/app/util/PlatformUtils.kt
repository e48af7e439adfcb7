/*
 * Gathers process-wide helpers: device and build facts, the app's data directories, the current
 * process name, and blocking bridges into coroutines. Each lazy device fact is read on first
 * access and kept afterwards. The process name is worked out once and then cached in a volatile
 * field. waitFor and cancelJobAfterTimeout block the calling thread through runBlocking, so
 * calling them on the main thread stalls it.
 */
package app.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.context.AppContext
import app.datasource2.Directory
import app.getTracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File
import java.util.Locale
import java.util.UUID

object PlatformUtils {
	
    val processorCount: Int by lazy { Runtime.getRuntime().availableProcessors() }
    val fingerprint: String by lazy { Build.FINGERPRINT }
    val osVersion: String by lazy { Build.VERSION.RELEASE }
    val manufacturer: String by lazy { Build.MANUFACTURER }
    val model: String by lazy { Build.MODEL }

    /** Highest clock of the first CPU core in kHz, 0 where the system does not tell. */
    fun getCpuFreq(): Int = runCatching {
        // Any read or parse failure, such as a missing file or non-numeric text, falls through to
        // getOrDefault.
        File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").readText().trim().toInt()
    }.getOrDefault(0)
	
	// single-threaded dispatcher
	val mainDispatcher: CoroutineDispatcher = newSingleThreadContext("MDSMainDispatcher")

	// Directory under the app's private "data_source" dir, optionally one level deeper
	fun getDataSourcePath(path: String?, context: String?) : Directory
	{
		val root = getTracker().getApplication().getDir("data_source", Context.MODE_PRIVATE)
		root.mkdirs()
		// Only the path is formed below the root and nothing is created under it. For example,
		// path "a" and context "b" give <root>/a/b.
		val dir = File(root, path)
		if (context == null) {
			return Directory(dir.absolutePath)
		}
		return Directory(File(dir, context).absolutePath)
	}
	
	@Volatile
    private var cachedProcessName: String? = null
    fun getProcessName(context: AppContext) : String
	{
        // Two first calls made at the same time may each compute and write the name. Only non-null
        // values are ever stored, and the volatile field makes each write visible to other
        // threads.
        return cachedProcessName
			?: run {
            val app = context.getApplication()
            val apiProcessName: String? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else null
            val processName: String = when {
                !apiProcessName.isNullOrBlank() -> {
                    apiProcessName
                }
                else -> {
                    val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val pid = Process.myPid()
                    val appProc = am.runningAppProcesses?.find { it?.pid == pid }
                    // When no running process matches, the name is empty, and the code below turns
                    // that into "main".
                    appProc?.processName ?: ""
                }
            }
			// strip the package name, keeping only the process suffix
            val pkgName = app.getPackageName()
            // Example with package "com.x": "com.x:push" gives "push", "com.xy" gives "y", "other"
            // stays "other", and "com.x" or an empty name gives "main".
            cachedProcessName =
				if(processName != pkgName && processName.isNotEmpty()) {
                if (processName.startsWith(pkgName)) {
                    val rest = processName.substring(pkgName.length)
                    if(rest.getOrNull(0) == ':') rest.substring(1) else rest
                }else { processName }
            } else {
                "main"
            }
            // Only non-null values are ever assigned to the field, and the line above has just
            // assigned one.
            cachedProcessName!!
        }
    }
	@Volatile
    private var cachedInt : Int? = null
    fun newUuid() : String
	{	return UUID.randomUUID().toString().lowercase(Locale.ENGLISH) }
    /**
     * Wall-clock seconds since the epoch, with the milliseconds truncated.
     */
    fun currentTimeSeconds() : Long
	{	return System.currentTimeMillis() / 1000	}
    /**
     * The calling thread blocks until deferred completes. await rethrows the deferred's exception,
     * or a CancellationException if it was cancelled.
     */
    fun <T> waitFor(deferred: Deferred<T>) : T
	{	return runBlocking { deferred.await() }	}
    /** Gives the job up to [timeoutMs] to finish on its own, then cancels it. */
    fun cancelJobAfterTimeout(job: Job?, timeoutMs: Long)
	{	if (job != null && runBlocking { withTimeoutOrNull(timeoutMs) { job.join() } } == null) job.cancel()	}
}
