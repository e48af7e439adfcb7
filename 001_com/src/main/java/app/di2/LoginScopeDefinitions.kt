package app.di2

import org.koin.dsl.ScopeDSL

/**
 * The login scope (ServiceKeys.userLoginScopeName) is declared by several modules; each object here
 * adds one group of its scoped definitions. A scope instance is created per signed-in session, so
 * everything below is rebuilt for the next user.
 */

/** The personal database of the signed-in user, its DAOs, migrations and login actions. */
object LoginScopeDefinition : Function1<ScopeDSL, Unit> {
    override fun invoke(scope: ScopeDSL) {
        RepositoryModuleInit(scope)
    }
}

/** The per-user services and the session-bound APIs they call. */
object LoginScopeServices : Function1<ScopeDSL, Unit> {
    override fun invoke(scope: ScopeDSL) {
        ViewModelModule(scope)
        ServiceBindings(scope)
    }
}

/** The session's token interceptors, its OkHttp client and Retrofit, and the cache service. */
object LoginScopeHandlers : Function1<ScopeDSL, Unit> {
    override fun invoke(scope: ScopeDSL) {
        NetworkInterceptorsSetup(scope)
        ModuleRegistrar.instance(scope)
    }
}
