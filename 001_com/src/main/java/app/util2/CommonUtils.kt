/*
 * Static helpers gathered in one companion object, covering several areas: converting kotlinx JSON
 * trees to plain Kotlin values, moving bytes between ktor packets, buffers and arrays, reaching
 * Koin scopes through the logged-in account, posting work to the main thread, working with URLs
 * and query strings, lenient string formatting, chat message summaries and registering React
 * Native methods. Most helpers are stateless and call one another directly, as in the JSON
 * converters' recursion and resolveUrl's use of getUrlOrigin. The one shared state shown is the
 * deviceModel cache, which getDeviceModel fills on its first call. The login-scope helpers resolve
 * AccountManager from Koin's GlobalContext, so Koin must be started with it registered before they
 * run.
 */
package app.util2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.lifecycle.LiveData
import app.getLogger2
import app.attribute.AttributeStore
import app.attribute.ConcurrentAttributeStore
import app.attribute.PlainAttributeStore
import app.central.AccountManager
import app.central.AppLoggers
import app.observer.KoinHolder
import app.data2.PersistableEntity
import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.TrackListType
import io.ktor.http.HttpStatusCode
import app.reactnative.wizard.ReactNativeLambdaMethod
import app.reactnative.wizard.ReactNativeMethod
import app.reactnative.wizard.RnMethodBuilder
import com.tencent.wehear.audio.domain.AudioContentMsRange
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.chat.ChatMsgContent
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.charsets.decode
import io.ktor.utils.io.core.Buffer
import io.ktor.utils.io.core.ByteReadPacket
import io.ktor.utils.io.core.InsufficientSpaceException
import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.Output
import io.ktor.utils.io.core.readFully
import io.ktor.utils.io.core.writeText
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.nio.charset.Charset
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope
import org.xwalk.core.Log
import org.xwalk.core.XWalkEnvironment

