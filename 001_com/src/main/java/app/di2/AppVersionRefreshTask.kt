/*
 * Runs the app-version check: it resolves AppVersionWithVidManager from its scope on the caller's
 * context, then constructs AppVersionWithVidCheck with it on the IO dispatcher, suspending until
 * that finishes.
 */
package app.di2

import app.version.AppVersionWithVidCheck
import com.tencent.wehear.module.version.AppVersionWithVidManager
import app.di.SuspendAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.scope.Scope

class AppVersionRefreshTask(val scope: Scope) : SuspendAction {

  override suspend fun execute() {
    val appVersionWithVidManager: AppVersionWithVidManager =
      scope.get(AppVersionWithVidManager::class, null, null)
    withContext(Dispatchers.IO) {
      AppVersionWithVidCheck(appVersionWithVidManager)
    }
  }
}
