package app.di2

import app.di.ServiceKeys
import app.storage.dao.AccountDao
import com.tencent.wehear.storage.GlobalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GlobalDataBaseQueryFactory :
    Function2<
        Scope,
        ParametersHolder,
        AccountDao
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): AccountDao {
        // Resolves the GlobalDataBase bound under ServiceKeys.globalScopeRoomDatabase, so the database must be
        // registered with that qualifier.
        return scopeInstance.get<GlobalDataBase>(
                qualifier=ServiceKeys.globalScopeRoomDatabase,
                parameters=null
            ).accountDao()
    }
}