class CommonUtils {
  companion object {
    @JvmField
    var cachedAppName: String? = null
    @JvmField
    var deviceModel: String? = null
    @JvmField
    var cachedBrand: String? = null
    /**
     * Renders a View.MeasureSpec as "(mode size)" for logging. For example, makeMeasureSpec(100,
     * EXACTLY) gives "(exactly 100)", and null gives "(null)".
     */
    public fun describeMeasureSpec(measureSpec: Int?): String = when (measureSpec) {
      null -> "(null)"
      else -> {
        val mode = View.MeasureSpec.getMode(measureSpec)
        val modeString = when (mode) {
          View.MeasureSpec.EXACTLY -> "exactly"
          View.MeasureSpec.AT_MOST -> "at_most"
          View.MeasureSpec.UNSPECIFIED -> "unspecified"
          else -> "unmodified"
        }
        "($modeString ${View.MeasureSpec.getSize(measureSpec)})"
      }
    }
    /**
     * Recursively unwraps a JsonElement. Arrays become lists and objects become maps through the
     * two helpers below, which call back here for every child. Quoted primitives stay strings.
     * Unquoted ones are tried as strict boolean, then Long, then Double, and otherwise fall back
     * to their raw content. For example, true gives true, 3 gives 3L, and 2.5 gives 2.5, while "3"
     * in quotes stays the string "3".
     */
    public fun toPlainValue(jsonElement: JsonElement?): Any? = when {
      jsonElement === null || jsonElement === JsonNull -> null
      jsonElement is JsonArray -> jsonArrayToList(jsonElement)
      jsonElement is JsonObject -> jsonObjectToMap(jsonElement)
      jsonElement is JsonPrimitive -> when {
        jsonElement.isString -> jsonElement.content
        else -> with(jsonElement.content) {
          when {
            toBooleanStrictOrNull() is Boolean -> toBooleanStrictOrNull()
            toLongOrNull() is Long -> toLongOrNull()
            toIntOrNull() is Int -> toIntOrNull()
            toDoubleOrNull() is Double -> toDoubleOrNull()
            else -> jsonElement.content
          }
        }
      }
      else -> throw NoWhenBranchMatchedException()
    }
    /**
     * Element order is preserved. The initial capacity is the array size with a floor of 4.
     */
    public fun jsonArrayToList(array: JsonArray): ArrayList<Any?> = ArrayList<Any?>(maxOf(4, array.size)).apply {
      array.forEach { add(toPlainValue(it)) }
    }
    /**
     * LinkedHashMap keeps the JSON key order. Capacity is twice the entry count, with a floor of
     * 16, so that small objects do not rehash.
     */
    public fun jsonObjectToMap(obj: JsonObject): MutableMap<String, Any?> = LinkedHashMap<String, Any?>(maxOf(16, obj.size * 2)).apply {
      obj.forEach { put(it.key, toPlainValue(it.value)) }
    }
    /**
     * Declared as returning Nothing, so callers can use it after ?: or in a when branch.
     */
    public fun throwPrematureEnd(bytes: Int): Nothing = throw EOFException("Premature end of stream: expected $bytes bytes")
    /**
     * An explicit max replaces packet.remaining as the byte count. Without max, a packet larger
     * than Int.MAX_VALUE is rejected with IllegalArgumentException. A count of zero returns an
     * empty array without reading from the packet.
     */
    public fun readByteArray(packet: ByteReadPacket, max: Int? = null): ByteArray {
      val dataCount: Int = max ?: when(packet.remaining) {
        0L -> 0
        in 0..Int.MAX_VALUE.toLong() -> packet.remaining.toInt()
        else -> throw IllegalArgumentException("Unable to convert to a ByteArray: packet is too big")
      }
      return when (dataCount) {
        0 -> {
          byteArrayOf()
        }
        else -> {
          ByteArray(dataCount).also {
            packet.readFully(it, 0, dataCount)
          }
        }
      }
    }

    /**
     * Copies length readable bytes of source into dest at offset, then consumes them from source.
     */
    public fun copyToByteArray(source: Buffer, dest: ByteArray, offset: Int, length: Int) {
      val memory = source.memory.buffer
      val rp = source.readPosition

      // The length check runs before any copy, so a short buffer throws EOFException and leaves
      // both source and dest untouched.
      if (source.writePosition - rp < length) throw java.io.EOFException("Not enough bytes to read a byte array of size $length.")

      // A heap buffer that is writable is copied straight from its backing array. Otherwise a
      // duplicate is positioned at the read index, so the shared buffer's own position is not
      // moved.
      if (memory.hasArray() && !memory.isReadOnly) {
        System.arraycopy(memory.array(), memory.arrayOffset() + rp, dest, offset, length)
      } else {
        memory.duplicate().apply { position(rp) }.get(dest, offset, length)
      }

      // Advances readPosition by length, so the copied bytes are not read again.
      source.discardExact(length)
    }
    /**
     * Decodes at most limit characters from input, using a new decoder for each call.
     */
    public fun readText(input: Input, charset: Charset = Charsets.UTF_8, limit: Int = Int.MAX_VALUE): String {
      return charset.newDecoder().decode(input, limit)
    }
    /**
     * Looked up from Koin's GlobalContext on every call rather than cached.
     */
    private fun accountManager(): AccountManager =
            GlobalContext.get().get()
    /**
     * Calls block with the current account's scope. If there is no current account, only an info
     * log is written and block is never called.
     */
    public suspend fun runWithLoginScopeSuspend(block: suspend (Scope) -> Unit) {
      accountManager().getCurrentAccount()?.also {
        block(it)
      } ?: run {
        AppLoggers.getDefaultLogger().info("loginScope", "runWithLoginScope2, but the scope is null")
      }
    }
    /**
     * Blocking twin of runWithLoginScopeSuspend, with the same rule that a missing account means
     * block is skipped.
     */
    public fun runWithLoginScope(block: (Scope) -> Unit) {
      accountManager().getCurrentAccount()?.also {
        block(it)
      } ?: run {
        AppLoggers.getDefaultLogger().info("loginScope", "runWithLoginScope, but the scope is null")
      }
    }
    public fun getAppScope(): Scope = accountManager().requireLoginScope()
    public val appScope: Scope
      /**
       * The explicit JVM name keeps the getter from clashing with getAppScope() in Java
       * signatures.
       */
      @JvmName("appScopeValue") get() = getAppScope()
    public fun koinScope(): Scope = getAppScope()
    public fun getKoin(): Koin = KoinHolder.koin
    public fun koin(): Koin = getKoin()
    public fun rootScope(): Scope = KoinHolder.rootScope()
    /** Runs block on the main thread: at once when already there, else posted to it. */
    public fun runTask(block: () -> Unit) {
      // On the main thread block runs synchronously. From any other thread it is queued on a new
      // main-looper Handler and runs later.
      if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
    // 将[src]的内容中[length]个字节转移到[dst]中。
    public fun transferBytes(dst: Buffer, src: Buffer, length: Int) {
      // The three require checks reject a negative length, more bytes than src can supply, and
      // more than dst can hold. Each throws IllegalArgumentException before any memory is touched.
      require(length >= 0) { "length shouldn't be negative: $length" }
      val srcReadPos = src.readPosition
      require(length <= src.readRemaining) { "length shouldn't be greater than the source read remaining: $length > ${src.writePosition - src.readPosition}" }

      val dstWritePos = dst.writePosition
      val dstWriteRemaining = dst.writeRemaining
      require(length <= dstWriteRemaining) { "length shouldn't be greater than the destination write remaining space: $length > ${dst.limit - dst.writePosition}" }

      val dstMemory = dst.memory
      if (dstWriteRemaining < length) {
        throw InsufficientSpaceException("buffer readable content", length, dstWriteRemaining)
      }

      // Copies from src at its read index into dst at its write index. Both positions were
      // captured before the move.
      src.memory.copyTo(dstMemory, srcReadPos, length, dstWritePos)

      // Both pointers are moved afterwards. For example, with src reading at 10 and length 8, src
      // ends at 18, and dst's write index moves from 0 to 8.
      src.discardExact(length)
      dst.commitWritten(length)
    }
    /**
     * Encodes text[fromIndex, toIndex) with charset into out.
     */
    public fun writeText(out: Output, text: CharSequence, fromIndex: Int, toIndex: Int, charset: Charset) {
      out.writeText(text, fromIndex, toIndex, charset)
    }
    /**
     * true yields a ConcurrentAttributeStore and false a PlainAttributeStore.
     */
    public fun createByFlag(change: Boolean): AttributeStore { return if(change){ConcurrentAttributeStore()}else{PlainAttributeStore()} }
    /**
     * Thin wrapper over Compose Image. painter defaults to a BitmapPainter of image, so passing a
     * painter makes image unused.
     */
    @Composable
    public fun BitmapImage(image: ImageBitmap, modifier: Modifier = Modifier, painter: Painter = BitmapPainter(image), alignment: Alignment = Alignment.Center, contentScale: ContentScale = ContentScale.Fit, contentDescription: String, alpha: Float = 1f, colorFilter: ColorFilter? = null) {
      Image(
              modifier = modifier,
              painter = painter,
              contentDescription = contentDescription,
              alpha = alpha,
              alignment = alignment,
              contentScale = contentScale,
              colorFilter = colorFilter
      )
    }
    /**
     * When the cache is empty, the model comes from XWalkEnvironment's "deviceModel" init config
     * only when the "packageName" init config equals one specific package and that config is
     * present. Every other path falls back to Build.MODEL and logs a warning naming which
     * condition failed.
     */
    public fun getDeviceModel(): String? {
      if (TextUtils.isEmpty(deviceModel)) {
        val packageName = XWalkEnvironment.getInitConfig("packageName", null)
        if (packageName != null) {
          if ("com.tencent.mm" == packageName) {
            val model = XWalkEnvironment.getInitConfig("deviceModel", null)
            if (model != null) {
              deviceModel = model
              Log.i("CachedSystemBuildInfo", "device model from init args:" + deviceModel)
            } else {
              deviceModel = Build.MODEL
              Log.w("CachedSystemBuildInfo", "device model, not available in init args, use Build.MODEL:" + deviceModel)
            }
          } else {
            deviceModel = Build.MODEL
            Log.w("CachedSystemBuildInfo", "device model, not in wechat app, use Build.MODEL:" + deviceModel)
          }
        } else {
          deviceModel = Build.MODEL
          Log.w("CachedSystemBuildInfo", "device model, package name not available in init args, use Build.MODEL:" + deviceModel)
        }
      }
      return deviceModel
    }

    /**
     * Writes "?" only when isFirst is true and builder has no "?" yet; otherwise it writes "&".
     * For example, "a.com/x" gives "a.com/x?k=v", but "a.com/x?a=1" gives "&k=v" even with isFirst
     * set. Names and values are appended without encoding.
     */
    public fun appendQueryParam(builder: StringBuilder, name: String, value: String, isFirst: Boolean): StringBuilder {
      if (isFirst && !builder.contains("?")) {
        builder.append("?")
      } else {
        builder.append("&")
      }
      return builder.append(name).append("=").append(value)
    }

    /**
     * Same as appendQueryParam, but isFirst defaults to true.
     */
    public fun appendQueryParamOpt(builder: StringBuilder, name: String, value: String, isFirst: Boolean = true): StringBuilder {
      appendQueryParam(builder, name, value, isFirst)
      return builder
    }
    /**
     * A positive end that is not greater than offset yields the (-1, -1) range with a warning. For
     * example, (500, 300) gives (-1, -1), while an end of 0 or below passes through, so (500, 0)
     * stays (500, 0).
     */
    public fun createAudioContentMsRange(offset: Long, end: Long): AudioContentMsRange {
      if (offset >= end && end > 0) {
        getLogger2().warn("AudioContentMsRange", "audioRangeTo: end $end is not bigger than start $offset")
        return AudioContentMsRange(-1L, -1L)
      }
      return AudioContentMsRange(offset, end)
    }
    /**
     * Cancels the channel with no cause and returns cancel's own result.
     */
    public fun evaluateWithNull(channel: ByteReadChannel): Boolean { return channel.cancel(null) }
    /**
     * A null stream is ignored. An IOException from close is logged and swallowed, while other
     * exceptions still propagate.
     */
    public fun closeInputStreamQuietly(inputStream: InputStream?) {
      if (inputStream != null) {
        try {
          inputStream.close()
        } catch (e: IOException) {
          android.util.Log.e("IOUtil", "closeSecure IOException")
        }
      }
    }
    // 关闭OutputStream输出流
    public fun closeOutputStreamQuietly(outputStream: OutputStream?) {
      if (outputStream != null) {
        try {
          outputStream.close()
        } catch (e: IOException) {
          android.util.Log.e("IOUtil", "closeSecure IOException")
        }
      }
    }
    // 判断非法字符：不是合法XML字符，或不是数字、字母、汉字
    public fun hasInvalidXmlChar(text: String): Boolean {
      for (char in text) {
        val isXmlChar = when (char) {
          '\u0000',
          '\u0009',
          '\n',
          '\r' -> true
          else -> char in '\u0020'..'\uD7FF' || char in '\uE000'..'\uFFFD' || char.code in 0x10000..0x10FFFF
        }
        val isWordChar = char in '0'..'9' || char in 'a'..'z' || char in 'A'..'Z' || char in '\u4e00'..'\u9fa5'

        if (!isXmlChar || !isWordChar) {
          return true
        }
      }
      return false
    }
    public fun getLoginStateLiveData(): LiveData<*> { return accountManager().getUserLiveData() }
    public val loginStateLiveData: LiveData<*>
      @JvmName("loginStateLiveDataValue") get() = getLoginStateLiveData()
    public fun getUrlOrigin(url: String?): String {
      var originUrl = url
      val path = originUrl ?: ""
      if (!TextUtils.isEmpty(path)) {
        try {
          val urlObj = URL(path)
          val host = urlObj.host ?: return path
          val i = path.indexOf(host)
          if (i != -1) {
            val port = urlObj.port
            originUrl = path.substring(0, i + host.length)
            originUrl = if (port != -1) "$originUrl:$port/" else "$originUrl/"
          }
        } catch (e: Exception) {
        }
      }
      return originUrl ?: ""
    }
    /**
     * Maps message type codes to a one-line preview. Type 1 is the text, 2 a fixed image label, 3
     * an album label chosen by album subtype plus its name, and 4 a label plus the track title.
     * Any other code gets a fixed unknown-message label.
     */
    public fun getChatMsgSummary(content: ChatMsgContent): String = when (content.type) {
      1 -> content.text ?: ""
      2 -> "[图片]"
      // In branches 1 to 3, album?.type matched a number, so album is non-null and the !! cannot
      // throw.
      3 -> when (content.album?.type) {
        1 -> "[音频号]" + content.album!!.name
        2 -> "[有声书]" + content.album!!.name
        3 -> "[小说]" + content.album!!.name
        else -> "[音频号]"
      }
      4 -> "[节目]" + (content.track?.title ?: "")
      else -> "未知消息"
    }

    public fun resolveUrl(thisUrl: String?, resolveUrl: String): String {
      val thisUrl2 = thisUrl ?: ""
      if (TextUtils.isEmpty(thisUrl2) || TextUtils.isEmpty(resolveUrl)) return ""
      if (thisUrl2.startsWith("file://") || thisUrl2.startsWith("/")) return thisUrl2

      val thisFolderUrl = if (TextUtils.isEmpty(thisUrl2)) ""
      else thisUrl2.lastIndexOf("/")
              .let { if (it != -1) thisUrl2.substring(0, it + 1) else thisUrl2 }

      var thisOriginUrl = getUrlOrigin(thisUrl2)
      return when {
        resolveUrl.startsWith("//") -> {
          val scheme =  if (TextUtils.isEmpty(thisUrl2)) ""
          else thisUrl2.indexOf("://")
                  .let { if (it != -1) thisUrl2.substring(0, it) else "" }
          scheme + ":" + resolveUrl
        }
        resolveUrl.startsWith("/") -> {
          val thisPath = if (TextUtils.isEmpty(thisUrl2)) ""
          else getUrlOrigin(thisUrl2).run {
            if (!TextUtils.isEmpty(this)) thisUrl2.substring(length - 1)
            else thisUrl2
          }
          val commonRoot = if (TextUtils.isEmpty(thisPath) || TextUtils.isEmpty(resolveUrl)) ""
          else when {
            TextUtils.equals(thisPath, resolveUrl) -> thisPath
            else -> {
              var index = 0
              while (index < thisPath.length && index < resolveUrl.length && thisPath[index] == resolveUrl[index]) {
                index += 1
              }
              thisPath.substring(0, index)
            }
          }
          if (thisOriginUrl.endsWith("/"))
            thisOriginUrl = thisOriginUrl.substring(0, thisOriginUrl.length - 1)
          thisOriginUrl + commonRoot + resolveUrl.substring(commonRoot.length)
        }
        // Anything else that starts with "http" is taken as absolute. Remaining relative paths are
        // appended to the base folder without normalizing "..".
        resolveUrl.startsWith("http") -> resolveUrl
        else -> thisFolderUrl + resolveUrl
      }
    }

    /**
     * Searches only the toolbar's direct children. It returns the first TextView whose text equals
     * the argument, where two nulls count as equal.
     */
    public fun findToolbarTextView(toolbar: Toolbar, contentDescription: CharSequence?): TextView? = (0 until toolbar.childCount).firstNotNullOfOrNull {
      (toolbar.getChildAt(it) as? TextView)?.takeIf { TextUtils.equals(it.text, contentDescription) }
    }

    /**
     * Returns 0 when the device reports no 64-bit ABIs. Otherwise it returns value, except that a
     * value of -1 or 0 becomes 7 when default is positive, and a value of 7 becomes 0 when it is
     * not. For example, (null, 1.5f) gives 7, (0, 1f) gives 7, (7, 0f) gives 0, and (3, 0f) gives
     * 3.
     */
    public fun resolveDefaultInt(defaultInt: Int?, default: Float): Int {
      val abis = Build.SUPPORTED_64_BIT_ABIS
      if (abis == null || abis.isEmpty()) return 0
      val casingMode = when {
        default > 0f -> 0x7
        else -> 0
      }
      val value = defaultInt ?: casingMode
      return if ((value !in -1..0 || casingMode <= 0) && (value != 0x7 || casingMode != 0)) value else casingMode
    }

    public fun isDefaultGroupTag(tag: String?): Boolean = tag == AlbumJsonType.typeName

    public fun isDefaultKey(tag: String?): Boolean = tag == TrackListType.typeName
    public fun isNullOrEmpty(string: String?) = string.isNullOrEmpty()
    public fun isEmpty(string: String?) = string.isNullOrEmpty()
    public fun isBlank(string: String?) = string.isNullOrBlank()
    /**
     * Only status codes 200 to 299 count as success.
     */
    public fun isSuccessfulResponse(httpStatus: HttpStatusCode): Boolean = httpStatus.value in 200..299
    /**
     * Builds "table_key_value_" with a trailing underscore. For example, table "track", key "id"
     * and value 42 give "track_id_42_".
     */
    public fun buildRowKey(data: PersistableEntity) = buildString {
      append(data.tableName())
      append("_")
      append(data.primaryKey)
      append("_")
      append(data.primaryKeyValue)
      append("_")
    }
    /**
     * Substitutes arguments into "%s" placeholders in order. For example, ("%s + %s", 1, 2, 3)
     * gives "1 + 2 [3]", and unused placeholders stay literal, so ("a %s %s", 1) gives "a 1 %s".
     */
    public fun formatLenient(template: String?, vararg args: Any?): String {
        val template = template.toString() // null -> "null"
        @Suppress("UNCHECKED_CAST")
        val args = args as Array<Any?>

        // If we happen to be given extra args, we'll tack them on to the end
        // like Arrays.toString() would.
        // Any errors from stringification are caught.
        for (i in args.indices) {
            // Every argument is converted to a string first, so a failing toString is contained
            // before building starts.
            args[i] = lenientToString(args[i])
        }

        // start substituting the arguments into the '%s' placeholders
        val builder = StringBuilder(template.length + 16 * args.size)
        var templateStart: Int = 0
        var i: Int = 0
        while (i < args.size) {
            // The search restarts after the previous placeholder, so "%s" text coming from an
            // argument is never substituted.
            val placeholderStart = template.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, templateStart, placeholderStart)
            builder.append(args[i++])
            templateStart = placeholderStart + 2
        }
        builder.append(template, templateStart, template.length)
        // if we run out of placeholders, append the extra args in square braces
        if (i < args.size) {
            builder.append(" [")
            builder.append(args[i++])
            while (i < args.size) {
                builder.append(", ")
                builder.append(args[i++])
            }
            builder.append(']')
        }
        return builder.toString()
    }

    /**
     * null becomes "null". An Exception from toString is logged at WARNING and replaced by
     * "<Class@hash threw ExceptionClass>"; Errors are not caught.
     */
    private fun lenientToString(o: Any?): Any? {
        if (o == null) {
            return "null"
        }
        try {
            return o.toString()
        } catch (e: Exception) {
            // Default toString() behavior - see Object.toString()
            val objectToString = (o.javaClass.name + '@'
                    + Integer.toHexString(System.identityHashCode(o)))
            Logger.getLogger("com.google.common.base.Strings")
                    .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
            return ("<" + objectToString + " threw " + e.javaClass.name + ">")
        }
    }
    /**
     * Applies block to a fresh RnMethodBuilder and appends the resulting method to methodList. If
     * block sets no handler, DataSourceException 10001 is thrown and the list is left unchanged.
     * The builder flags are passed on as isAsync to hasJob, isEnabled to reusable and
     * isSynchronous to cancellable.
     */
    public fun addRnMethod(
      methodList: MutableList<ReactNativeMethod>,
      name: String,
      block: RnMethodBuilder.() -> Unit
    ) {
      val builder = RnMethodBuilder(name).apply(block)

      methodList.add(
        ReactNativeLambdaMethod(
          builder.handler
            ?: throw DataSourceException(10001, "ReactNativeMethodWithResult must init caller"),
          name = name,
          hasJob = builder.isAsync,
          reusable = builder.isEnabled,
          cancellable = builder.isSynchronous,
        ),
      )
    }
    /**
     * Splits query on "&" and "=" into output without URL-decoding. Later duplicate names
     * overwrite earlier ones. For example, "a=1&&b&=x&c=2=3" gives a="1", b="" and c="2=3", and
     * skips both the empty segment and "=x".
     */
    public fun parseQueryString(query: String?, output: MutableMap<String, String>) {
      query ?: return
      if (query.isEmpty()) return

      var current = 0
      do {
          val end: Int = query.indexOf('&', current).let { if (it == -1) query.length else it }
          // An empty segment between two "&" is stepped over one character at a time.
          if (current == end) {
              current++
          } else {
              // 查找 = 索引，否则 key 为整段
              val splitIndex: Int = query.indexOf('=', current).let { if (it > end || it == -1) end else it }

              // A segment that starts with "=" has an empty name and is dropped.
              if (splitIndex != current) {
                  val name = query.substring(current, splitIndex)
                  val value = if (splitIndex == end) "" else query.substring(splitIndex + 1, end)

                  output[name] = value
              }

              current = end + 1
          }
      } while (current < query.length)
    }
  }
}
