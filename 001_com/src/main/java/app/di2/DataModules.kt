/*
 * Declares the storage singletons: the global and audio Room databases, each under its own
 * qualifier and also bound as RoomDatabase, the DAOs taken from them, and the login scope's
 * definitions.
 */
package app.di2

import com.tencent.wehear.storage.AudioDataBase
import com.tencent.wehear.storage.GlobalDataBase
import app.storage.dao.AccountDao
import app.storage.dao.AudioLocalInfoDao
import androidx.room.RoomDatabase
import app.di.ServiceKeys
import org.koin.dsl.bind
import org.koin.dsl.module

val dataModules = module {
    scope(ServiceKeys.userLoginScopeName, LoginScopeDefinition)
    single<GlobalDataBase>(qualifier = ServiceKeys.globalScopeRoomDatabase, definition = GlobalDataBaseFactory)
        .bind(RoomDatabase::class)
    single<AccountDao>(definition = GlobalDataBaseQueryFactory)
    single<AudioDataBase>(qualifier = ServiceKeys.audioRoomDatabase, definition = AudioDataBaseFactory)
        .bind(RoomDatabase::class)
    single<AudioLocalInfoDao>(definition = AudioDaoDefinition)
}
