package app.bridge

import app.reactnative.wizard.PromiseResolver
import kotlin.coroutines.CoroutineContext

/** The promise of the bridge call this coroutine serves; the interceptor puts it in the context. */
fun createResolver(context: CoroutineContext): PromiseResolver =
    context[PromiseResolver] ?: throw IllegalStateException("no React Native promise in this coroutine")
