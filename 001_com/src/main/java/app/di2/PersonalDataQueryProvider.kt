/*
 * Koin definition returning the AlbumPlayRecordDao from the PersonalDataBase resolved under the
 * loginScopeRoomDatabase qualifier. A missing qualified binding makes get throw, and an
 * unqualified database binding is never consulted here.
 */
package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import app.di.ServiceKeys
import app.storage.dao.AlbumPlayRecordDao
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class PersonalDataQueryProvider : (Scope, ParametersHolder) -> AlbumPlayRecordDao {

    public override fun invoke(scoped: Scope, it: ParametersHolder): AlbumPlayRecordDao {
        return (scoped.get(
            PersonalDataBase::class,
            ServiceKeys.loginScopeRoomDatabase,
            null
        ) as PersonalDataBase).albumPlayRecordDao()
    }

    public companion object {
        public val instance: PersonalDataQueryProvider = PersonalDataQueryProvider()
    }
}
