/*
 * Hands out the MemberHistoryDao by fetching the PersonalDataBase bound under the login-scope
 * database key and asking it for the DAO.
 */
package app.di2

import app.di.ServiceKeys
import app.storage.dao.MemberHistoryDao
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PersonalDataDaoDefinition : (Scope, ParametersHolder) -> MemberHistoryDao {
    override fun invoke(scope: Scope, params: ParametersHolder): MemberHistoryDao {
        return scope.get<PersonalDataBase>(PersonalDataBase::class, ServiceKeys.loginScopeRoomDatabase)
            .memberHistoryDao()
    }
}
