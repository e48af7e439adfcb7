package app

import app.central.IdentityProvider
import org.koin.core.context.GlobalContext

/** This device's id, as the server's progress and listen records take it. */
fun getDeviceIdValue(): String = GlobalContext.get().get<IdentityProvider>().getDeviceId()
