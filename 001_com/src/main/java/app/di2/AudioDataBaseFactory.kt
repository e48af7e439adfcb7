/*
 * Opens the Room database wehear-audio.db with the scope's Android context. Migration1To2 upgrades
 * version 1 to 2. For any version step without a migration, Room drops and recreates the tables,
 * losing their stored data.
 */
package app.di2

import androidx.room.Room
import app.storage.migration.Migration1To2
import com.tencent.wehear.storage.AudioDataBase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AudioDataBaseFactory :
    Function2<
        Scope,
        ParametersHolder,
        AudioDataBase
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): AudioDataBase {
        return Room.databaseBuilder(
            scopeInstance.androidContext(),
            AudioDataBase::class.java,
            "wehear-audio.db"
        ).addMigrations(
            Migration1To2()
        ).fallbackToDestructiveMigration().build()
    }
}
