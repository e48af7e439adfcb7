package app.audio.connect;

import android.webkit.ValueCallback;

public final class IgnoredBooleanCallback implements ValueCallback {
    public static final IgnoredBooleanCallback INSTANCE = new IgnoredBooleanCallback();

    // The received value is cast and then ignored.
    @Override
    public final void onReceiveValue(Object obj) {
        // A non-Boolean value throws ClassCastException here, while null passes.
        Boolean bool = (Boolean) obj;
    }
}
