package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import app.di.ServiceKeys
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class PersonalDataDaoFactory : (Scope, ParametersHolder) -> Any {

    /**
     * Looks up the database by the ServiceKeys.personalDatabase qualifier, not by type alone.
     */
    public override fun invoke(scoped: Scope, it: ParametersHolder): Any {
        return (scoped.get(
            PersonalDataBase::class,
            ServiceKeys.personalDatabase,
            null
        ) as PersonalDataBase).personalDataDao()
    }
    public companion object {
        public val instance: PersonalDataDaoFactory = PersonalDataDaoFactory()
    }
}
