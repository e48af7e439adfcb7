/*
 * Thin static wrappers that forward each call to the matching Activity method for navigation,
 * permission requests and shared-element transitions, with the Activity passed in explicitly. Each
 * wrapper is a single call with no checks of its own, so null handling and thrown exceptions are
 * those of the platform method. The outer class extends ColorResources and adds only a constant,
 * which a static block sets.
 */
package app.compat;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import resources.ColorResources;

public class ActivityCompat extends ColorResources {
    /**
     * The constant is final but has no initializer here, so it gets its value in the static block
     * below and is 0 once the class has loaded.
     */
    public static final int COMPAT_LEVEL;

    /**
     * A single-method contract that takes a request code to check before a permission request; the
     * checking rule belongs to each implementation.
     */
    public interface RequestCodeValidator {
        void validateRequestPermissionsRequestCode(int requestCode);
    }

    public static class ActivityNavigationHelper {

        public static void finishAffinity(Activity activity) {
            activity.finishAffinity();
        }

        public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle bundle) {
            activity.startActivityForResult(intent, requestCode, bundle);
        }

        /**
         * All flags and the fill-in intent are forwarded unchanged, and SendIntentException
         * reaches the caller.
         */
        public static void startIntentSenderForResult(Activity activity, IntentSender intentSender, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle bundle) throws IntentSender.SendIntentException {
            activity.startIntentSenderForResult(intentSender, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, bundle);
        }
    }

    public static class PermissionHelper {
        /**
         * The parameter is typed Object and cast, so passing anything other than an
         * OnSharedElementsReadyListener throws ClassCastException.
         */
        public static void notifySharedElementsReady(Object obj) {
            ((SharedElementCallback.OnSharedElementsReadyListener) obj).onSharedElementsReady();
        }

        /**
         * The result comes back through the activity's onRequestPermissionsResult with this same
         * requestCode.
         */
        public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
            activity.requestPermissions(permissions, requestCode);
        }

        public static boolean shouldShowRationale(Activity activity, String permission) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }

    public static class TransitionHelper {

        public static void finishAfterTransition(Activity activity) {
            activity.finishAfterTransition();
        }

        /**
         * After this call, the entering transition waits until startPostponedEnterTransition is
         * called for the same activity.
         */
        public static void postponeEnterTransition(Activity activity) {
            activity.postponeEnterTransition();
        }

        public static void setEnterSharedElementCallback(Activity activity, SharedElementCallback sharedElementCallback) {
            activity.setEnterSharedElementCallback(sharedElementCallback);
        }

        public static void setExitSharedElementCallback(Activity activity, SharedElementCallback sharedElementCallback) {
            activity.setExitSharedElementCallback(sharedElementCallback);
        }

        public static void startPostponedEnterTransition(Activity activity) {
            activity.startPostponedEnterTransition();
        }
    }

    static {
        COMPAT_LEVEL = 0;
    }
}
