package executor

import org.koin.core.scope.Scope

/**
 * A service that is told the Koin scope it was created in.
 */
interface Component {
    fun bindScope(scope: Scope)
}
