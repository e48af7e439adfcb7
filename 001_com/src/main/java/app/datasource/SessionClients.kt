package app.datasource

import io.ktor.client.HttpClient
import kotlin.coroutines.CoroutineContext

/** The login session's client for plain requests. */
fun client(context: CoroutineContext): HttpClient = context.requireClient()

/** The login session's client that also applies sync keys to what it receives. */
fun jsonClient(context: CoroutineContext): HttpClient = context.requireSyncClient()
