package app.context

import android.app.Application

// Gives access to the running Application.
interface AppContext
{
    // Callers read the package name and system services through this Application.
    fun getApplication() : Application
}
