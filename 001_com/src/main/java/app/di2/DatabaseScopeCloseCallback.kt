/*
 * Closes the given PersonalDataBase when its Koin scope closes; the close is launched on appScope
 * with Dispatchers.IO, so onScopeClose returns without waiting for it.
 */
package app.di2

import com.tencent.wehear.storage.PersonalDataBase
import app.appScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

class DatabaseScopeCloseCallback(val database: PersonalDataBase) : ScopeCallback {

  override fun onScopeClose(scope: Scope) {
    appScope.launch(context = Dispatchers.IO) {
      database.close()
    }
  }
}
