/*
 * Hands out the TrackSTTDao from the personal Room database bound under the login-scope qualifier,
 * so it resolves only where that database is registered.
 */
package app.di2

import app.di.ServiceKeys
import app.storage.dao.TrackSTTDao
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PersonalDataDaoProvider : Function2<Scope, ParametersHolder, TrackSTTDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): TrackSTTDao {
        return scope.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase).trackSTTDao()
    }
}
