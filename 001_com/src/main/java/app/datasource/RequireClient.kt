package app.datasource

import io.ktor.client.HttpClient
import kotlin.coroutines.CoroutineContext

@JvmName("requireClientOf")
fun requireClient(context: CoroutineContext): HttpClient = context.requireClient()
