/*
 * Koin scoped definition that builds PayServiceImpl for the login scope. The arguments are
 * positional, so their order must match the constructor's. The key-value store and the Room
 * database are chosen by login-scope qualifiers. PayApi comes from the same scope. PayAuthProvider
 * is the root single. The remaining dependencies are resolved unqualified through the scope.
 */
package app.pay

import app.central.AppConfig
import app.central.ConfigProvider
import app.central.DynamicEntityStore
import app.central.Readiness
import com.squareup.moshi.Moshi
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.pay.PayServiceImpl
import app.storage.dao.MemberHistoryDao
import app.storage.dao.SyncKeyDao
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import androidx.room.RoomDatabase

internal class PayServiceDefinition private constructor() : Function2<Scope, ParametersHolder, PayServiceImpl> {
    companion object {
        val instance: PayServiceDefinition = PayServiceDefinition()
    }

    override
    fun invoke(
        `$this$scoped`: Scope,
        it: ParametersHolder
    ): PayServiceImpl = PayServiceImpl(
        `$this$scoped`.get<PayApi>(),
        `$this$scoped`.get<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb),
        `$this$scoped`.get<Account>(),
        `$this$scoped`.get<PayAuthProvider>(),
        `$this$scoped`.get<RoomDatabase>(ServiceKeys.loginScopeRoomDatabase),
        `$this$scoped`.get<SyncKeyDao>(),
        `$this$scoped`.get<MemberHistoryDao>(),
        `$this$scoped`.get<Moshi>(),
        `$this$scoped`.get<ConfigProvider>(),
        `$this$scoped`.get<AppConfig>(),
        `$this$scoped`.get<Readiness>()
    )
}
