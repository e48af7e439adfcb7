package app.di2

import androidx.room.Room
import androidx.room.migration.Migration
import com.tencent.wehear.storage.PersonalDataBase
import org.koin.android.ext.koin.androidContext
import app.di.ServiceKeys
import services.ProfileProvider
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Opens the personal database for the current account. Each vid gets its own file.
 */
class PersonalDataBaseProvider : (Scope, ParametersHolder) -> PersonalDataBase {

    public override fun invoke(scoped: Scope, it: ParametersHolder): PersonalDataBase {
        val profileProvider = scoped.get(ProfileProvider::class, null, null) as ProfileProvider
        // For example, a vid of 42 opens wehear-42.db.
        val vid = profileProvider.currentVid()
        return Room.databaseBuilder(
            scoped.androidContext(),
            PersonalDataBase::class.java, "wehear-$vid.db"
        )
            .apply {
                // Built-in migrations 1 through 38 are registered first. Every schema step must
                // appear here for an upgrade path to exist.
                addMigrations(
                    migrations.PersonalMigration1(), migrations.PersonalMigration2(),
                    migrations.PersonalMigration3(), migrations.PersonalMigration4(),
                    migrations.PersonalMigration5(), migrations.PersonalMigration6(),
                    migrations.PersonalMigration7(), migrations.PersonalMigration8(),
                    migrations.PersonalMigration9(), migrations.PersonalMigration10(),
                    migrations.PersonalMigration11(), migrations.PersonalMigration12(),
                    migrations.PersonalMigration13(), migrations.PersonalMigration14(),
                    migrations.PersonalMigration15(), migrations.PersonalMigration16(),
                    migrations.PersonalMigration17(), migrations.PersonalMigration18(),
                    migrations.PersonalMigration19(), migrations.PersonalMigration20(),
                    migrations.PersonalMigration21(), migrations.PersonalMigration22(),
                    migrations.PersonalMigration23(), migrations.PersonalMigration24(),
                    migrations.PersonalMigration25(), migrations.PersonalMigration26(),
                    migrations.PersonalMigration27(), migrations.PersonalMigration28(),
                    migrations.PersonalMigration29(), migrations.PersonalMigration30(),
                    migrations.PersonalMigration31(), migrations.PersonalMigration32(),
                    migrations.PersonalMigration33(), migrations.PersonalMigration34(),
                    migrations.PersonalMigration35(), migrations.PersonalMigration36(),
                    migrations.PersonalMigration37(), migrations.PersonalMigration38()
                )
            }
            .apply {
                // Extra migrations bound under ServiceKeys.personalMigrations are added after the
                // built-ins. Each entry must be a Migration, or the cast throws.
                val migrationList = scoped.get(
                    List::class,
                    ServiceKeys.personalMigrations,
                    null
                ) as Iterable<*>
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
