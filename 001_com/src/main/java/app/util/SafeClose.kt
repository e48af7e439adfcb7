package app.util

import app.getLogger2
import java.io.Closeable

    /**
     * Any Throwable from close is logged and never rethrown.
     */
    fun Closeable.safeClose()
{
    try { close()
    }catch(ex: Throwable) { getLogger2().error("IOUtils","safeClose: failed", ex) }
}
