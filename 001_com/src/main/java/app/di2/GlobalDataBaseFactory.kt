/*
 * Opens the Room database wehear-global.db with the scope's Android context. No migrations are
 * added, so any schema version change makes Room drop and recreate the database, losing its stored
 * data.
 */
package app.di2

import androidx.room.Room
import com.tencent.wehear.storage.GlobalDataBase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GlobalDataBaseFactory :
    Function2<
        Scope,
        ParametersHolder,
        GlobalDataBase
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): GlobalDataBase {
        return Room.databaseBuilder(
            scopeInstance.androidContext(),
            GlobalDataBase::class.java,
            "wehear-global.db"
        ).fallbackToDestructiveMigration().build()
    }
}
