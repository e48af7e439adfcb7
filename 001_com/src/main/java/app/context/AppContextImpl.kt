/*
 * Holds an Application and a WorkManager, handing out the Application through AppContext.
 */
package app.context

import android.app.Application
import androidx.work.WorkManager

class AppContextImpl(
	private val application: Application,
	val workManager: WorkManager
) : AppContext
{
	override fun getApplication() : Application
	{ return application }
}
