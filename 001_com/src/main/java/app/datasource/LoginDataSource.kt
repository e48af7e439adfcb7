/*
 * Ties one login session to a coroutine scope. The session's id, clients and query driver, plus
 * the given LevelDbStore, go into a DataSourceContext, and work runs on the configured IO
 * dispatcher under a Job whose parent is DataSourceScope.job, so cancelling that parent also ends
 * this session. flow and its aliases hand out the same context without the Job. When the Job
 * completes, the handler in init logs the cause, closes the client and driver, then passes vid and
 * the cause to callback.
 */
package app.datasource

import data.store.LevelDbStore
import app.datasource4.DataSourceContext as DataSourceEnvironment
import app.datasource4.SessionInfo
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job

class LoginDataSource(
    status: SessionInfo,
    levelDb: LevelDbStore,
    val callback: ((vid: Long, cause: Throwable?) -> Unit)?
) : CoroutineScope {
    val vid = status.sessionId
    val source = DataSourceContext(
        userId = status.sessionId,
        client = status.sessionDb,
        syncClient = status.globalDb,
        driver = status.queries,
        database = levelDb
    )
    private val job = Job(DataSourceScope.job)
    override val coroutineContext: CoroutineContext =
        job + CoroutineName("LoginStatus:$vid") + source + DataSourceEnvironment.getConfig().taskStore.ioDispatcher

    /**
     * The session's context without its Job: code run in it reaches this session's client and
     * database, while the caller's Job still decides when it ends.
     */
    val flow: CoroutineContext
        get() = coroutineContext.minusKey(Job)

    val dispatcher: CoroutineContext
        get() = flow

    fun dispatcher(): CoroutineContext = flow

    fun contextElement(): CoroutineContext = flow

    init {
        this.also { scope ->
            scope.coroutineContext.job.invokeOnCompletion {
                val logger = DataSourceEnvironment.getConfig().logger
                // A null cause from normal completion is not a CancellationException, so it takes
                // the warning branch.
                if (it is CancellationException) {
                    logger.e("DataSourceScope", "onComplete: canceled ${it.message}")
                } else {
                    logger.w(
                        "DataSourceScope", "onComplete: unexpected exit, may be wrong", it
                    )
                }
                scope.coroutineContext[DataSourceContext.Key]?.let { ds ->
                    ds.client.close()
                    ds.driver.close()
                }
                scope.callback?.invoke(scope.vid, it)
            }
        }
    }
}
