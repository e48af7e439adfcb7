/*
 * Supplies the cache files, as an array, to whoever needs them.
 */
package app.dialog;

import java.io.File;

public interface CacheFileSource {
    File[] getCacheFiles();
}
