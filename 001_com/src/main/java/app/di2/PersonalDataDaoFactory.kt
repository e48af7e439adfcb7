/*
 * Koin definition returning the SyncKeyDao of the PersonalDataBase bound under the
 * loginScopeRoomDatabase qualifier. The DAO therefore belongs to whichever database instance that
 * qualified binding yields in the calling scope.
 */
package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import app.di.ServiceKeys
import app.storage.dao.SyncKeyDao
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class PersonalDataDaoFactory : (Scope, ParametersHolder) -> SyncKeyDao {

    public override fun invoke(scoped: Scope, it: ParametersHolder): SyncKeyDao {
        return (scoped.get(
            PersonalDataBase::class,
            ServiceKeys.loginScopeRoomDatabase,
            null
        ) as PersonalDataBase).syncKeyDao()
    }
    public companion object {
        public val instance: PersonalDataDaoFactory = PersonalDataDaoFactory()
    }
}
