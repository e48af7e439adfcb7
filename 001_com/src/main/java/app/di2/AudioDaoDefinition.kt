/*
 * Supplies AudioLocalInfoDao by resolving the AudioDataBase singleton under the audioRoomDatabase
 * qualifier and asking it for its DAO, so the DAO is tied to that one database instance.
 */
package app.di2

import com.tencent.wehear.storage.AudioDataBase
import app.storage.dao.AudioLocalInfoDao
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AudioDaoDefinition : Function2<Scope, ParametersHolder, AudioLocalInfoDao> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): AudioLocalInfoDao {
        return scope.get<AudioDataBase>(AudioDataBase::class, ServiceKeys.audioRoomDatabase, null).audioLocalInfoDao()
    }
}
