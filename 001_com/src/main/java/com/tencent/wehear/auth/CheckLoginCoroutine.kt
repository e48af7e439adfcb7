/*
 * Hands callers a deferred session scope while starting at most one restore at a time. Without
 * forceRefresh, state 5 yields a deferred null and states 2, 3 and 4 reuse service.pendingScope.
 * Otherwise a RestoreSessionCoroutine is started on the app scope under service.mutex and stored
 * as pendingScope with state 2.
 */
package com.tencent.wehear.auth

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.withLock
import of.AppScope
import org.koin.core.scope.Scope

internal class CheckLoginCoroutine(
    private val forceRefresh: Boolean,
    private val service: AuthServiceImpl
) {
    suspend operator fun invoke(): Deferred<Scope?>? {
        if (!forceRefresh && service.loginState == 5) {
            return AppScope.appScope.async {
                CheckLoginNoopCoroutine()()
            }
        }
        if (
            !forceRefresh
            && (service.loginState == 2 ||
                service.loginState == 4 ||
                    service.loginState == 3)
        ) {
            return service.pendingScope!!
        }
        service.mutex.withLock {
            // The state is checked again under the lock, so a caller that passed the unlocked
            // check during a restore joins the restore already stored.
            val pending = if (!forceRefresh && service.loginState == 2) {
                service.pendingScope!!
            } else {
                val deferredScope = AppScope.appScope.async {
                    RestoreSessionCoroutine(service)()
                }
                service.pendingScope = deferredScope
                service.loginState = 2
                deferredScope
            }
            return pending
        }
    }
}
