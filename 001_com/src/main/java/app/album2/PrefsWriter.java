/*
 * Passes tag and prefix+value (e.g. "count=" and 5 give "count=5") to logger.i.
 */
package app.album2;

import app.central.Logger2;

public class PrefsWriter {
    public static void log(String prefix, int value, Logger2 logger, String tag) {
        logger.i(tag, prefix + value);
    }
}
