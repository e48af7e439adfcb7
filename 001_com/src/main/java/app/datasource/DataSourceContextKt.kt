/*
 * Extension helpers that read the per-user DataSourceContext element from a coroutine context and
 * throw NeedLoginException when it is absent; the scope variants first try a LoginDataSource's own
 * values.
 */
package app.datasource

import com.tencent.weread.ds.error.NeedLoginException
import data.store.LevelDbStore
import io.ktor.client.HttpClient
import java.util.HashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * One Deferred store per user id; it is a plain HashMap with no synchronization of its own.
 */
val databasesById = HashMap<Long, Deferred<LevelDbStore>>()

fun CoroutineContext.requireClient(): HttpClient =
        this[DataSourceContext]?.client ?: throw NeedLoginException()

fun CoroutineContext.requireSyncClient(): HttpClient =
        this[DataSourceContext]?.syncClient ?: throw NeedLoginException()

fun CoroutineContext.requireDatabase(): LevelDbStore =
        this[DataSourceContext]?.database ?: throw NeedLoginException()

fun CoroutineContext.requireUserId(): Long =
        (this[DataSourceContext] ?: throw NeedLoginException()).userId

/**
 * Uses the context lookup when the scope is not a LoginDataSource or the chained value is null.
 */
fun CoroutineScope.getDatabase(): LevelDbStore =
        ((this as? LoginDataSource)?.source?.database) ?: coroutineContext.requireDatabase()

fun CoroutineScope.getUserId(): Long =
        ((this as? LoginDataSource)?.vid) ?: coroutineContext.requireUserId()

@JvmName("requireDatabaseOf")
fun requireDatabase(context: CoroutineContext): LevelDbStore = context.requireDatabase()
