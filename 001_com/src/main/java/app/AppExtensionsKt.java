/*
 * Collects static helpers used across the app: bit-packing of two numbers into one long or int,
 * readers and writers for a flat int array laid out as five ints per node, wave-filter preference
 * flags, Compose modifier and animation builders, URL parameter encoding and decoding, ByteBuffer
 * copying, and guessing a kotlinx serializer from a runtime value. Several methods read shared
 * state from DataSourceContext.INSTANCE's config or current session, or look up DynamicEntityStore
 * instances through Koin's global context. The Koin-backed methods throw IllegalStateException
 * unless Koin has been started. The methods ending in $default take a bit mask in which each set
 * bit swaps an omitted argument for a fixed default.
 */
package app;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spanned;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.compose.animation.core.EasingKt;
import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.SpringSpec;
import androidx.compose.animation.core.TweenSpec;

import app.attribute.CaseInsensitiveKey;
import io.ktor.util.StringValuesBuilder;

import io.ktor.util.StringValues;

import androidx.compose.foundation.BackgroundKt;

import app.central.AccountManager;
import app.central.AppLoggers;
import app.central.DynamicEntityStore;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;

import kotlinx.serialization.SerializersKt;
import kotlinx.coroutines.flow.Flow;

import com.github.hf.leveldb.exception.LevelDBException;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead;
import com.tencent.weread.ds.error.DataSourceException;
import com.tencent.weread.ds.error.NeedLoginException;
import com.tencent.weread.ds.hear.track.album.AlbumTO;

import app.coroutine.DelegatingFlow;
import app.coroutine.DelegatingFlowCollector;
import app.coroutine.DispatcherProvider;

import app.datasource4.DataSourceContext;
import app.datasource4.Dependencies;

import app.di.ServiceKeys;

import app.ui.director.DirectorViewHolder;
import app.ui.director.ViewDirector;

import app.data2.PersistableEntity;

import app.error.ErrorCodeProvider;

import io.ktor.utils.io.ExceptionUtilsJvmKt;

import channel.Observable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;



import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;
import io.ktor.http.ParametersBuilder;
import io.ktor.http.ParametersBuilderImpl;
import io.ktor.http.Parameters;
import io.ktor.http.CodecsKt;
import kotlin.text.Charsets;

import insets.InsetsListener;

import kotlin.jvm.internal.Intrinsics;

import java.io.EOFException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.koin.core.KoinApplication;

import org.koin.core.context.GlobalContext;

import org.koin.core.scope.Scope;

import kotlin.Pair;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.JsonElement;

import androidx.compose.ui.layout.OnGloballyPositionedModifierKt;

import app.central.Logger2;

import app.datasource.LoginDataSource;

import kotlin.math.MathKt;

import kotlinx.serialization.modules.SerializersModule;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.ExceptionsKt;

import org.koin.core.qualifier.Qualifier;

import kotlin.ranges.RangesKt;

import kotlin.reflect.KClass;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.StringCompanionObject;

import sync.QueryParamSource;

import app.scheme.SchemeUrls;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.Platform_commonKt;


import androidx.compose.runtime.Anchor;



import io.ktor.utils.io.core.Buffer;



import app.context.AppContext;

import androidx.compose.ui.Modifier;



import link.ParamsBuilder;
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper;

/**
 * Has no fields and keeps no state of its own; the only state its methods touch lives in
 * DataSourceContext, SharedPreferences and the Koin global context.
 */
public class AppExtensionsKt {
    /**
     * Clamps both halves of a packed int pair into [min, max]; for example a pair (5, 20) with min
     * 0 and max 10 becomes (5, 10). RangesKt.coerceIn throws IllegalArgumentException when min
     * exceeds max, and packRange throws if a clamped half is negative, which can only happen when
     * min is negative.
     */
    public static final long coerceIn(long range, int min, int max) {
        int width = RangesKt.coerceIn(PackedIntSize.getWidth(range), min, max);
        int height = RangesKt.coerceIn(PackedIntSize.getHeight(range), min, max);
        // Returns the caller's own long when neither half moved, so the repacking and its
        // negativity checks are skipped.
        if (width == PackedIntSize.getWidth(range) && height == PackedIntSize.getHeight(range)) {
            return range;
        }
        return packRange(width, height);
    }

