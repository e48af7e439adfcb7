/*
 * Collects static helpers for an embedded web view and its networking: request headers and session
 * cookies built from the current account and channel, a comma-separated report of the
 * multi-process downgrade settings, and push message statistics sent to another package's service.
 * Pure helpers cover ARGB color arithmetic, fixed-width hex text, variable-length integer reads
 * and writes over byte streams, and URL builder pieces. The longest methods walk ktor chunk chains
 * to decode or encode text, opening a read or write head and completing it on every exit path.
 * prepareRequestHeaders builds on buildCommonHeaders and isTrustedCookieUrl, and the coding paths
 * report errors through throwCodingError and sneakyThrow.
 */
package app.webview;

import android.content.Context;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;


import app.util2.CommonUtils;

import app.AppExtensionsKt;
import app.JvmBridgesKt;

import com.android.dex.util.ByteInput;
import com.android.dex.util.ByteOutput;

import app.channel.ChannelManager;

import io.ktor.utils.io.core.internal.ChunkBuffer;
import io.ktor.utils.io.core.internal.UnsafeKt;

import io.ktor.utils.io.charsets.CharsetJVMKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import com.google.android.material.resources.MaterialAttributes;
import com.heytap.msp.push.mode.MessageStat;
import com.tencent.wehear.core.storage.entity.Account;
import com.tencent.wehear.module.feature.FeatureAvif;
import com.tencent.wehear.module.feature.FeatureWebp;
import com.tencent.weread.component.feature.Features;
import com.tencent.xweb.XWebConfig;

import common.ReportLogger;

import androidx.core.content.ContextCompat;

import android.webkit.CookieManager;

import app.central.AccountManager;
import app.central.AppLoggers;

import app.observer.KoinHolder;

import kotlin.text.CharsKt;

import io.ktor.http.HeaderValueWithParameters;
import io.ktor.http.URLBuilder;
import io.ktor.http.URLUtilsKt;

import app.audio.connect.ImageFormat;

import reflect.typeinfo.TypeInfo;

import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;


import app.network.AppHeaders;

import kotlin.ranges.RangesKt;

import org.xwalk.core.XWalkEnvironment;

import io.ktor.utils.io.core.BytePacketBuilder;
import io.ktor.utils.io.core.Input;
import io.ktor.utils.io.core.Output;
import io.ktor.utils.io.core.ByteReadPacket;

import push.PushConfig;

import pushsupport.PackageUtils;
import pushsupport.PushLog;

import org.koin.core.scope.Scope;

import com.qmuiteam.qmui.skin.QMUISkinManager;



import kotlin.text.StringsKt;

import java.util.concurrent.TimeUnit;

public class WebHelper {
    public static Context appContext;

    /**
     * Returns true only when the package named by the push config is installed and its version
     * code is at least 1017. The && skips the version lookup when the package is absent.
     */
    public static boolean isXWebSupported(Context context) {
        String pushPackage = PushConfig.Holder.instance.getPushPackage(context);
        return PackageUtils.isPackageInstalled(context, pushPackage) && PackageUtils.getPackageVersionCode(context, pushPackage) >= 1017;
    }

    /**
     * Logs one comma-separated record in a fixed field order: a constant, the available runtime
     * version, secondaryCode before primaryCode, detailCode, extraCode, detail (empty when null),
     * then five values from the "mm" config section. Both flags are written as "2" when the
     * matching disable_ key is true and "1" otherwise. The defaults are 0, false, false, 2 and 50.
     * A reader of this record splits it by position, so reordering fields breaks it.
     */
    public static void reportMultiProcessDowngrade(int primaryCode, int secondaryCode, int detailCode, int extraCode, String detail) {
        ReportLogger.log("report:", "" + 20220807 + "," + XWalkEnvironment.getAvailableVersion() + "," + secondaryCode + "," + primaryCode + "," + detailCode + "," + extraCode + "," + (detail == null ? "" : detail) + "," + XWebConfig.getInstance().getInt("mm_webview_mode", "mm", 0) + "," + (XWebConfig.getInstance().getBoolean("disable_child_process_start_crash_count", "mm", false) ? "2" : "1") + "," + (!XWebConfig.getInstance().getBoolean("disable_child_process_start_timeout", "mm", false) ? "1" : "2") + "," + XWebConfig.getInstance().getInt("child_process_start_timeout_count", "mm", 2) + "," + XWebConfig.getInstance().getInt("child_process_start_timeout_threshold", "mm", 50), "KVReportForMultiProcessDowngrade");
    }

