package logging

import app.central.AppLoggers
import app.central.Logger2

/** The app's default logger, under the name the request pipeline loggers import. */
fun logger2(): Logger2 = AppLoggers.getDefaultLogger()
