/*
 * Supplies the TrackSTTUpsertDao taken from the personal Room database bound under the login-scope
 * qualifier; resolving fails unless that qualified database exists in the scope.
 */
package app.di2

import app.di.ServiceKeys
import app.storage.dao.TrackSTTUpsertDao
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PersonalDataOfflineDaoProvider : Function2<Scope, ParametersHolder, TrackSTTUpsertDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): TrackSTTUpsertDao {
        return scope.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase).trackSTTUpsertDao()
    }
}
