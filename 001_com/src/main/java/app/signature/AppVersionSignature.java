/*
 * Produces a signature key for the running app's package from its version code, cached in a
 * process-wide concurrent map keyed by package name.
 */
package app.signature;

import text.StringBuilders;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import key.Key;

public final class AppVersionSignature {
    public static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap<>();

    /**
     * Checks the cache first; on a miss it reads versionCode, falls back to a random UUID string
     * when package info is unavailable, and wraps the result in an ObjectKey, e.g. versionCode 42
     * gives ObjectKey("42").
     */
    public static Key getVersionSignature(Context context) {
        String packageName = context.getPackageName();
        Key signature = signatureCache.get(packageName);
        if (signature == null) {
            Object version;
            resolved: {
                PackageInfo packageInfo;
                lookup: {
                    try {
                        packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        String message = StringBuilders.newBuilder("Cannot resolve info for").append(context.getPackageName()).toString();
                        Log.e("AppVersionSignature", message, e);
                        packageInfo = null;
                        // Leaving the lookup block skips the version-code branch and falls through
                        // to the UUID fallback.
                        break lookup;
                    }

                    if (packageInfo != null) {
                        version = String.valueOf(packageInfo.versionCode);
                        break resolved;
                    }
                }

                // Without package info every call gets a fresh, unique signature.
                version = UUID.randomUUID().toString();
            }

            signature = new ObjectKey(version);
            // putIfAbsent settles races: if another thread stored a key first, that key is
            // returned instead, so all callers share one signature per package.
            Key existing = signatureCache.putIfAbsent(packageName, signature);
            if (existing != null) {
                signature = existing;
            }
        }

        return signature;
    }

}