    /**
     * Scales base's own alpha by ratio, rounding to the nearest int, then composites that color
     * over blend. For example, opaque base alpha 255 with ratio 0.5 gives round(127.5) = 128. A
     * ratio that takes the alpha outside 0..255 makes setAlphaComponent throw
     * IllegalArgumentException.
     */
    public static int mixColor(int blend, int base, float ratio) {
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(base, Math.round(Color.alpha(base) * ratio)), blend);
    }

    /**
     * Starts from buildCommonHeaders, which fills the given map in place, so a non-null headers
     * map is the same object that is returned. Cookie writing is tried only for URLs that pass
     * isTrustedCookieUrl. Any failure there, including a failed account lookup, is logged and
     * swallowed, so the headers are still returned.
     */
    public static final Map prepareRequestHeaders(String url, Map headers, View view) {
        Map result = buildCommonHeaders(headers);
        // dark_mode is added only when a view is given and its context's current skin id equals 2.
        if (view != null && QMUISkinManager.defaultInstance(view.getContext()).getCurrentSkin() == 2) {
            result.put("dark_mode", "1");
        }
        if (isTrustedCookieUrl(url)) {
            try {
                CookieManager cookieHelper = CookieManager.getInstance();
                Scope rootScope = KoinHolder.INSTANCE.rootScope();
                KClass accountManagerClass = Reflection.getOrCreateKotlinClass(AccountManager.class);
                Account account = null;
                Scope accountScope = ((AccountManager) rootScope.get(accountManagerClass, null, null)).getCurrentAccount();
                if (accountScope != null) {
                    account = (Account) accountScope.get(Reflection.getOrCreateKotlinClass(Account.class), null, null);
                }
                // With no current account, nothing is removed and no cookie is written.
                if (account != null) {
                    // Session cookies are cleared before the three new cookies are set, so the
                    // previous account's session cookies do not stay beside the new vid and skey.
                    cookieHelper.removeSessionCookie();
                    String vidCookie = "wh_vid=" + account.getVid();
                    CookieManager vidStore = cookieHelper;
                    if (vidStore != null) {
                        vidStore.setCookie(url, vidCookie);
                    }
                    String skeyCookie = "wh_skey=" + account.getSkey();
                    CookieManager skeyStore = cookieHelper;
                    if (skeyStore != null) {
                        skeyStore.setCookie(url, skeyCookie);
                    }
                    String channelCookie = "channelId=" + ChannelManager.INSTANCE.getChannelId();
                    CookieManager channelStore = cookieHelper;
                    if (channelStore != null) {
                        channelStore.setCookie(url, channelCookie);
                    }
                }
            } catch (Throwable e) {
                AppLoggers.INSTANCE.get().e("ComboXWebView", "setCookiesForXWeb failed.", e);
            }
        }
        return result;
    }

    /**
     * Accepts only an https scheme, in any case, and a host that exactly equals one of the two
     * listed names. A subdomain such as sub.media.example fails, and the port is not checked. A
     * string with no host gives null, which fails both equalsIgnoreCase tests.
     */
    private static boolean isTrustedCookieUrl(String url) {
        if (url == null) {
            return false;
        }
        // Uri parses leniently, so a trusted page whose query java.net.URI refuses keeps its cookies.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme())
                && ("media.example".equalsIgnoreCase(host) || "portal.example".equalsIgnoreCase(host));
    }

    /**
     * A null map is replaced with a fresh HashMap. The vid and skey keys are added only for a
     * non-null, non-zero current vid, and skey becomes "" when there is no account scope or
     * account. The five keys after that are always written and overwrite any caller values under
     * the same names.
     */
    public static final Map buildCommonHeaders(Map map) {
        if (map == null) {
            map = new HashMap<>();
        }
        Scope rootScope = KoinHolder.INSTANCE.rootScope();
        KClass accountManagerClass = Reflection.getOrCreateKotlinClass(AccountManager.class);
        String skey = null;
        AccountManager accountManager = (AccountManager) rootScope.get(accountManagerClass, null, null);
        Long vid = accountManager.currentVid();
        if (vid != null && vid.longValue() != 0L) {
            Scope accountScope = accountManager.getCurrentAccount();
            if (accountScope != null) {
                Account account = (Account) accountScope.get(Reflection.getOrCreateKotlinClass(Account.class), null, null);
                if (account != null) {
                    skey = account.getSkey();
                }
            }
            map.put("vid", vid.toString());
            map.put("skey", skey == null ? "" : skey);
        }
        map.put("appver", AppHeaders.INSTANCE.getAppVersion());
        map.put("basever", AppHeaders.INSTANCE.getBuildVersion());
        Intrinsics.checkNotNullExpressionValue(Boolean.FALSE, "isBeta");
        map.put("beta", "0");
        // String concatenation turns whatever getChannelId returns into text.
        map.put("channel", "" + ChannelManager.INSTANCE.getChannelId());
        map.put("User-Agent", AppHeaders.INSTANCE.buildUserAgent());
        return map;
    }

    /**
     * Copies msgList first, so a null list fails in addAll before anything is sent. An intent
     * carrying the caller's package, type 12291, the count and one JSON string per MessageStat is
     * started as a service in the configured push package. Returns true once startService returns.
     * It returns false for an empty list, an unsupported package, or any Exception, including a
     * ClassCastException from a non-MessageStat element. isXWebSupported runs twice, once for the
     * log line and once for the test.
     */
    public static boolean sendMessageStatistics(Context context, List msgList) {
        LinkedList linkedList = new LinkedList();
        linkedList.addAll(msgList);
        PushLog.info("isSupportStatisticByMcs:" + isXWebSupported(context) + ",list size:" + linkedList.size());
        if (linkedList.size() > 0 && isXWebSupported(context)) {
            try {
                Intent intent = new Intent();
                PushConfig pushConfig = PushConfig.Holder.instance;
                intent.setAction(pushConfig.getPushAction(context));
                intent.setPackage(pushConfig.getPushPackage(context));
                intent.putExtra("appPackage", context.getPackageName());
                intent.putExtra("type", 12291);
                intent.putExtra("count", linkedList.size());
                ArrayList<String> arrayList = new ArrayList<>();
                Iterator it = linkedList.iterator();
                while (it.hasNext()) {
                    arrayList.add(((MessageStat) it.next()).toJsonObject());
                }
                intent.putStringArrayListExtra("list", arrayList);
                context.startService(intent);
                return true;
            } catch (Exception e) {
                PushLog.error("statisticMessage--Exception" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Multiplies the color's alpha by alpha/255 with integer division, which truncates. For
     * example, alpha 200 with alpha 128 gives 25600 / 255 = 100. alpha is expected to be in
     * 0..255.
     */
    public static int scaleAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    /**
     * Emits exactly four lowercase hex digits of the low 16 bits, leading zeros kept and higher
     * bits dropped. For example, 0x1A gives "001a" and -1 gives "ffff".
     */
    public static String toHexShort(int value) {
        char[] digits = new char[4];
        for (int i = 0; i < 4; i++) {
            digits[3 - i] = Character.forDigit(value & 15, 16);
            value >>= 4;
        }
        return new String(digits);
    }

    /**
     * Always ignores the color's own alpha, so the result's alpha is (int)(factor * 255). For
     * example, factor 0.5 gives 127 (0x7f), whatever alpha the color had.
     */
    public static int withAlpha(int color, float factor) {
        return applyAlphaFactor(color, factor, true);
    }

    // When ignoreCurrentAlpha is set, the factor is applied to full opacity instead of the color's own alpha.
    public static int applyAlphaFactor(int color, float factor, boolean ignoreCurrentAlpha) {
        // The shift binds tighter than the mask, so 0xff & color >> 24 is the unsigned alpha. The
        // float-to-int cast truncates. For example, alpha 0x80 with factor 0.5 and
        // ignoreCurrentAlpha false gives 64 (0x40), and the RGB bits are kept.
        return color & 0xffffff | (int) (factor * (!ignoreCurrentAlpha ? 0xff & color >> 24 : 255)) << 24;
    }

    /**
     * When bit 2 of mask is set, the third argument is replaced by true. Otherwise the passed
     * value is used.
     */
    public static int applyAlphaFactor$default(int color, float factor, boolean ignoreCurrentAlpha, int mask) {
        return applyAlphaFactor(color, factor, (mask & 2) != 0 ? true : ignoreCurrentAlpha);
    }

    /**
     * Clamps ratio to 0..1, then interpolates each channel linearly, and the int cast truncates
     * toward zero. For example, black 0xFF000000 to white at 0.5 gives 127.5 truncated to 127 per
     * channel, so 0xFF7F7F7F. When the end channel is below the start, truncation leans toward
     * start.
     */
    public static int blendColors(int start, int end, float ratio) {
        float clamp = RangesKt.coerceIn(ratio, 0.0f, 1.0f);
        int alpha = Color.alpha(start);
        int blendedAlpha = (int) ((Color.alpha(end) - alpha) * clamp) + alpha;
        int red = Color.red(start);
        int blendedRed = (int) ((Color.red(end) - red) * clamp) + red;
        int green = Color.green(start);
        int blendedGreen = (int) ((Color.green(end) - green) * clamp) + green;
        int blue = Color.blue(start);
        return Color.argb(blendedAlpha, blendedRed, blendedGreen, (int) ((Color.blue(end) - blue) * clamp) + blue);
    }

    /**
     * Replaces every "/s_" with "/t9_", matching case exactly. For example, ".../s_a.jpg" becomes
     * ".../t9_a.jpg". A URL without "/s_" comes back unchanged. The two methods below do the same
     * with t8 and t5.
     */
    public static String toThumb9Url(String str) {
        return StringsKt.replace(str, "/s_", "/t9_", false);
    }

    public static String toThumb8Url(String str) {
        return StringsKt.replace(str, "/s_", "/t8_", false);
    }

    public static String toThumb5Url(String str) {
        return StringsKt.replace(str, "/s_", "/t5_", false);
    }

    /**
     * Reads bytes 10 and 11 as an unsigned little-endian 16-bit count and converts it to
     * nanoseconds at 48000 per second, using long arithmetic so nothing overflows. For example,
     * bytes 0x80, 0xBB give 0xBB80 = 48000, which is 1,000,000,000 ns. The frame needs at least 12
     * bytes. The list holds the same frame array, then the 8-byte forms of that duration and of
     * the constant.
     */
    public static List buildAudioPacketList(byte[] dataFrame) {
        long unsignedShort = ((dataFrame[11] & 0xff) << 8 | dataFrame[10] & 0xff) * 1000000000L / 48000L;
        ArrayList arrayList = new ArrayList(3);
        arrayList.add(dataFrame);
        arrayList.add(longToLittleEndianBytes(unsignedShort));
        arrayList.add(longToLittleEndianBytes(80000000L));
        return arrayList;
    }

    /**
     * Writes the long into a fresh 8-byte array in the platform's native byte order.
     */
    public static byte[] longToLittleEndianBytes(long value) {
        return ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array();
    }

    /**
     * Both log helpers prefix the tag with the same fixed string, so these lines can be filtered
     * together.
     */
    public static void logError(String tag, String message) {
        Log.e("SecurityComp10105310: " + tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i("SecurityComp10105310: " + tag, message);
    }

    /**
     * Returns null when the header has no charset parameter or names one that Charset.forName
     * rejects. Its IllegalCharsetNameException and UnsupportedCharsetException both extend
     * IllegalArgumentException, so the single catch covers both.
     */
    public static final Charset charsetOf(HeaderValueWithParameters header) {
        String name = header.parameter("charset");
        if (name != null) {
            try {
                return Charset.forName(name);
            } catch (IllegalArgumentException e) {
                // unknown or illegal charset name: treated as absent
            }
        }
        return null;
    }

    /**
     * Priority is Avif, then Webp, then Default. The Webp flag is read only when Avif is off, and
     * a null flag fails the not-null check with an exception.
     */
    public static final ImageFormat preferredImageFormat() {
        Object avif = Features.get(FeatureAvif.class);
        Intrinsics.checkNotNullExpressionValue(avif, "get<Boolean>(FeatureAvif::class.java)");
        ImageFormat format;
        if ((Boolean) avif) {
            format = ImageFormat.Avif;
        } else {
            Object webp = Features.get(FeatureWebp.class);
            Intrinsics.checkNotNullExpressionValue(webp, "get<Boolean>(FeatureWebp::class.java)");
            format = ((Boolean) webp).booleanValue() ? ImageFormat.Webp : ImageFormat.Default;
        }
        return format;
    }

    public static final int getColorCompat(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * A blank suffix returns the URL untouched. Otherwise "&" joins the suffix when a "?" appears
     * after index 0, and "?" joins it in any other case. For example, "a.jpg?x=1" becomes
     * "a.jpg?x=1&" plus the suffix, and "a.jpg" becomes "a.jpg?" plus the suffix.
     */
    public static final String appendImageFormat(String url, ImageFormat format) {
        Intrinsics.checkNotNullParameter(url, "<this>");
        if (StringsKt.isBlank(format.getFormatSuffix())) {
            return url;
        }
        return StringsKt.indexOf(url, "?", 0, false) > 0 ? url + "&" + format.getFormatSuffix() : url + "?" + format.getFormatSuffix();
    }

    // Copies exactly length bytes into destination, walking the chunk chain of the input.
    public static final void readBytesFromChannel(Input input, byte[] destination, int startOffset, int length) {
        int remaining = length;
        int offset = startOffset;
        boolean release = true;
        ChunkBuffer chunk = UnsafeKt.prepareReadFirstHead(input, 1);
        if (chunk != null) {
            try {
                while (true) {
                    // Copies whichever is smaller, the bytes still needed or the unread bytes in
                    // this chunk.
                    int min = Math.min(remaining, chunk.getWritePosition() - chunk.getReadPosition());
                    CommonUtils.Companion.copyToByteArray(chunk, destination, offset, min);
                    remaining -= min;
                    offset += min;
                    if (remaining <= 0) {
                        break;
                    }
                    // prepareReadNextHead takes over the current chunk. The flag is cleared first
                    // so that, if no next chunk exists, the finally block does not complete the
                    // old chunk again.
                    release = false;
                    ChunkBuffer next = UnsafeKt.prepareReadNextHead(input, chunk);
                    if (next == null) {
                        break;
                    }
                    chunk = next;
                    release = true;
                }
            } finally {
                if (release) {
                    UnsafeKt.completeReadHead(input, chunk);
                }
            }
        }
        // When the input runs out early, the missing byte count is reported. For example, length
        // 10 over chunks of 4 and 3 leaves 3. A length of 0 copies nothing and never throws.
        if (remaining > 0) {
            CommonUtils.Companion.throwPrematureEnd(remaining);
            throw null;
        }
    }

    /**
     * Rethrows a Failure's exception unchecked, even a checked one. Any other value, including a
     * success value, passes silently. This pairs with createFailure below.
     */
    public static final void throwIfFailure(Object obj) {
        if (obj instanceof Result.Failure) {
            throw sneakyThrow(((Result.Failure) obj).exception);
        }
    }

    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    /**
     * Reorders the arguments into TypeInfo's constructor order. Only reifiedType and kClass are
     * null-checked, and kType may be null.
     */
    public static final TypeInfo createTypeInfo(Type reifiedType, KClass kClass, KType kType) {
        Intrinsics.checkNotNullParameter(reifiedType, "reifiedType");
        Intrinsics.checkNotNullParameter(kClass, "kClass");
        return new TypeInfo(kClass, reifiedType, kType);
    }

    /**
     * Returns the raw data int of the resolved TypedValue with no unit conversion. fallback is
     * used only when the attribute does not resolve in the context's theme.
     */
    public static int getThemeValue(Context context, int attr, int fallback) {
        TypedValue resolveAttr = MaterialAttributes.resolve(context, attr);
        return resolveAttr != null ? resolveAttr.data : fallback;
    }

    // Four hex digits when the value fits in a char, eight otherwise.
    public static String toHexChar(int value) {
        // This holds only for 0..65535, so every negative value takes the eight-digit path. For
        // example, 0x41 gives "0041" and -1 gives "ffffffff".
        if (value == (char) value) {
            return toHexShort(value);
        }
        return toHexInt(value);
    }

    // Reads byteLength + 1 little-endian bytes; without fillOnRight the value is zero-extended on the left.
    public static int readIntWithOrder(ByteInput buffer, int byteLength, boolean fillOnRight) {
        int result = 0;
        if (!fillOnRight) {
            for (int i = byteLength; i >= 0; i--) {
                // Each byte enters at the top while earlier bytes move down, so the first byte
                // read ends lowest. For example, byteLength 1 with bytes 0x34, 0x12 builds
                // 0x12340000, and the shift below makes it 0x1234. With fillOnRight the value
                // stays 0x12340000. byteLength must be 0..3.
                result = result >>> 8 | (buffer.readByte() & 0xff) << 24;
            }
            result >>>= (3 - byteLength) * 8;
        } else {
            for (; byteLength >= 0; byteLength--) {
                result = (buffer.readByte() & 0xff) << 24 | result >>> 8;
            }
        }
        return result;
    }

    /**
     * Builds a 256-entry reverse lookup: each alphabet character maps to its position, and -1
     * marks characters not in the alphabet. For example, "AB" sets 'A' to 0 and 'B' to 1. A
     * repeated character keeps its last position, and a character at or above 256 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] buildCharIndex(String base64Alphabet) {
        int[] index = new int[256];
        for (int i = 0; i < 256; i++) {
            index[i] = -1;
        }
        int length = base64Alphabet.length();
        for (int i = 0; i < length; i++) {
            index[base64Alphabet.charAt(i)] = i;
        }
        return index;
    }

    /**
     * Bit 2 of mask replaces minLength with 2. The result is lowercase hex left-padded with zeros,
     * and longer numbers are not cut. For example, 10 gives "0a" and 0x1ff stays "1ff".
     */
    public static String toPaddedHex(int value, int minLength, int mask) {
        if ((mask & 2) != 0) {
            minLength = 2;
        }
        CharsKt.checkRadix(16);
        String num = Integer.toString(value, 16);
        Intrinsics.checkNotNullExpressionValue(num, "toString(this, checkRadix(radix))");
        if (num.length() < minLength) {
            return StringsKt.repeat("0", minLength - num.length()) + num;
        }
        return num;
    }

    /**
     * resolveOrThrow throws when the attribute is missing from the view's theme, and the view's
     * canonical class name is passed for that error.
     */
    public static int getViewThemeAttr(View view, int attr) {
        Context context = view.getContext();
        String canonicalName = view.getClass().getCanonicalName();
        return MaterialAttributes.resolveOrThrow(context, attr, canonicalName);
    }

    public static final long minutesToMillis(int minutes) {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * The low nibble is taken from the low 32 bits on each pass. All 16 nibbles are visited, so
     * the arithmetic shift's sign fill never shows. For example, -1L gives sixteen 'f' digits.
     */
    public static String toHexLong(long value) {
        char[] digits = new char[16];
        for (int i = 0; i < 16; i++) {
            digits[15 - i] = Character.forDigit(((int) value) & 15, 16);
            value >>= 4;
        }
        return new String(digits);
    }

    /**
     * A sign character is followed by eight hex digits of the magnitude. For example, -26 gives
     * "-0000001a" and 26 gives "+0000001a".
     */
    public static String toSignedHexString(int value) {
        char[] digits = new char[9];
        if (value < 0) {
            digits[0] = '-';
            value = -value;
        } else {
            digits[0] = '+';
        }
        for (int i = 0; i < 8; i++) {
            digits[8 - i] = Character.forDigit(value & 15, 16);
            value >>= 4;
        }
        return new String(digits);
    }

    /**
     * Produces eight lowercase digits of the two's complement bits. For example, 255 gives
     * "000000ff" and -1 gives "ffffffff".
     */
    public static String toHexInt(int value) {
        char[] digits = new char[8];
        for (int i = 0; i < 8; i++) {
            digits[7 - i] = Character.forDigit(value & 15, 16);
            value >>= 4;
        }
        return new String(digits);
    }

    // Reads byteLength + 1 little-endian bytes and sign-extends the result.
    public static int readLittleEndianInt(ByteInput buffer, int byteLength) {
        int remaining = byteLength;
        int result = 0;
        if (remaining >= 0) {
            do {
                result = ((buffer.readByte() & 255) << 24) | (result >>> 8);
                remaining--;
            } while (remaining >= 0);
        }
        // The arithmetic shift brings the top byte's sign down. For example, byteLength 0 with
        // byte 0xFF gives -1, and byteLength 1 with bytes 0x34, 0x92 gives 0xFFFF9234. A negative
        // byteLength reads nothing and returns 0.
        return result >> ((3 - byteLength) * 8);
    }

    /**
     * Wraps the set in a read-only view. Later changes to the original show through, and mutating
     * calls on the view throw UnsupportedOperationException.
     */
    public static final Set toUnmodifiableSet(Set set) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        Set unmodifiableSet = Collections.unmodifiableSet(set);
        Intrinsics.checkNotNullExpressionValue(unmodifiableSet, "unmodifiableSet(this)");
        return unmodifiableSet;
    }

    // Writes the type byte (with the byte count in the upper bits), then only the significant high bytes of value.
    public static void writeRightZeroExtendedValue(ByteOutput out, int type, long value) {
        // Counts bits down to the lowest set bit, so only the high bytes that carry set bits are
        // written. For example, 0x3FF0000000000000 has 52 trailing zeros, which gives 12 bits and
        // 2 bytes, so it writes 0xF0 then 0x3F. Zero is forced to one byte.
        int requiredBits = 64 - Long.numberOfTrailingZeros(value);
        if (requiredBits == 0) {
            requiredBits = 1;
        }
        requiredBits += 7;
        int requiredBytes = requiredBits >> 3;
        long shifted = value >> 64 - requiredBytes * 8;
        // The byte count minus one, 0..7, sits in bits 5-7, so type is expected to use only the
        // low five bits.
        out.writeByte(type | requiredBytes - 1 << 5);
        for (; requiredBytes > 0; requiredBytes--) {
            out.writeByte((byte) shifted);
            shifted >>= 8;
        }
    }

    // Writes the type byte, then the fewest little-endian bytes that keep the sign of value.
    public static void writeSignedIntegralValue(ByteOutput out, int type, long value) {
        // XOR with the sign turns a negative value into its complement, so the leading-zero count
        // works for both signs. One bit is added for the sign, then the total is rounded up to
        // bytes. For example, 127 takes 1 byte, 128 takes 2 bytes (0x80, 0x00), and both -128 and
        // 0 take 1 byte.
        int requiredBytes = 65 - Long.numberOfLeadingZeros(value >> 63 ^ value) + 7 >> 3;
        out.writeByte(type | requiredBytes - 1 << 5);
        for (; requiredBytes > 0; requiredBytes--) {
            out.writeByte((byte) value);
            value >>= 8;
        }
    }

    // Writes the type byte, then the fewest little-endian bytes that hold value as unsigned.
    public static void writeUnsignedIntegralValue(ByteOutput out, int type, long value) {
        // For example, 255 needs 8 bits and 1 byte, 256 needs 9 bits and 2 bytes, and any negative
        // value needs all 8 bytes. Zero is forced to one byte.
        int requiredBits = 64 - Long.numberOfLeadingZeros(value);
        if (requiredBits == 0) {
            requiredBits = 1;
        }
        requiredBits += 7;
        int requiredBytes = requiredBits >> 3;
        out.writeByte(type | requiredBytes - 1 << 5);
        for (; requiredBytes > 0; requiredBytes--) {
            out.writeByte((byte) value);
            value >>= 8;
        }
    }

    /**
     * A blank value gives no segments, and "/" gives a single empty segment. Anything else is
     * split on '/', so a leading slash makes a leading empty segment: "/a/b" gives "", "a", "b".
     * getEncodedPath turns that list back into "/a/b".
     */
    public static final void setEncodedPath(URLBuilder builder, String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        builder.setEncodedPathSegments(StringsKt.isBlank(value) ? EmptyList.INSTANCE
                : Intrinsics.areEqual(value, "/") ? CollectionsKt.listOf("") : CollectionsKt.toMutableList(StringsKt.split(value, new char[]{'/'}, false, 0)));
    }

    // Decodes at most max characters, chunk by chunk; a chunk that ends inside a character is merged with more bytes.
    public static final String decode(CharsetDecoder decoder, Input input, int max) {
        Intrinsics.checkNotNullParameter(decoder, "<this>");
        Intrinsics.checkNotNullParameter(input, "input");
        // This is only a capacity hint. A ByteReadPacket gives its exact remaining byte count; other
        // inputs reserve at least 16; both are capped at max.
        int capacity = (int) Math.min(max, input instanceof ByteReadPacket ? input.getRemaining() : Math.max(input.getRemaining(), 16L));
        StringBuilder builder = new StringBuilder(capacity);
        CharBuffer buffer = CharBuffer.allocate(8192);
        int copied = 0;
        ChunkBuffer chunk = UnsafeKt.prepareReadFirstHead(input, 1);
        if (chunk != null) {
            // size is how many bytes the current head must hold before decoding, and 0 means max
            // has been reached. When the decoder underflows while bytes remain, as with a
            // multibyte character split across chunks, each pass raises size by one. Once the
            // chunk holds fewer than size bytes, a fresh head of at least size bytes is requested,
            // which joins the split character.
            int size = 1;
            int nextSize = 1;
            int decoded = 0;
            while (true) {
                int available;
                try {
                    int writePosition = chunk.getWritePosition();
                    int readPosition = chunk.getReadPosition();
                    available = writePosition - readPosition;
                    if (available >= size) {
                        int left = max - decoded;
                        if (left == 0) {
                            size = 0;
                        } else {
                            ByteBuffer memory = JvmBridgesKt.bufferMemory(chunk);
                            ByteBuffer source = AppExtensionsKt.sliceRange(memory, readPosition, available);
                            ((Buffer) buffer).clear();
                            // The char buffer's limit is capped at the characters still allowed,
                            // so decoding never exceeds max.
                            if (left < 8192) {
                                ((Buffer) buffer).limit(left);
                            }
                            CoderResult result = decoder.decode(source, buffer, false);
                            ((Buffer) buffer).flip();
                            decoded += buffer.remaining();
                            builder.append(buffer);
                            if (result.isMalformed() || result.isUnmappable()) {
                                throwCodingError(result);
                            }
                            if (result.isUnderflow() && source.hasRemaining()) {
                                nextSize++;
                            } else {
                                nextSize = 1;
                            }
                            // The slice begins at position 0, so its position is the count of
                            // bytes the decoder consumed. The check ensures that count still maps
                            // onto the chunk before discardExact advances its read position.
                            if (source.limit() != available) {
                                throw new IllegalStateException("Buffer's limit change is not allowed");
                            }
                            chunk.discardExact(source.position());
                            size = nextSize;
                        }
                        available = chunk.getWritePosition() - chunk.getReadPosition();
                    }
                } catch (Throwable e) {
                    // The open head is completed before rethrowing, so a failure does not leave
                    // the input holding a read head.
                    UnsafeKt.completeReadHead(input, chunk);
                    throw e;
                }
                ChunkBuffer next;
                if (available == 0) {
                    next = UnsafeKt.prepareReadNextHead(input, chunk);
                } else if (available >= size && chunk.getCapacity() - chunk.getLimit() >= 8) {
                    next = chunk;
                } else {
                    UnsafeKt.completeReadHead(input, chunk);
                    next = UnsafeKt.prepareReadFirstHead(input, size);
                }
                if (next != null) {
                    if (size > 0) {
                        chunk = next;
                        continue;
                    }
                    // With max reached, the fetched head is released at once. Bytes after it stay
                    // unread in the input.
                    UnsafeKt.completeReadHead(input, next);
                }
                break;
            }
            copied = decoded;
        }
        // flush whatever the decoder still holds
        CoderResult result;
        do {
            ((Buffer) buffer).clear();
            int left = max - copied;
            if (left == 0) {
                break;
            }
            if (left < 8192) {
                ((Buffer) buffer).limit(left);
            }
            // An empty source with endOfInput true lets the decoder emit what it still holds, or
            // report leftover partial bytes. The loop repeats only while the output buffer
            // overflowed.
            result = decoder.decode(ByteBuffer.allocate(0), buffer, true);
            ((Buffer) buffer).flip();
            copied += buffer.remaining();
            builder.append(buffer);
            if (result.isUnmappable() || result.isMalformed()) {
                throwCodingError(result);
            }
        } while (result.isOverflow());
        String s = builder.toString();
        Intrinsics.checkNotNullExpressionValue(s, "StringBuilder(capacity).\u2026builderAction).toString()");
        return s;
    }

    /**
     * On failure the builder is closed to release its chunks, then the error is rethrown. On
     * success the caller owns the built packet.
     */
    public static final ByteReadPacket encodeToPacket(CharsetEncoder encoder, CharSequence input, int fromIndex, int toIndex) {
        Intrinsics.checkNotNullParameter(encoder, "<this>");
        Intrinsics.checkNotNullParameter(input, "input");
        BytePacketBuilder builder = new BytePacketBuilder();
        try {
            encodeTo(encoder, builder, input, fromIndex, toIndex);
            return builder.build();
        } catch (Throwable e) {
            builder.close();
            throw e;
        }
    }

    // Encodes the characters into the output, then flushes the encoder; returns the number of bytes written.
    public static final int encodeTo(CharsetEncoder encoder, Output output, CharSequence input, int fromIndex, int toIndex) {
        // An empty or reversed range returns 0 and makes no call on the encoder.
        if (fromIndex >= toIndex) {
            return 0;
        }
        ChunkBuffer chunk = UnsafeKt.prepareWriteHead(output, 1, null);
        int written = 0;
        try {
            while (true) {
                int before = chunk.getLimit() - chunk.getWritePosition();
                int consumed = CharsetJVMKt.encodeImpl(encoder, input, fromIndex, toIndex, chunk);
                if (!(consumed >= 0)) {
                    throw new IllegalStateException("Check failed.");
                }
                fromIndex += consumed;
                // Bytes written are measured as the drop in free space of the current head.
                written += before - (chunk.getLimit() - chunk.getWritePosition());
                int size;
                if (fromIndex >= toIndex) {
                    size = 0;
                } else if (consumed == 0) {
                    // Consuming nothing means the head was too full for the next character, so a
                    // head with at least 8 free bytes is requested. Any progress asks for just 1.
                    size = 8;
                } else {
                    size = 1;
                }
                if (size <= 0) {
                    break;
                }
                chunk = UnsafeKt.prepareWriteHead(output, size, chunk);
            }
        } finally {
            // afterHeadWrite runs in finally, so bytes already encoded are committed to the output
            // even when encoding throws.
            output.afterHeadWrite();
        }
        ChunkBuffer tail = UnsafeKt.prepareWriteHead(output, 1, null);
        int flushed = 0;
        int pending = 1;
        try {
            while (true) {
                int before = tail.getLimit() - tail.getWritePosition();
                // encodeComplete writes the encoder's trailing bytes into the tail head. The loop
                // keeps taking a new head until it reports true, and those bytes are added to the
                // returned total.
                if (CharsetJVMKt.encodeComplete(encoder, tail)) {
                    pending = 0;
                } else {
                    pending++;
                }
                flushed += before - (tail.getLimit() - tail.getWritePosition());
                if (!(pending > 0)) {
                    break;
                }
                tail = UnsafeKt.prepareWriteHead(output, 1, tail);
            }
        } finally {
            output.afterHeadWrite();
        }
        return written + flushed;
    }

    /**
     * Appends the user part, the host, and ":port" only when the port is nonzero and differs from
     * the protocol's default. For example, https on 443 gives just the host, and 8443 gives
     * "host:8443". Port 0 counts as unset.
     */
    public static final String getAuthority(URLBuilder url) {
        Intrinsics.checkNotNullParameter(url, "<this>");
        StringBuilder builder = new StringBuilder();
        builder.append(getEncodedUserAndPassword(url));
        builder.append(url.getHost());
        int port = url.getPort();
        if (port != 0 && port != url.getProtocol().getDefaultPort()) {
            builder.append(":");
            builder.append(String.valueOf(url.getPort()));
        }
        String s = builder.toString();
        Intrinsics.checkNotNullExpressionValue(s, "StringBuilder().apply(builderAction).toString()");
        return s;
    }

    public static final String getEncodedPath(URLBuilder url) {
        Intrinsics.checkNotNullParameter(url, "<this>");
        List<String> segments = url.getEncodedPathSegments();
        // No segments gives "", and a single empty segment gives "/". Otherwise the segments are
        // joined with "/" with no limit, so a leading empty segment restores the leading slash.
        return segments.isEmpty() ? ""
                : segments.size() == 1 ? (((CharSequence) CollectionsKt.first(segments)).length() == 0 ? "/" : CollectionsKt.first(segments))
                : CollectionsKt.joinToString(segments, "/", "", "", -1, "...", null);
    }

    /**
     * Returns whatever appendUserAndPassword writes for the encoded user and password.
     */
    public static final String getEncodedUserAndPassword(URLBuilder url) {
        StringBuilder builder = new StringBuilder();
        URLUtilsKt.appendUserAndPassword(builder, url.getEncodedUser(), url.getEncodedPassword());
        String s = builder.toString();
        Intrinsics.checkNotNullExpressionValue(s, "StringBuilder().apply(builderAction).toString()");
        return s;
    }

    // Rethrows the coder's error: malformed input as ktor's MalformedInputException, any other as it is.
    private static void throwCodingError(CoderResult result) {
        // Called only for malformed or unmappable results, for which throwException always throws,
        // so this method never returns normally. A null JDK message is replaced with a fixed text.
        // Unmappable input leaves through the second catch as the JDK's own exception.
        try {
            result.throwException();
        } catch (java.nio.charset.MalformedInputException e) {
            throw sneakyThrow(new io.ktor.utils.io.charsets.MalformedInputException(e.getMessage() != null ? e.getMessage() : "Failed to decode bytes"));
        } catch (java.nio.charset.CharacterCodingException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * T is inferred as an unchecked type at each call site, so checked exceptions pass without a
     * throws clause. The erased cast leaves the exception object unchanged. The return type lets
     * callers write throw sneakyThrow(...), which marks that path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
