package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PersonalDataSettingsDaoProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // This uses the same qualified database as the other dao providers, and the result is
        // typed as Any.
        return scope.get<PersonalDataBase>(ServiceKeys.LoginScopeRoomDatabase).s()
    }
}
