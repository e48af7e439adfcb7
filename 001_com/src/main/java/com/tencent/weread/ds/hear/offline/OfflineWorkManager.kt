/*
 * Schedules and runs background offline work through WorkManager. sendOfflineWorkRequest enqueues
 * one uniquely named one-time request that needs a connected network and retries with linear
 * backoff. WorkManager then builds an OfflineWorker, which captures the login session at
 * construction and prepares a lazy coroutine: it checks connectivity, then runs
 * OfflineService.execute. doWork starts that coroutine and waits for it, and onStopped cancels it
 * and waits for it to end. The isWorkRunning flag is shared between the worker and the scheduler,
 * and it forces the REPLACE policy while a run is in progress.
 */
package com.tencent.weread.ds.hear.offline

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.context.AppContextImpl
import app.getCurrentSession
import app.datasource.getUserId
import app.getTracker
import app.isNetworkConnected
import app.like.track.OfflineService
import app.logger
import app.requireLoginSession
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("MemberVisibilityCanBePrivate")
object OfflineWorkManager {
    private const val TAG = "OfflineWorkManager"
    const val WORK_NAME = "DataSourceOfflineWork"

    class OfflineWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
        /**
         * Null when no login session was available at construction.
         */
        private val userVid: Long?
        private val networkCheckResult: Deferred<Boolean>?

        init {
            // Any Throwable from requireLoginSession is treated as "not logged in". The session
            // becomes null, which leaves both networkCheckResult and userVid null.
            val userSession = try {
                requireLoginSession()
            } catch (exception: Throwable) {
                //忽略未登录错误
                logger.info(TAG, "init: not login yet, ignored")
                null
            }
            // 延迟启动，直到 doWork 中 await 时才真正执行
            networkCheckResult = userSession?.async(start = CoroutineStart.LAZY) {
                if (!isNetworkConnected()) {
                    logger.info(TAG, "init: network is not connected, ignored")
                    return@async false
                }
                return@async OfflineService.execute()
            }
            userVid = userSession?.let { getUserId(it) }
            logger.info(TAG, "init: worker init $userVid")
        }

        override fun doWork(): Result {
            // Retry is the default, so a worker created without a login returns retry and is
            // rescheduled with backoff.
            var result: Result = Result.retry()
            logger.info(TAG, "doWork: worker start $userVid")
            // The local copy lets the compiler smart-cast the property to non-null after the
            // check.
            val networkCheckResult = networkCheckResult
            if (networkCheckResult == null) {
                logger.info(TAG, "doWork: worker end with no login state $userVid")
                return result
            }
            // The flag is set before awaiting so that a concurrent sendOfflineWorkRequest picks
            // REPLACE instead of KEEP.
            isWorkRunning.set(true)
            try {
                // runBlocking holds the worker thread until the lazy coroutine, started by await,
                // finishes.
                val isSuccess = runBlocking(getCurrentSession().dispatcher()) { networkCheckResult.await() }
                logger.info(TAG, "doWork: result $userVid $isSuccess")
                result = if (isSuccess) {
                    Result.success()
                } else{
                    Result.failure()
                }
            } catch (exception: Throwable) {
                logger.error(TAG, "doWork: occur an error during execution $userVid", exception)
                // Cancellation, such as from onStopped, gives retry so the work is scheduled
                // again. Any other error ends it as a failure.
                result = when (exception) {
                    is CancellationException -> Result.retry()
                    else -> Result.failure()
                }
            } finally {
                // The finally block clears the flag on every path after it was set, including
                // exceptions.
                isWorkRunning.set(false)
                logger.info(TAG, "doWork: worker end $userVid")
            }
            return result
        }

        override fun onStopped() {
            logger.info(TAG, "onStopped: $userVid ${networkCheckResult != null}")
            networkCheckResult?.apply {
                runBlocking(getCurrentSession().dispatcher()) {
                    // cancelAndJoin blocks onStopped until the coroutine has actually finished.
                    cancelAndJoin()
                    logger.info(TAG, "onStopped: task end $userVid")
                }
            }
        }
    }

    /**
     * A process-wide flag, true only while some worker's doWork is awaiting its task.
     */
    private val isWorkRunning = AtomicBoolean(false)

    fun sendOfflineWorkRequest(canKeep: Boolean) {
        logger.info(TAG, "sendOfflineWorkRequest: $canKeep ${isWorkRunning.get()}")
        try {
            // If canKeep is true and nothing is running, KEEP leaves an already queued request in
            // place. If a run is active or canKeep is false, REPLACE cancels the existing work and
            // queues the new request.
            val policy = when {
                // 如果任务已经在执行 则不能用KEEP
                isWorkRunning.get() || !canKeep -> ExistingWorkPolicy.REPLACE
                else -> ExistingWorkPolicy.KEEP
            }
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest = OneTimeWorkRequest.Builder(OfflineWorker::class.java)
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    30L,
                    TimeUnit.SECONDS
                )
                .build()
            (getTracker() as AppContextImpl).workManager.enqueueUniqueWork(WORK_NAME, policy, listOf(workRequest))
        } catch (exception: Throwable) {
            // Every failure, including a failed cast of the tracker, is logged and swallowed, so
            // the caller gets no signal.
            logger.error(TAG, "sendOfflineWorkRequest: failed", exception)
        }
    }
}
