/*
 * Keeps process-wide data source state in atomic references: the installed config, the current
 * login session, and the global LevelDB store with its prepare job. login prepares the new
 * session's database, replaces the current session through logout and compare-and-set, then waits
 * for the config's setup block. getGlobalLevelDB waits on the prepare job when the store is not
 * yet set.
 */
package app.datasource4

import app.datasource.DataSourceScope
import app.datasource.LoginDataSource
import app.datasource.prepareLevelDbAsync
import app.getLogger2
import app.util.PlatformUtils
import com.tencent.weread.ds.error.DataSourceException
import data.store.LevelDbStore
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "DataSourceApplication"

object DataSourceContext {

    /**
     * Starts as the Dependencies placeholder, and login compares against it to detect that no
     * config has been installed yet.
     */
    private val config = atomic<DataSourceConfig>(Dependencies)
    /** The installed config; it holds Dependencies until the first init. */
    val configRef get() = config

    val currentSession = atomic<LoginDataSource?>(null)

    val globalDb = atomic<LevelDbStore?>(null)
    val globalDbJob = atomic<Job?>(null)

    /**
     * Defaults to true, and login refuses to run while it is false.
     */
    val mainProcessFlag = atomic(true)


    fun getConfig(): DataSourceConfig {
        return config.value
    }

    suspend fun login(session: SessionInfo): CoroutineScope {
        getLogger2().info(TAG, "login: start")
        if (config.value == Dependencies) {
            throw DataSourceException(10001, "should be init first")
        }
        if (!mainProcessFlag.value) {
            throw DataSourceException(
                10026,
                "login should only be called at main process, but current is ${
                    PlatformUtils.getProcessName(getConfig().cacheConfig)
                }"
            )
        }

        val lastSession = currentSession.value
        getLogger2().info(TAG, "login: last login vid=${lastSession?.vid}")

        // A matching id returns the live session unchanged, with no new database and no second run
        // of setup.
        if (lastSession != null && lastSession.vid == session.sessionId) {
            getLogger2().info(TAG, "login: vid=${session.sessionId} equals, just ignore")
            return lastSession
        }
        getLogger2().debug(TAG, "login: start create scope")
        // The new store is prepared before the old session is torn down, so the old session stays
        // live until the new database is ready.
        val newDb = withContext(PlatformUtils.mainDispatcher) {
            prepareLevelDbAsync(session.sessionId)
        }.await()
        val nextSession = LoginDataSource(session, newDb, getConfig().errorHandler)

        getLogger2().debug(TAG, "login: try logout last")
        logout()

        // Another login may install its session between logout and this call, so the loop keeps
        // clearing the reference until this session is the one stored.
        while (!currentSession.compareAndSet(null, nextSession)) {
            getLogger2().debug(TAG, "login: try logout last")
            logout()
        }
        getLogger2().debug(TAG, "login: create setup job")
        val setupBlock = getConfig().setupBlock
        val setupJob: Job? = if (setupBlock != null) {
            nextSession.launch { setupBlock(nextSession, session.sessionId) }
        } else null

        getLogger2().info(TAG, "login: setup, vid=${session.sessionId}")

        // login returns only after the setup block has ended, so callers never get a session whose
        // setup is still running.
        setupJob?.join()

        getLogger2().info(TAG, "login: over, vid=${session.sessionId}")
        return nextSession
    }

    suspend fun logout() {
        while (true) {
            val t = currentSession.value
            // Clearing the reference before cancelling lets a concurrent login install its session
            // while the old scope is still shutting down.
            if (currentSession.compareAndSet(t, null)) {
                val old = t ?: return
                getLogger2().info(TAG, "logout: vid=${old.vid}")
                val result = DataSourceScope.launch {
                    old.coroutineContext.job.cancelAndJoin()
                }
                DataSourceScope.launch {
                    // Watchdog: if the old scope has not finished cancelling after 3 seconds, it
                    // logs a warning and then cancels the waiting job, so the join below returns.
                    delay(3000L)
                    if (result.isActive) {
                        getLogger2().warn(TAG, "logout: not end after 3s")
                        if (getConfig().isDebug) {
                            throw DataSourceException(
                                10007,
                                "logout not end after 3s, maybe wrong"
                            )
                        }
                        result.cancel()
                    }
                }
                result.join()
                return
            }
        }
    }

    suspend fun getGlobalLevelDB(): LevelDbStore {
        // Fast path once the store has been set.
        globalDb.value?.let { return it }
        // assigned once the prepare job has ended; with no prepare job started this throws
        lateinit var application: LevelDbStore
        val job = globalDbJob.value
        if (job != null) {
            // After the prepare job ends, globalDb is read again, and a job that ended without
            // setting it is treated as an error.
            job.join()
            application = globalDb.value ?: throw DataSourceException(
                10007, "global db prepare job end, but no db ref"
            )
        } else {
            throw DataSourceException(10007, "global db prepare job not started")
        }
        return application
    }
}