    /**
     * The key written by a user setting takes precedence; only when that key was never written
     * does the feature-driven key decide.
     */
    public static final boolean isWaveFilterOpen(SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "<this>");
        // contains() separates "never set" from "set to false"; getBoolean alone would treat both
        // the same.
        if (!sharedPreferences.contains("wavefilter_info")) {
            return isWaveFilterOpenByFeature(sharedPreferences);
        }
        boolean open = sharedPreferences.getBoolean("wavefilter_info", false);
        AppLoggers.INSTANCE.getDefaultLogger().info("MineService", "isWaveFilterOpen re=" + open + ", from user modified", null);
        return open;
    }

    /**
     * Reads only the feature key and defaults to false when it is absent; each call also logs the
     * value it returns.
     */
    public static final boolean isWaveFilterOpenByFeature(SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "<this>");
        boolean open = sharedPreferences.getBoolean("wavefilter_info_feature", false);
        AppLoggers.INSTANCE.getDefaultLogger().info("MineService", "isWaveFilterOpenByFeature re=" + open + ", from feature, false by def", null);
        return open;
    }

    /**
     * fromFeature picks which of the two keys is written, so a feature update has no effect on
     * isWaveFilterOpen once the user key exists. apply() updates the in-memory preferences at once
     * and writes to disk asynchronously.
     */
    public static final void updateWaveFilterSwitch(SharedPreferences.Editor editor, boolean fromFeature, boolean open) {
        Intrinsics.checkNotNullParameter(editor, "<this>");
        AppLoggers.INSTANCE.getDefaultLogger().info("MineService", "updateWaveFilterSwitch fromFeature=" + fromFeature + ", open=" + open, null);
        editor.putBoolean(fromFeature ? "wavefilter_info_feature" : "wavefilter_info", open);
        editor.apply();
    }

    /**
     * Returns false as soon as either half is infinite or NaN, so both halves must be ordinary
     * numbers for true.
     */
    public static final boolean isFinite(long size) {
        float height = PackedSize.getHeight(size);
        return (Float.isInfinite(PackedSize.getWidth(size)) || Float.isNaN(PackedSize.getWidth(size)) || Float.isInfinite(height) || Float.isNaN(height)) ? false : true;
    }

    /**
     * Compares the whole long with the sentinel bit pattern, so a value counts as unspecified only
     * when both halves match it exactly.
     */
    public static final boolean isSpecified(long size) {
        return size != PackedSize.UNSPECIFIED;
    }

    /**
     * Puts the bits of first in the high 32 bits and second in the low 32. The 0xffffffffL mask
     * matters: for second = -1.0f the bits 0xBF800000 would otherwise sign-extend to
     * 0xFFFFFFFFBF800000 and overwrite the high half.
     */
    public static final long packSize(float first, float second) {
        long high = Float.floatToIntBits(first);
        long packed = Float.floatToIntBits(second) & 0xffffffffL | high << 32;
        return packed;
    }

    /**
     * Packs start into the high 32 bits and end into the low 32; for example packRange(3, 7) gives
     * 0x0000000300000007. Either argument below zero throws IllegalArgumentException before any
     * packing.
     */
    public static final long packRange(int start, int end) {
        if (start < 0) {
            String message = "start cannot be negative. [start: " + start + ']';
            throw new IllegalArgumentException(message.toString());
        }
        if (end < 0) {
            String message = "end cannot negative. [end: " + end + ']';
            throw new IllegalArgumentException(message.toString());
        }
        // start needs no mask because it was checked non-negative; end is masked so that the low
        // half alone carries it.
        return end & 0xffffffffL | (long) start << 32;
    }

    // Each node takes five consecutive ints of the array.
    public static final int getNodeField4(int[] nodes, int index) {
        // Node index 2 reads nodes[14], its fourth offset; an index beyond the last node throws
        // ArrayIndexOutOfBoundsException from the array access.
        return nodes[(index * 5) + 4];
    }

    /**
     * Writes offset 4 with no range check, unlike setNodeField3.
     */
    public static final void setNodeField4(int[] nodes, int index, int value) {
        nodes[(index * 5) + 4] = value;
    }

    /**
     * Reads offset 2 of the node, for example nodes[7] for index 1.
     */
    public static final int getNodeField2(int[] nodes, int index) {
        return nodes[(index * 5) + 2];
    }

    /**
     * Writes offset 2 with no range check.
     */
    public static final void setNodeField2(int[] nodes, int index, int value) {
        nodes[(index * 5) + 2] = value;
    }

    /**
     * Reads offset 3 of the node, the slot that setNodeField3 keeps non-negative.
     */
    public static final int getNodeField3(int[] nodes, int index) {
        return nodes[(index * 5) + 3];
    }

    /**
     * Rejects a negative value with IllegalArgumentException before writing, so offset 3 stays at
     * zero or above for values set here.
     */
    public static final void setNodeField3(int[] nodes, int index, int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        nodes[(index * 5) + 3] = value;
    }

    /**
     * Slot 1 of each node shares its bits: the low 26 bits hold a number and the bits above hold
     * flags and a type; the mask 67108863 keeps only bits 0 to 25.
     */
    public static final int getPackedLow26(int[] nodes, int index) {
        return nodes[(index * 5) + 1] & 67108863;
    }

    /**
     * Accepts values from 0 to 67108862. The mask -67108864 keeps bits 26 to 31, so the flags and
     * type survive; for example a slot of 0x50000003 written with 9 becomes 0x50000009.
     */
    public static final void setPackedLow26(int[] nodes, int index, int value) {
        if (value < 0 || value >= 67108863) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        int slot = (index * 5) + 1;
        nodes[slot] = (nodes[slot] & (-67108864)) | value;
    }

    /**
     * Tests bit 26 of slot 1, the lowest bit above the 26-bit number.
     */
    public static final boolean hasFlagBit26(int[] nodes, int index) {
        return (nodes[(index * 5) + 1] & 67108864) != 0;
    }

    /**
     * Tests bit 28 of slot 1, which is also the lowest bit of the 4-bit type that getNodeLength
     * reads from bits 28 to 31.
     */
    public static final boolean hasFlagBit28(int[] nodes, int index) {
        return (nodes[(index * 5) + 1] & 268435456) != 0;
    }

    /**
     * Tests bit 29, which lies inside the same 4-bit type field.
     */
    public static final boolean hasFlagBit29(int[] nodes, int index) {
        return (nodes[(index * 5) + 1] & 536870912) != 0;
    }

    /**
     * Tests bit 30, also inside the 4-bit type field.
     */
    public static final boolean hasFlagBit30(int[] nodes, int index) {
        return (nodes[(index * 5) + 1] & 1073741824) != 0;
    }

    /**
     * Adds the extra length for the node's type to offset 4; for example offset 4 holding 10 and a
     * type of 5 give 10 + 2 = 12. The & 15 after the arithmetic shift discards sign-extended bits
     * when bit 31 is set.
     */
    public static final int getNodeLength(int[] nodes, int index) {
        return nodes[(index * 5) + 4] + mapNodeType((nodes[(index * 5) + 1] >> 28) & 15);
    }

    // Maps the type stored in the top bits of a node to its extra length.
    public static final int mapNodeType(int type) {
        // For types 0 to 7 the result equals the number of set bits, for example 6 (binary 110)
        // gives 2; every type from 8 to 15 gives 3.
        if (type == 0) {
            return 0;
        }
        if (type == 1 || type == 2 || type == 4) {
            return 1;
        }
        return (type == 3 || type == 5 || type == 6) ? 2 : 3;
    }

    /**
     * Maps 0 to 3 onto CLAMP, REPEAT, MIRROR and DECAL. DECAL exists only from API 31, so older
     * devices get CLAMP for 3, and any other number also gives CLAMP.
     */
    public static final Shader.TileMode toTileMode(int tileMode) {
        return tileMode == 0 ? Shader.TileMode.CLAMP : tileMode == 1 ? Shader.TileMode.REPEAT : tileMode == 2 ? Shader.TileMode.MIRROR : tileMode == 3 ? Build.VERSION.SDK_INT >= 31 ? Shader.TileMode.DECAL : Shader.TileMode.CLAMP : Shader.TileMode.CLAMP;
    }

    /**
     * Mask bit 2 means the shape was omitted and the rectangle shape is used; the color is always
     * passed through as given.
     */
    public static Modifier backgroundColor$default(Modifier modifier, long color, Shape shape, int mask) {
        return backgroundColor(modifier, color, (mask & 2) != 0 ? RectangleShapeKt.getRectangleShape() : shape);
    }

    /**
     * Both arguments are null-checked before the call is handed to JvmBridgesKt.colorBackground.
     */
    public static final Modifier backgroundColor(Modifier modifier, long color, Shape shape) {
        Intrinsics.checkNotNullParameter(modifier, "$this$background");
        Intrinsics.checkNotNullParameter(shape, "shape");
        return JvmBridgesKt.colorBackground(modifier, color, shape);
    }

    /**
     * Mask bit 2 substitutes the rectangle shape and bit 4 substitutes full opacity 1.0 for alpha.
     */
    public static Modifier backgroundBrush$default(Modifier modifier, Brush brush, Shape shape, float alpha, int mask) {
        return backgroundBrush(modifier, brush, (mask & 2) != 0 ? RectangleShapeKt.getRectangleShape() : shape, (mask & 4) != 0 ? 1.0f : alpha);
    }

    /**
     * Delegates to Compose's brush background after null-checking the receiver, brush and shape.
     */
    public static final Modifier backgroundBrush(Modifier modifier, Brush brush, Shape shape, float alpha) {
        Intrinsics.checkNotNullParameter(modifier, "<this>");
        Intrinsics.checkNotNullParameter(brush, "brush");
        Intrinsics.checkNotNullParameter(shape, "shape");
        return BackgroundKt.background(modifier, brush, shape, alpha);
    }

    /**
     * Mask bit 1 replaces the duration with 10 milliseconds.
     */
    public static void vibrate$default(Context context, long millis, int mask) {
        vibrate(context, (mask & 1) != 0 ? 10L : millis);
    }

    /**
     * Returns quietly when the "vibrator" service is missing or is not a Vibrator, and swallows
     * anything vibrate throws, such as a SecurityException when the app lacks vibrate permission,
     * so a caller never sees a failure.
     */
    public static final void vibrate(Context context, long millis) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Object systemService = context.getSystemService("vibrator");
        if (systemService == null || !(systemService instanceof Vibrator)) {
            return;
        }
        try {
            ((Vibrator) systemService).vibrate(millis);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Masks each short to 16 bits before shifting, so a negative short does not sign-extend; for
     * example high = -1 and low = 1 give 0xFFFF0001.
     */
    public static int packShorts(short high, short low) {
        return (high & 0xffff) << 16 | low & 0xffff;
    }

    /**
     * '[' is the character after 'Z', so 'A' to 'Z' get 32 (the value of ' ') added, for example
     * 'Q' becomes 'q'; other ASCII characters stay as they are, and characters from 128 up go
     * through Character.toLowerCase.
     */
    public static final char toLowerAscii(char c) {
        return (c < 'A' || c >= '[') ? (c < 0 || c >= 128) ? Character.toLowerCase(c) : c : (char) (c + ' ');
    }

    /**
     * Returns false while the config is still the Dependencies object itself, which is how an
     * unset config is told apart.
     */
    public static final boolean isConfigured() {
        return DataSourceContext.INSTANCE.getConfig() != Dependencies.INSTANCE;
    }

    /**
     * Reads the device id from the current config; the result reflects whatever config is
     * installed at the time of the call.
     */
    public static final String getDeviceId() {
        return DataSourceContext.INSTANCE.getConfig().getDeviceId().value();
    }

    /**
     * Returns the config's task store as the dispatcher provider.
     */
    public static final DispatcherProvider getDispatcherProvider() {
        return DataSourceContext.INSTANCE.getConfig().getTaskStore();
    }

    /**
     * Wraps the observable so it can be consumed where a Flow is expected.
     */
    public static final DelegatingFlow toDelegatingFlow(Observable observable) {
        Intrinsics.checkNotNullParameter(observable, "<this>");
        return new DelegatingFlow<>(observable);
    }

    /**
     * Wraps the flow in a DelegatingFlowCollector.
     */
    public static final DelegatingFlowCollector toDelegatingCollector(Flow collector) {
        Intrinsics.checkNotNullParameter(collector, "<this>");
        return new DelegatingFlowCollector<>(collector);
    }

    /**
     * Returns the boxed code only for throwables that implement ErrorCodeProvider and null for
     * every other throwable.
     */
    public static final Integer getErrorCode(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "<this>");
        ErrorCodeProvider errorCodeProvider = th instanceof ErrorCodeProvider ? (ErrorCodeProvider) th : null;
        if (errorCodeProvider != null) {
            return Integer.valueOf(errorCodeProvider.getErrorCode());
        }
        return null;
    }

    /**
     * Returns Integer.MIN_VALUE when the key is missing or its value cannot be read as an int, so
     * a stored MIN_VALUE looks the same as a failure. A null jsonObject is not caught and throws
     * NullPointerException.
     */
    public static final int getIntOrMin(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getInt(name);
        } catch (JSONException ignored) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Reads the logger from the current config each time instead of caching it, so a config change
     * takes effect at once.
     */
    public static final Logger2 getLogger() {
        return DataSourceContext.INSTANCE.getConfig().getLogger();
    }

    /**
     * Throws NeedLoginException when no session is current; getLoginScope below returns null in
     * that case instead.
     */
    public static final CoroutineScope requireLoginScope() {
        LoginDataSource loginScope = DataSourceContext.INSTANCE.getCurrentSession().getValue();
        if (loginScope == null) {
            throw new NeedLoginException();
        }
        return loginScope;
    }

    /**
     * Returns the current session or null when none is logged in.
     */
    public static final CoroutineScope getLoginScope() {
        return DataSourceContext.INSTANCE.getCurrentSession().getValue();
    }

    /**
     * Returns the config's network checker.
     */
    public static final Function0 getAppConfig() {
        return DataSourceContext.INSTANCE.getConfig().getNetworkChecker();
    }

    /**
     * Returns the config's cache config.
     */
    public static final AppContext getTracker() {
        return DataSourceContext.INSTANCE.getConfig().getCacheConfig();
    }

    /**
     * nextSpanTransition returns the limit when no span of the type begins or ends before it, so
     * any other result means a span exists. Starting at -1 rather than 0 lets a span that begins
     * at offset 0 be found.
     */
    public static final boolean hasSpan(Spanned spanned, Class spanType) {
        Intrinsics.checkNotNullParameter(spanned, "<this>");
        return spanned.nextSpanTransition(-1, spanned.length(), spanType) != spanned.length();
    }

    /**
     * Returns the empty string when the key is missing, so a stored empty string and a missing key
     * give the same result.
     */
    public static final String getStringOrEmpty(JSONObject jsonObject, String name) {
        try {
            String string = jsonObject.getString(name);
            Intrinsics.checkNotNullExpressionValue(string, "{\n        getString(name)\n    }");
            return string;
        } catch (JSONException ignored) {
            return "";
        }
    }

    /**
     * Same bit layout as packSize: first in the high 32 bits, second masked into the low 32.
     */
    public static final long packPoint(float first, float second) {
        long high = Float.floatToIntBits(first);
        long packed = Float.floatToIntBits(second) & 0xffffffffL | high << 32;
        return packed;
    }

    /**
     * Registers the entity with the login-scoped store of the current account when loginScoped is
     * true, or with the global store otherwise, and returns what registerPersistableEntity
     * returns. With no current account, or no store in that account scope, it returns false
     * without registering.
     */
    public static final boolean isFeatureEnabled(PersistableEntity persistableEntity, boolean loginScoped) {
        Intrinsics.checkNotNullParameter(persistableEntity, "<this>");
        boolean registered;
        if (loginScoped) {
            KoinApplication koinApplication = GlobalContext.INSTANCE.getKoinApplicationOrNull();
            if (koinApplication == null) {
                throw new IllegalStateException("KoinApplication has not been started".toString());
            }
            // AccountManager comes from Koin's root scope; getCurrentAccount yields the account's
            // Koin scope or null when nobody is logged in.
            Scope accountScope = ((AccountManager) koinApplication.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AccountManager.class), null, null)).getCurrentAccount();
            if (accountScope != null) {
                Qualifier qualifier = ServiceKeys.INSTANCE.getLoginScopeLeveDb();
                DynamicEntityStore dynamicEntityStore = (DynamicEntityStore) accountScope.get(Reflection.getOrCreateKotlinClass(DynamicEntityStore.class), qualifier, null);
                // A null store falls through to the false result rather than throwing.
                if (dynamicEntityStore != null) {
                    return dynamicEntityStore.registerPersistableEntity(persistableEntity);
                }
            }
            registered = false;
        } else {
            KoinApplication koinApplication = GlobalContext.INSTANCE.getKoinApplicationOrNull();
            if (koinApplication == null) {
                throw new IllegalStateException("KoinApplication has not been started".toString());
            }
            Qualifier qualifier = ServiceKeys.INSTANCE.getGlobalScopeLeveDb();
            // The global branch assumes a store exists in the root scope; the result of get is
            // used directly without a null check.
            registered = ((DynamicEntityStore) koinApplication.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(DynamicEntityStore.class), qualifier, null)).registerPersistableEntity(persistableEntity);
        }
        return registered;
    }

    /**
     * Throwable.addSuppressed throws IllegalArgumentException when a throwable is added to itself,
     * so that case is skipped and the call stays harmless when both arguments are the same object.
     */
    public static final void addSuppressedSafely(Throwable th, Throwable exception) {
        Intrinsics.checkNotNullParameter(th, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (th != exception) {
            ExceptionsKt.addSuppressed(th, exception);
        }
    }

    /**
     * Turns the negative miss result -(insertionPoint + 1) back into the insertion point; for
     * example -3 becomes 2, while a hit keeps its index.
     */
    public static final int insertionIndex(ArrayList<Anchor> entries, int offset, int length) {
        int index = binarySearchOffset(entries, offset, length);
        if (index < 0) {
            return -(index + 1);
        }
        return index;
    }

    /**
     * Entries must be sorted by effective location. For example locations [0, 4, -2] with length
     * 10 are treated as [0, 4, 8]; searching 5 narrows to low = 2, high = 1 and returns -3.
     */
    public static final int binarySearchOffset(ArrayList<Anchor> entries, int offset, int length) {
        int high = entries.size() - 1;
        int low = 0;
        while (true) {
            if (low > high) {
                return -(low + 1);
            }
            // The unsigned shift halves low + high correctly even if the sum overflows int.
            int middle = (low + high) >>> 1;
            int entryOffset = entries.get(middle).getLocation$runtime_release();
            // negative offsets are counted from the end
            if (entryOffset < 0) {
                entryOffset += length;
            }
            // A match returns at once, so with duplicate locations any one of the matching indices
            // may be returned.
            int comparison = Intrinsics.compare(entryOffset, offset);
            if (comparison < 0) {
                low = middle + 1;
            } else {
                if (comparison <= 0) {
                    return middle;
                }
                high = middle - 1;
            }
        }
    }

    /**
     * Always throws a DataSourceException with code 10001; the Object return type lets callers
     * write it where an expression is expected.
     */
    public static final Object failNotInitialized(String service) {
        String message = Intrinsics.stringPlus(service, " should be init first");
        throw new DataSourceException(10001, message);
    }

    /**
     * Picks a serializer from the runtime type in a fixed order: JsonElement, Pair, List, object
     * array, Set, Map, then the module and the class itself. Because List is tested before Set, a
     * collection that is neither, such as a Queue, reaches the contextual lookup.
     */
    public static final KSerializer guessSerializer(Object obj, SerializersModule likeDecoder) {
        KSerializer serializer;
        if (obj instanceof JsonElement) {
            serializer = JsonElement.Companion.serializer();
        } else if (obj instanceof Pair) {
            Pair pair = (Pair) obj;
            Object first = pair.getFirst();
            KSerializer firstSerializer;
            // A null pair half is serialized with StringSerializer.
            if (first == null || (firstSerializer = guessSerializer(first, likeDecoder)) == null) {
                firstSerializer = StringSerializer.INSTANCE;
            }
            Object second = pair.getSecond();
            KSerializer secondSerializer;
            if (second == null || (secondSerializer = guessSerializer(second, likeDecoder)) == null) {
                secondSerializer = StringSerializer.INSTANCE;
            }
            serializer = BuiltinSerializersKt.PairSerializer(firstSerializer, secondSerializer);
        } else if (obj instanceof List) {
            // The element serializer comes from elementSerializer, which requires all non-null
            // elements to share one serial name.
            serializer = BuiltinSerializersKt.ListSerializer(elementSerializer((Collection) obj, likeDecoder));
        } else if (obj instanceof Object[]) {
            Object firstElement = ArraysKt.firstOrNull((Object[]) obj);
            if (firstElement != null) {
                serializer = guessSerializer(firstElement, likeDecoder);
                if (serializer != null) {
                    return serializer;
                }
            }
            // An empty array, or one whose first element is null, gets a list-of-strings
            // serializer.
            serializer = BuiltinSerializersKt.ListSerializer(StringSerializer.INSTANCE);
        } else if (obj instanceof Set) {
            KSerializer elementSerializer = elementSerializer((Collection) obj, likeDecoder);
            serializer = BuiltinSerializersKt.SetSerializer(elementSerializer);
        } else if (obj instanceof Map) {
            Map map = (Map) obj;
            KSerializer keySerializer = elementSerializer(map.keySet(), likeDecoder);
            KSerializer valueSerializer = elementSerializer(map.values(), likeDecoder);
            serializer = BuiltinSerializersKt.MapSerializer(keySerializer, valueSerializer);
        } else {
            // The module's contextual registration is consulted before the class's own serializer,
            // so a module entry wins when both exist.
            serializer = likeDecoder.getContextual(Reflection.getOrCreateKotlinClass(obj.getClass()), EmptyList.INSTANCE);
            if (serializer == null) {
                KClass kClass = Reflection.getOrCreateKotlinClass(obj.getClass());
                Intrinsics.checkNotNullParameter(kClass, "<this>");
                serializer = SerializersKt.serializerOrNull(kClass);
                if (serializer == null) {
                    // serializerNotRegistered reports the missing serializer by throwing, so
                    // control does not reach the following line.
                    Platform_commonKt.serializerNotRegistered(kClass);
                    throw null;
                }
            }
        }
        return serializer;
    }

    /**
     * Drops nulls, guesses a serializer for each remaining element and keeps the first serializer
     * per serial name. For example a list holding two Ints and a null gives the nullable Int
     * serializer, while a list holding "a" and 1 throws with the names kotlin.String and
     * kotlin.Int.
     */
    public static final KSerializer elementSerializer(Collection collection, SerializersModule likeDecoder) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        ArrayList arrayList = new ArrayList<>();
        for (Object element : collection) {
            if (element != null) {
                arrayList.add(element);
            }
        }
        ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator elements = arrayList.iterator();
        while (elements.hasNext()) {
            arrayList2.add(guessSerializer(elements.next(), likeDecoder));
        }
        HashSet hashSet = new HashSet<>();
        ArrayList arrayList3 = new ArrayList<>();
        Iterator serializers = arrayList2.iterator();
        while (serializers.hasNext()) {
            Object next = serializers.next();
            // HashSet.add returns false for a serial name already seen, so only the first
            // serializer for each name is kept.
            if (hashSet.add(((KSerializer) next).getDescriptor().getSerialName())) {
                arrayList3.add(next);
            }
        }
        // More than one distinct serial name means mixed element types, which ends in
        // IllegalStateException listing the names.
        if (arrayList3.size() > 1) {
            StringBuilder builder = new StringBuilder("Serializing collections of different element types is not yet supported. Selected serializers: ");
            Collection serialNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
            Iterator distinct = arrayList3.iterator();
            while (distinct.hasNext()) {
                serialNames.add(((KSerializer) distinct.next()).getDescriptor().getSerialName());
            }
            String message = builder.append(serialNames).toString();
            throw new IllegalStateException(message.toString());
        }
        KSerializer kSerializer = (KSerializer) CollectionsKt.firstOrNull(arrayList3);
        // An empty or all-null collection falls back to StringSerializer.
        if (kSerializer == null) {
            BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE);
            kSerializer = StringSerializer.INSTANCE;
        }
        // A serializer that is already nullable is returned as is, since wrapping it again is not
        // needed.
        if (kSerializer.getDescriptor().isNullable()) {
            return kSerializer;
        }
        // An empty collection cannot hold a null, so the scan below is skipped.
        if (collection.isEmpty()) {
            return kSerializer;
        }
        // A single null element anywhere in the original collection makes the result nullable.
        for (Object element : collection) {
            if (element == null) {
                return BuiltinSerializersKt.getNullable(kSerializer);
            }
        }
        return kSerializer;
    }

    /**
     * BigDecimal.valueOf(cents, 2) divides by 100 exactly, for example 12345 becomes 123.45 and -5
     * becomes -0.05. String.format uses the default locale, so the decimal separator can be a
     * comma.
     */
    public static final String formatCents(long cents) {
        String str = String.format("%.2f", Arrays.copyOf(new Object[]{java.math.BigDecimal.valueOf(cents, 2)}, 1));
        Intrinsics.checkNotNullExpressionValue(str, "format(format, *args)");
        return str;
    }

    /**
     * Marks the view to fit system windows and hands navigation-bar insets to
     * QMUIWindowInsetHelper. With listen true an InsetsListener receives bottomOffset and
     * onInsets; with listen false QMUI's consume-with-padding handler is used and both of those
     * arguments go unused.
     */
    public static final void applyNavigationBarInsets(View view, boolean listen, int bottomOffset, Function1 onInsets) {
        Intrinsics.checkNotNullParameter(onInsets, "onInsets");
        view.setFitsSystemWindows(true);
        QMUIWindowInsetHelper.handleWindowInsets(view, WindowInsetsCompat.Type.navigationBars(), listen ? new InsetsListener(bottomOffset, onInsets) : QMUIWindowInsetHelper.consumeInsetWithPaddingHandler, true, true, false);
    }

    /**
     * Scales by 10, rounds to the nearest int and scales back; for example 1.26 becomes 12.6, then
     * 13, then 1.3. roundToInt throws IllegalArgumentException for NaN and clamps results beyond
     * the int range.
     */
    public static final float roundToTenth(float value) {
        return MathKt.roundToInt(value * 10) / 10.0f;
    }

    /**
     * Delegates to QMUIFragmentActivity.intentOf with the activity as the context.
     */
    public static final Intent intentOf(Activity activity, Class activityClass, Class fragmentClass, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        return QMUIFragmentActivity.intentOf(activity, activityClass, fragmentClass, bundle);
    }

    /**
     * Produces text such as "IllegalStateException: bad state"; a null message, or the null simple
     * name of an anonymous class, appears as the text "null".
     */
    public static final String toShortString(Throwable th) {
        return Reflection.getOrCreateKotlinClass(th.getClass()).getSimpleName() + ": " + th.getMessage();
    }

    /**
     * The mask is not consulted; requireContext throws IllegalStateException when the fragment is
     * not attached.
     */
    public static Intent fragmentIntentOf(Fragment fragment, Class activityClass, Class fragmentClass, Bundle bundle, int mask) {
        return QMUIFragmentActivity.intentOf(fragment.requireContext(), activityClass, fragmentClass, bundle);
    }

    /**
     * Delegates to Compose's onGloballyPositioned after null-checking both arguments.
     */
    public static final Modifier onPositioned(Modifier modifier, Function1 onGloballyPositioned) {
        Intrinsics.checkNotNullParameter(modifier, "<this>");
        Intrinsics.checkNotNullParameter(onGloballyPositioned, "onGloballyPositioned");
        return OnGloballyPositionedModifierKt.onGloballyPositioned(modifier, onGloballyPositioned);
    }

    /**
     * Copies exactly destination.remaining() bytes from source, starting at absolute index offset,
     * into destination at its position, then advances only destination. For example offset 4 and 8
     * bytes remaining copy source bytes 4 to 11. Source must hold offset + remaining bytes.
     */
    public static final void myUrl(ByteBuffer source, ByteBuffer destination, int offset) {
        Intrinsics.checkNotNullParameter(source, "$this$copyTo");
        int remaining = destination.remaining();
        // The direct array copy needs both buffers array-backed and writable; arrayOffset is added
        // because a sliced buffer's index 0 need not be index 0 of its array.
        if (source.hasArray() && !source.isReadOnly() && destination.hasArray() && !destination.isReadOnly()) {
            int position = destination.position();
            System.arraycopy(source.array(), source.arrayOffset() + offset, destination.array(), position + destination.arrayOffset(), remaining);
            destination.position(position + remaining);
            return;
        }
        // Working on a duplicate leaves the source's own position and limit untouched while the
        // range is selected.
        ByteBuffer duplicate = source.duplicate();
        // Setting the limit before the position avoids an IllegalArgumentException when offset
        // lies beyond the duplicate's current limit.
        duplicate.limit(offset + remaining);
        duplicate.position(offset);
        destination.put(duplicate);
    }

    /**
     * Visits only the children currently attached to the RecyclerView and calls release on the
     * director of each DirectorViewHolder; holders of other types and holders without a director
     * are skipped.
     */
    public static final void cancelItemAnimations(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "<this>");
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(recyclerView.getChildAt(i));
            DirectorViewHolder directorViewHolder = viewHolder instanceof DirectorViewHolder ? (DirectorViewHolder) viewHolder : null;
            if (directorViewHolder != null) {
                ViewDirector viewDirector = directorViewHolder.getDirector();
                if (viewDirector != null) {
                    viewDirector.release();
                }
            }
        }
    }

    /**
     * Returns a view of length bytes starting at offset that shares the original's content, while
     * the original's position and limit stay unchanged. offset must not exceed the original limit
     * and offset + length must not exceed the capacity, or the position or limit call throws
     * IllegalArgumentException.
     */
    public static final ByteBuffer sliceRange(ByteBuffer byteBuffer, int offset, int length) {
        Intrinsics.checkNotNullParameter(byteBuffer, "<this>");
        ByteBuffer duplicate = byteBuffer.duplicate();
        Intrinsics.checkNotNullExpressionValue(duplicate, "");
        duplicate.position(offset);
        duplicate.limit(offset + length);
        ByteBuffer slice = duplicate.slice();
        Intrinsics.checkNotNullExpressionValue(slice, "");
        return slice;
    }

    /**
     * Wraps the string in a CaseInsensitiveKey.
     */
    public static final CaseInsensitiveKey caseInsensitive(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        return new CaseInsensitiveKey(str);
    }

    /**
     * Decodes every name and value into a new Parameters object. Names are decoded with
     * plusIsSpace false and values with plusIsSpace true, so a value "a%20b+c" becomes "a b c"
     * while a "+" in a name stays "+". A name with no values is still appended, with an empty
     * list.
     */
    public static final Parameters decodeParameters(StringValuesBuilder parameters) {
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        ParametersBuilder queryBuilder = newQueryBuilder$default(0, 1);
        for (String name : parameters.names()) {
            Iterable values = parameters.getAll(name);
            if (values == null) {
                values = EmptyList.INSTANCE;
            }
            String decodedName = CodecsKt.decodeURLQueryComponent(name, 0, name.length(), false, Charsets.UTF_8);
            ArrayList<String> decodedValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));
            for (String value : (Iterable<String>) values) {
                decodedValues.add(CodecsKt.decodeURLQueryComponent(value, 0, value.length(), true, Charsets.UTF_8));
            }
            ((StringValuesBuilder) queryBuilder).appendAll(decodedName, decodedValues);
        }
        return ((ParametersBuilderImpl) queryBuilder).build();
    }

    /**
     * Mask bit 1 replaces the capacity with 8.
     */
    public static ParametersBuilder newQueryBuilder$default(int capacity, int mask) {
        int initialCapacity = (mask & 1) != 0 ? 8 : capacity;
        return new ParametersBuilderImpl(initialCapacity);
    }

    /**
     * Percent-encodes every name and value of source into target, names and values through
     * different ktor encoders, and appends them under the encoded name; a name with no values
     * still gets an empty append.
     */
    public static final void appendAllEncoded(StringValuesBuilder target, StringValues source) {
        for (String name : source.names()) {
            Iterable values = source.getAll(name);
            if (values == null) {
                values = EmptyList.INSTANCE;
            }
            String encodedName = CodecsKt.encodeURLParameter(name, false);
            Collection<String> encodedValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));
            for (String value : (Iterable<String>) values) {
                encodedValues.add(CodecsKt.encodeURLParameterValue(value));
            }
            target.appendAll(encodedName, encodedValues);
        }
    }

    /**
     * Uses the same store lookup as isFeatureEnabled and returns what read returns, or null when
     * no account is current or the account scope has no store.
     */
    public static final String readEntityValue(String key, boolean loginScoped) throws LevelDBException {
        String value = null;
        if (loginScoped) {
            KoinApplication koinApplication = GlobalContext.INSTANCE.getKoinApplicationOrNull();
            if (koinApplication == null) {
                throw new IllegalStateException("KoinApplication has not been started".toString());
            }
            Scope accountScope = ((AccountManager) koinApplication.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AccountManager.class), null, null)).getCurrentAccount();
            if (accountScope != null) {
                Qualifier qualifier = ServiceKeys.INSTANCE.getLoginScopeLeveDb();
                DynamicEntityStore dynamicEntityStore = (DynamicEntityStore) accountScope.get(Reflection.getOrCreateKotlinClass(DynamicEntityStore.class), qualifier, null);
                if (dynamicEntityStore != null) {
                    value = dynamicEntityStore.read(key);
                }
            }
        } else {
            KoinApplication koinApplication = GlobalContext.INSTANCE.getKoinApplicationOrNull();
            if (koinApplication == null) {
                throw new IllegalStateException("KoinApplication has not been started".toString());
            }
            Qualifier qualifier = ServiceKeys.INSTANCE.getGlobalScopeLeveDb();
            value = ((DynamicEntityStore) koinApplication.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(DynamicEntityStore.class), qualifier, null)).read(key);
        }
        return value;
    }

    /**
     * Skips saving silently when no account is current or its scope has no store, and returns the
     * same entity so calls can be chained.
     */
    public static final DynamicEntityWithAutoRead saveEntity(DynamicEntityWithAutoRead entity, boolean loginScoped) {
        if (loginScoped) {
            KoinApplication koinApplication = GlobalContext.INSTANCE.getKoinApplicationOrNull();
            if (koinApplication == null) {
                throw new IllegalStateException("KoinApplication has not been started".toString());
            }
            Scope accountScope = ((AccountManager) koinApplication.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AccountManager.class), null, null)).getCurrentAccount();
            if (accountScope != null) {
                Qualifier qualifier = ServiceKeys.INSTANCE.getLoginScopeLeveDb();
                DynamicEntityStore dynamicEntityStore = (DynamicEntityStore) accountScope.get(Reflection.getOrCreateKotlinClass(DynamicEntityStore.class), qualifier, null);
                if (dynamicEntityStore != null) {
                    dynamicEntityStore.save(entity);
                }
            }
        } else {
            KoinApplication koinApplication = GlobalContext.INSTANCE.getKoinApplicationOrNull();
            if (koinApplication == null) {
                throw new IllegalStateException("KoinApplication has not been started".toString());
            }
            Qualifier qualifier = ServiceKeys.INSTANCE.getGlobalScopeLeveDb();
            ((DynamicEntityStore) koinApplication.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(DynamicEntityStore.class), qualifier, null)).save(entity);
        }
        return entity;
    }

    // Builds the path followed by the sorted values of the sorted query parameters,
    // skipping "synckey" and parameters ignored for this path.
    public static final String buildCacheKey(QueryParamSource source) {
        // For example path "/book" with b = [2, 1], a = [x] and synckey = [9] gives "/book?x&1,2":
        // names are sorted but only values are written.
        Set names = source.getParamNames();
        StringBuilder builder = new StringBuilder(source.getPath());
        if (!names.isEmpty()) {
            boolean first = true;
            for (Iterator iterator = CollectionsKt.sorted(names).iterator(); iterator.hasNext();) {
                String name = (String) iterator.next();
                if (!Intrinsics.areEqual(name, "synckey")) {
                    String path = source.getPath();
                    Intrinsics.checkNotNullParameter(path, "path");
                    // The ignored-name set is fetched from the scheduler config, keyed by path,
                    // once for each parameter name, and a path with no entry ignores nothing.
                    Set ignoredNames = (Set) DataSourceContext.INSTANCE.getConfig().getScheduler().getAllParamNames().get(path);
                    if (ignoredNames == null) {
                        ignoredNames = EmptySet.INSTANCE;
                    }
                    if (!ignoredNames.contains(name)) {
                        List values = source.getParamValues(name);
                        // A name with no value list is skipped before any separator is written, so
                        // it leaves no stray "?" or "&".
                        if (values == null) {
                            continue;
                        }
                        if (first) {
                            first = false;
                            builder.append("?");
                        } else {
                            builder.append("&");
                        }
                        // The limit of -1 means no truncation, so every sorted value is joined
                        // with commas.
                        builder.append(CollectionsKt.joinToString(CollectionsKt.sorted(values), ",", "", "", -1, "...", null));
                    }
                }
            }
        }
        String key = builder.toString();
        Intrinsics.checkNotNullExpressionValue(key, "StringBuilder(path).appl\u2026       }\n    }.toString()");
        return key;
    }

    /**
     * Copies exactly size bytes from the buffer's readable region into destination, advancing
     * both. Fewer readable bytes throw EOFException before anything is copied, and a destination
     * with less than size bytes of room throws IllegalArgumentException from limit.
     */
    public static final void readFully(Buffer source, ByteBuffer destination, int size) {
        try {
            ByteBuffer memory = JvmBridgesKt.bufferMemory(source);
            int readPosition = source.getReadPosition();
            if (source.getWritePosition() - readPosition < size) {
                throw new EOFException("Not enough bytes to read a buffer content of size " + size + ".");
            }
            int limit = destination.limit();
            try {
                // myUrl copies destination.remaining() bytes, so the limit is narrowed to position
                // + size to make it copy exactly size bytes.
                destination.limit(destination.position() + size);
                myUrl(memory, destination, readPosition);
            } finally {
                // The finally block restores the caller's limit even when the copy throws.
                destination.limit(limit);
            }
            // The read position advances only after a successful copy, so a failed copy leaves the
            // source unread.
            source.discardExact(size);
        } catch (Throwable thrown) {
            // Rethrows the same throwable unchanged, checked ones included, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Always throws: the copy from tryCopyException when it yields one, otherwise th itself. The
     * catch routes that throwable through sneakyThrow so a checked exception can leave a method
     * that declares none.
     */
    public static final Void rethrowUnwrapped(Throwable th) {
        try {
            Throwable unwrapped = ExceptionUtilsJvmKt.tryCopyException(th, th);
            throw unwrapped != null ? unwrapped : th;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates a "playerList" scheme builder carrying only albumId; the caller can add further
     * parameters before building the link.
     */
    public static final ParamsBuilder toPlayerListScheme(AlbumTO albumTO) {
        Intrinsics.checkNotNullParameter(albumTO, "<this>");
        ParamsBuilder schemeBuilder = SchemeUrls.INSTANCE.create("playerList", false);
        schemeBuilder.put("albumId", albumTO.getAlbumId());
        return schemeBuilder;
    }

    /**
     * Mask bits 1, 2 and 4 select damping 1.0, stiffness 1500 and no visibility threshold.
     */
    public static SpringSpec springSpec(float dampingRatio, float stiffness, Object visibilityThreshold, int mask) {
        float damping = (mask & 1) != 0 ? 1.0F : dampingRatio;
        float springStiffness = (mask & 2) != 0 ? 1500.0F : stiffness;
        Object threshold = (mask & 4) != 0 ? null : visibilityThreshold;
        return new SpringSpec<>(damping, springStiffness, threshold);
    }

    /**
     * The flush pushes everything printed into the StringWriter before it is read; printStackTrace
     * includes causes and suppressed throwables.
     */
    public static final String stackTraceToString(Throwable th) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        printWriter.flush();
        String trace = stringWriter.toString();
        Intrinsics.checkNotNullExpressionValue(trace, "sw.toString()");
        return trace;
    }

    /**
     * Mask bits 1, 2 and 4 select 300 ms duration, no delay and FastOutSlowIn easing.
     */
    public static TweenSpec tweenSpec(int durationMillis, int delayMillis, Easing easing, int mask) {
        if ((mask & 1) != 0) {
            durationMillis = 300;
        }
        if ((mask & 2) != 0) {
            delayMillis = 0;
        }
        if ((mask & 4) != 0) {
            easing = EasingKt.getFastOutSlowInEasing();
        }
        // The null check runs after the defaults are applied, so an omitted easing never fails it.
        Intrinsics.checkNotNullParameter(easing, "easing");
        return new TweenSpec<>(durationMillis, delayMillis, easing);
    }

    // Compose's Size and IntSize keep two values packed in one long (width high, height low); Java
    // cannot call their mangled getters, so it reads the halves here.
    private static final class PackedSize {
        /**
         * isSpecified compares a whole packed long against this bit pattern.
         */
        static final long UNSPECIFIED = 0x7FC000007FC00000L;
        /**
         * The high 32 bits hold the width and the low 32 the height, matching the layout packSize
         * writes.
         */
        static float getWidth(long size) { return Float.intBitsToFloat((int) (size >> 32)); }
        static float getHeight(long size) { return Float.intBitsToFloat((int) size); }
    }

    /**
     * Same layout as packRange writes, read as ints; coerceIn uses it to unpack both halves.
     */
    private static final class PackedIntSize {
        static int getWidth(long size) { return (int) (size >> 32); }
        static int getHeight(long size) { return (int) size; }
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no cast happens at runtime and the original throwable leaves
        // as is; the RuntimeException return type lets callers write throw sneakyThrow(...) so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
