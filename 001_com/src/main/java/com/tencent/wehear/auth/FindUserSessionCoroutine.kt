/*
 * Fetches the data source named "User" from the scope's migration list when one is present. It
 * then calls onSessionRestored on the service, even if no such source exists.
 */
package com.tencent.wehear.auth

import app.di.ServiceKeys
import content.base.AbstractSource
import org.koin.core.scope.Scope

internal class FindUserSessionCoroutine(
    private val scope: Scope,
    private val impl: AuthServiceImpl
) {
    suspend operator fun invoke() {
        val dataSources: List<AbstractSource> =
            scope.get(
                List::class,
                ServiceKeys.loginScopeDataSourceMigration,
                null
            )
        val userDataSource = dataSources.find {
            it.name == "User"
        }
        userDataSource?.fetchData()
        impl.onSessionRestored()
    }
}
