package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import app.di.ServiceKeys
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class PersonalDataQueryProvider : (Scope, ParametersHolder) -> Any {

    /**
     * Shares the database bound under ServiceKeys.personalDatabase with the other DAO factories.
     */
    public override fun invoke(scoped: Scope, it: ParametersHolder): Any {
        return (scoped.get(
            PersonalDataBase::class,
            ServiceKeys.personalDatabase,
            null
        ) as PersonalDataBase).queryDao()
    }

    public companion object {
        public val instance: PersonalDataQueryProvider = PersonalDataQueryProvider()
    }
}
