package app.context

import android.app.Application
import app.work.WorkConfig

/**
 * getApplication always returns the Application passed in; config is held alongside it.
 */
class AppContextImpl(
	private val application: Application,
	val config : WorkConfig
) : AppContext
{
	override fun getApplication() : Application
	{ return application }
}
