package com.tencent.wehear.auth

import kotlin.jvm.internal.Ref
import org.koin.core.scope.Scope

/** Waits for the login scope and stores it in [scopeHolder]. */
internal class RequireLoginScopeLambda(private val scopeHolder: Ref.ObjectRef<Scope>, private val
    impl: AuthServiceImpl) {
  public suspend operator fun invoke(): Unit {
    val scope: Scope = impl.awaitSessionScope().await()
    // The caller reads the scope from this ref once the call returns.
    scopeHolder.element = scope
  }
}
