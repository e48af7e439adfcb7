package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PersonalDataDaoProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // This returns Any, so the registration must state the concrete type.
        return scope.get<PersonalDataBase>(ServiceKeys.LoginScopeRoomDatabase).u()
    }
}
