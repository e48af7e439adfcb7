package app.di2

import app.di.ServiceKeys
import com.tencent.wehear.storage.GlobalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GlobalDataBaseQueryFactory :
    kotlin.jvm.functions.Function2<
        Scope,
        ParametersHolder,
        GlobalKeyDao
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): GlobalKeyDao {
        // Resolves the GlobalDataBase bound under ServiceKeys.o, so the database must be
        // registered with that qualifier.
        return scopeInstance.get<GlobalDataBase>(
                qualifier=ServiceKeys.o,
                parameters=null
            ).globalKeyDao()
    }
}
