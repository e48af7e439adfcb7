package app

import app.datasource.LoginDataSource
import app.datasource4.DataSourceContext
import com.tencent.weread.ds.error.NeedLoginException
import kotlinx.coroutines.CoroutineScope
import of.AppScope

// The data source's login session and the app-wide scope, under the names the callers import
// from this package.

/** The login session of the signed-in user, or null while nobody is logged in. */
fun getSessionOrNull(): LoginDataSource? = DataSourceContext.currentSession.value

@get:JvmName("sessionOrNullValue")
val sessionOrNull: LoginDataSource?
    get() = getSessionOrNull()

/** The login session; throws NeedLoginException while nobody is logged in. */
fun requireLoginSession(): LoginDataSource = getSessionOrNull() ?: throw NeedLoginException()

fun getCurrentSession(): LoginDataSource = requireLoginSession()

fun currentAccount(): LoginDataSource = requireLoginSession()

fun loginScope(): CoroutineScope? = getSessionOrNull()

@get:JvmName("appScopeValue")
val appScope: CoroutineScope
    get() = AppScope.appScope

fun appScope(): CoroutineScope = AppScope.appScope

fun getAppScope(): CoroutineScope = AppScope.appScope

fun applicationScope(): CoroutineScope = AppScope.appScope
