/*
 * Koin definition that builds a per-account Room database named from the Account's vid. It
 * registers every built-in migration, then any extra ones from a qualified list, with destructive
 * fallback when no path fits. A DatabaseScopeCloseCallback wrapping the built database is
 * registered on the resolving scope.
 */
package app.di2

import androidx.room.Room
import androidx.room.migration.Migration
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.android.ext.koin.androidContext
import app.di.ServiceKeys
import com.tencent.wehear.core.storage.entity.Account
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class PersonalDataBaseProvider : (Scope, ParametersHolder) -> PersonalDataBase {

    public override fun invoke(scoped: Scope, it: ParametersHolder): PersonalDataBase {
        // The unqualified Account binding must exist in this scope, or get throws before any file
        // is touched.
        val profileProvider = scoped.get(Account::class, null, null) as Account
        // vid selects the file, so each account gets its own database; for example, vid 1001 opens
        // wehear-1001.db.
        val vid = profileProvider.vid
        // build() does not open the file: Room opens it and runs migrations on first access, so
        // migration failures surface there rather than here.
        return Room.databaseBuilder(
            scoped.androidContext(),
            PersonalDataBase::class.java, "wehear-$vid.db"
        )
            .apply {
                // Room picks the upgrade path by each migration's start and end versions, not by
                // the order listed. With the destructive fallback set below, a version with no
                // path drops and recreates every table, losing the account's data.
                addMigrations(
                    app.storage.migration.Migration23To24(), app.storage.migration.Migration24To25(),
                    app.storage.migration.Migration25To26(), app.storage.migration.Migration26To27(),
                    app.storage.migration.Migration27To28(), app.storage.migration.Migration28To29(),
                    app.storage.migration.Migration29To30(), app.storage.migration.Migration30To31(),
                    app.storage.migration.Migration31To32(), app.storage.migration.Migration32To33(),
                    app.storage.migration.Migration33To34(), app.storage.migration.Migration34To35(),
                    app.storage.migration.Migration35To36(), app.storage.migration.Migration36To37(),
                    app.storage.migration.Migration37To38(), app.storage.migration.TrackCommentRecommendTableMigration(),
                    app.storage.migration.AlbumAuthorIndexMigration(), app.storage.migration.TagListMigration(),
                    app.storage.migration.TrackCommentLikedMigration(), app.storage.migration.AlbumExtraLikeStatsMigration(),
                    app.storage.migration.TrackExtraIntroMigration(), app.storage.migration.Migration45To46(),
                    app.storage.migration.Migration46To47(), app.storage.migration.Migration47To48(),
                    app.storage.migration.Migration48To49(), app.storage.migration.Migration49To50(),
                    app.storage.migration.Migration50To51(), app.storage.migration.Migration51To52(),
                    app.storage.migration.Migration52To53(), app.storage.migration.Migration53To54(),
                    app.storage.migration.Migration54To55(), app.storage.migration.Migration55To56(),
                    app.storage.migration.Migration56To57(), app.storage.migration.Migration57To58(),
                    app.storage.migration.Migration58To59(), app.storage.migration.Migration59To60(),
                    app.storage.migration.Migration60To61(), app.storage.migration.Migration61To62(),
                    app.storage.migration.Migration62To63()
                )
            }
            .apply {
                // Extra migrations bound under ServiceKeys.personalMigrations are added after the
                // built-ins. Each entry must be a Migration, or the cast throws.
                val migrationList = scoped.get(
                    List::class,
                    ServiceKeys.loginScopeDataSourceMigration,
                    null
                ) as Iterable<*>
                // Room keeps one migration per start and end version pair, so an entry here with
                // the same versions as a built-in one replaces it. The list is resolved under the
                // loginScopeDataSourceMigration qualifier.
                migrationList.forEach {
                    addMigrations(it as Migration)
                }
                // This is called only after every migration has been registered and before build()
                // builds the database.
                fallbackToDestructiveMigration()
            }
            .build()
            .apply {
                // Once built, the database is handed to scoped through
                // DatabaseScopeCloseCallback.
                scoped.registerCallback(DatabaseScopeCloseCallback(this))
            }
    }

    public companion object {
        public val instance: PersonalDataBaseProvider = PersonalDataBaseProvider()
    }
}
