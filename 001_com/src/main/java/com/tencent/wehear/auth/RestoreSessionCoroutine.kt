/*
 * Restores a logged-in session. Under service.mutex it picks an account according to the process
 * alias, creates a new Koin scope holding that account, and moves loginState from 3 to 4 before
 * publishing the scope to scopeFlow. In the main process, the same locked step also runs the
 * session task, fetches every migration data source and executes each await action. After the lock
 * is released, the main process makes sure the scope's Room database is open and launches
 * FindUserSessionCoroutine on the login session.
 */
package com.tencent.wehear.auth

import app.activity.LogTagOwner
import app.central.AliasHolder
import app.central.AppLoggers
import app.central.SlotCleaner
import app.di.ServiceKeys
import app.di.SuspendAction
import app.requireLoginSession
import content.base.AbstractSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.koin.core.scope.Scope
import org.koin.core.context.GlobalContext

internal class RestoreSessionCoroutine(
    private val service: AuthServiceImpl
) {
    suspend operator fun invoke(): Scope? {
        val scope = restoreLocked()
        if (scope != null) {
            if (AliasHolder.processType.alias == "main") {
                val db: androidx.room.RoomDatabase = scope.get(androidx.room.RoomDatabase::class, ServiceKeys.loginScopeRoomDatabase, null)
                if (!db.isOpen) {
                    // Reading writableDatabase makes Room open the database, so its version can be
                    // logged.
                    val version = db.openHelper.writableDatabase.version
                    AppLoggers.defaultLogger.d(LogTagOwner.defaultTag(service), "recordLogin: open db, version $version")
                } else {
                    AppLoggers.defaultLogger.d(LogTagOwner.defaultTag(service), "recordLogin: db opened")
                }
                // The fetch is launched rather than awaited, so the caller gets the scope without
                // waiting for the user fetch.
                requireLoginSession().launch {
                    FindUserSessionCoroutine(
                        scope,
                        service
                    )()
                }
            }
        }
        return scope
    }

    private suspend fun restoreLocked(): Scope? {
        service.mutex.withLock {

            val account = when (AliasHolder.processType.alias) {
                "main" -> {
                    // A missing preference reads as -1, which leads to state 1 and no account.
                    val sessionVid = service.storage.getPreferences("session_scope")
                        .getLong("currentSessionVid", -1)
                    if (sessionVid != -1L) {
                        withContext(Dispatchers.IO) {
                            LoadAccountCoroutine(service, sessionVid)()
                        }
                    } else {
                        service.loginState = 1
                        null
                    }
                }

                "audio" -> {
                    // Any exception while reading the ad controller's account turns into a null
                    // account.
                    runCatching {
                        SlotCleaner.adController?.account
                    }.getOrNull()
                }

                else -> {
                    null
                }
            }

            if (account == null) {
                service.loginState = 1
                return null
            }
            service.loginState = 3

            // Throws IllegalStateException when Koin has not been started.
            val koin = GlobalContext.getOrNull() ?: error("KoinApplication has not been started")
            koin.setProperty("currentSessionVid", account.vid)

            // The timestamp in the id gives each restore a new scope id.
            val scope = koin.createScope(
                "session_scope_${System.currentTimeMillis()}",
                ServiceKeys.userLoginScopeName,
                null
            )

            synchronized(scope) {
                NotifyAccountChangeAction(scope, account)()
            }

            if (AliasHolder.processType.alias == "main") {

                service.sessionTask.runWith(scope)

                val dataSourceList: List<AbstractSource> = scope.get(
                    List::class,
                    ServiceKeys.loginScopeDataSourceMigration,
                    null
                )

                for (dataSource in dataSourceList) {
                    dataSource.fetchData()
                }

                val awaitList: List<SuspendAction> = scope.get(List::class, ServiceKeys.loginAwaitName, null)
                for (await in awaitList) {
                    await.execute()
                }
            }

            // State 4 is set before the scope is published, so anyone observing scopeFlow sees the
            // finished state.
            service.loginState = 4

            service.scopeFlow.value = scope

            return scope
        }
    }
}
