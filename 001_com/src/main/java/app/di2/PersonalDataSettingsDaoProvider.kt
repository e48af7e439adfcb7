/*
 * Supplies the TrackOfflineInfoDao taken from the personal Room database bound under the
 * login-scope qualifier; resolving fails unless that qualified database exists in the scope.
 */
package app.di2

import app.di.ServiceKeys
import app.storage.dao.TrackOfflineInfoDao
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PersonalDataSettingsDaoProvider : Function2<Scope, ParametersHolder, TrackOfflineInfoDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): TrackOfflineInfoDao {
        return scope.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase).trackOfflineInfoDao()
    }
}
