package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import qualifiers.Qualifiers

internal object PersonalDaoProvider: Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // This fetches the database registered under personalDb; an unqualified PersonalDataBase
        // binding would be a different instance.
        val db = scope.get<PersonalDataBase>(Qualifiers.personalDb)
        return db.personalDao()
    }
}
