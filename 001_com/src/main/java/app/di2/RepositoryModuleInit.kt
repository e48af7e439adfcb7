/*
 * Declares repository bindings inside a Koin scope definition: a Readiness checker, two qualified
 * List values, the qualified personal Room database and seven DAO types. Every binding is scoped,
 * so it is built on first request and then shared for the life of that scope instance.
 */
package app.di2

import androidx.room.RoomDatabase
import app.central.Readiness
import app.di.ServiceKeys
import app.storage.dao.AlbumPlayRecordDao
import app.storage.dao.MemberHistoryDao
import app.storage.dao.TtsBagDao
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackOfflineInfoDao
import app.storage.dao.TrackSTTDao
import app.storage.dao.TrackSTTUpsertDao
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.dsl.ScopeDSL
import org.koin.dsl.bind

object RepositoryModuleInit :
    Function1<
        ScopeDSL,
        kotlin.Unit
    > {
    override fun invoke(
        scope: ScopeDSL
    ): kotlin.Unit {
        // Any get<Readiness>() in this scope receives a MemberModeCheckerImpl built with no
        // dependencies.
        scope.scoped<Readiness>(
            qualifier = null,
            definition = { MemberModeCheckerImpl() }
        )
        // The two List bindings share a type and differ only by qualifier, so a lookup must pass
        // ServiceKeys.loginScopeDataSourceMigration or ServiceKeys.loginAwaitName to reach either one.
        scope.scoped<List<*>>(
            qualifier = ServiceKeys.loginScopeDataSourceMigration,
            definition = DefaultServiceFactory
        )
        scope.scoped<List<*>>(
            qualifier = ServiceKeys.loginAwaitName,
            definition = AppVersionRefreshScope
        )
        // The personal database is also reachable as a RoomDatabase.
        scope.scoped<PersonalDataBase>(
            qualifier = ServiceKeys.loginScopeRoomDatabase,
            definition = PersonalDataBaseProvider.instance
        ) bind RoomDatabase::class
        // The DAOs below carry no qualifier, so each is found by a plain get of its own type.
        scope.scoped<SyncKeyDao>(
            qualifier = null,
            definition = PersonalDataDaoFactory.instance
        )
        scope.scoped<AlbumPlayRecordDao>(
            qualifier = null,
            definition = PersonalDataQueryProvider.instance
        )
        scope.scoped<TrackSTTDao>(
            qualifier = null,
            definition = PersonalDataDaoProvider
        )
        scope.scoped<TrackOfflineInfoDao>(
            qualifier = null,
            definition = PersonalDataSettingsDaoProvider
        )
        scope.scoped<TrackSTTUpsertDao>(
            qualifier = null,
            definition = PersonalDataOfflineDaoProvider
        )
        scope.scoped<MemberHistoryDao>(
            qualifier = null,
            definition = PersonalDataDaoDefinition
        )
        // Definitions are only registered here and built lazily, so this order does not fix the
        // order in which instances are created.
        scope.scoped<TtsBagDao>(
            qualifier = null,
            definition = PersonalDaoProvider
        )
    }
}
