/*
 * Supplies the TtsBagDao from the Room database bound under the login-scope key, so the DAO reads
 * and writes that login-scoped database.
 */
package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.di.ServiceKeys
import app.storage.dao.TtsBagDao

internal object PersonalDaoProvider: Function2<Scope, ParametersHolder, TtsBagDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): TtsBagDao {
        val db = scope.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase)
        return db.ttsBagDao()
    }
}
