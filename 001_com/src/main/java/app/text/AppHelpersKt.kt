package app.text

import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import archive.addToZip
import of.RoomEntityWriter
import of.StickyBoolean
import com.tencent.wehear.core.helper.WeHearHttpException
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.weread.ds.error.DataSourceException
import app.datasource.requireDatabase
import app.di.ServiceKeys
import kotlin.Any
import app.bus.EventBus
import io.ktor.utils.io.core.InsufficientSpaceException
import app.central.AliasHolder
import sizing.scaleBy
import androidx.room.RoomDatabase
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipOutputStream
import kotlin.coroutines.coroutineContext
import org.koin.core.context.GlobalContext

/**
 * Checks whether every element of [collection] equals this value. An empty
 * collection always returns `true`. Treats `null` as a comparable value.
 *
 * @param collection the elements to compare with.
 * @return whether all elements of the collection equal this value.
 */
public fun <T> T.containsItem(collection: Collection<T>): Boolean = when {
    // Empty and single-element collections are settled before the general scan; both branches give
    // the same result `all` would.
    collection.isEmpty() -> true
    collection.size == 1 -> collection.first() == this
    else -> collection.all { this == it }
}

public fun Pair<Number, Number>.scalePair(
    x: Double,
    y: Double
): Pair<Int, Int> = Pair(scaleBy(this.first.toInt(), x), scaleBy(this.second.toInt(), y))

/**
 * Compares two nullable values for ordering that supports `null` values. Two `null`
 * values are identical in ordering. The originally non-null values can be ordered
 * as same as the [compareTo] function, while any non-null values are considered
 * greater than any `null` values.
 *
 * @param a one value to be ordered at
 * @param b the other value to be ordered at
 * @return < 0 if [a] is less than [b], = 0 if [a] is equal to [b],
 * > 0 if [a] is greater than [b]
 */
public fun <T : Comparable<T>> compareNullable(a: T?, b: T?): Int = when {
    // Identity is checked first, so two nulls or the same instance give 0 without calling
    // compareTo.
    a === b -> 0
    // A null sorts before any non-null value.
    a === null -> -1
    b === null -> 1
    else -> a.compareTo(b)
}

public fun io.ktor.http.HttpMessage.contentLength(): Long? = this.headers["Content-Length"]?.toLong()

public fun io.ktor.http.HttpMessage.contentType(): io.ktor.http.ContentType? = this.headers["Content-Type"]?.let(io.ktor.http.ContentType.Companion::parse)

public fun Pair<Number, Number>.pickInt(pickSecond: Boolean): Int =
    if (pickSecond) second.toInt()
    else first.toInt()

/**
 * Returns true only when a non-blank skey arrived and was applied to this account.
 */
public fun Account.handleSkeyExpired(exception: WeHearHttpException): Boolean {
    val newSkey = exception.error.skey
    // The "audio" process only updates this object; other processes also persist the change.
    return if (AliasHolder.processType.name == "audio") {
        if (!newSkey.isNotBlank()) {
            false
        } else {
            this.skey = newSkey
            this.skeyExpired = true
            true
        }
    } else {
        val vid = this.vid
        if (newSkey.isNotBlank()) {
            val koin = GlobalContext.getOrNull() ?: error("KoinApplication has not been started")
            val database = koin.scopeRegistry.rootScope.get(RoomDatabase::class, ServiceKeys.globalScopeRoomDatabase, null) as RoomDatabase
            // A fresh Account built from vid alone is written, not this instance.
            val expiredAccount = Account(vid).apply {
                this.skey = newSkey
                this.skeyExpired = true
            }
            this.skey = newSkey
            this.skeyExpired = true
            RoomEntityWriter.writeEntity(database, expiredAccount)
            true
        } else {
            // A blank skey outside the audio process posts StickyBoolean(false) and changes
            // nothing.
            EventBus.post(StickyBoolean(false))
            false
        }
    }
}

fun io.ktor.http.URLProtocol.isSecureScheme(): Boolean = name == "https" || name == "wss"

fun Fragment.inflateView(@LayoutRes id: Int): View {
    // With a null parent, the layout's root layout_ attributes are not applied.
    return (LayoutInflater.from(activity).inflate(id, null))
}

fun GradientDrawable.applyGradient(): GradientDrawable {
    return apply {
        orientation = GradientDrawable.Orientation.LEFT_RIGHT
        colors = intArrayOf(
            (-39874).toInt(),
            (-61058).toInt()
        )
    }
}

/**
 * With no values the initial value is returned; a NaN anywhere makes the result NaN.
 */
fun maxOfFloats(
    initialValue: Float,
    vararg values: Float
): Float = values.fold(initialValue, Math::max)

fun minOfFloats(
    initialValue: Float,
    vararg values: Float
): Float = values.fold(initialValue, Math::min)

/** Copies the characters of this string into a new array. */
fun String.toCharArrayCopy(): CharArray {
    val length = length
    val chars = CharArray(length)
    for (i in 0 until length) {
        chars[i] = this[i]
    }
    return chars
}

public fun granularityName(granularity: Int): String {
    return if (granularity.isSameInt(0)) {
        "None"
    } else if (granularity.isSameInt(1)) {
        "Characters"
    } else if (granularity.isSameInt(2)) {
        "Words"
    } else if (granularity.isSameInt(3)) {
        "Sentences"
    } else {
        "Invalid"
    }
}

/** Compares the two values as unsigned integers. */
fun compareUnsignedInt(v1: Int, v2: Int): Int = (v1 xor Int.MIN_VALUE).compareTo(v2 xor Int.MIN_VALUE)

/** Compares the two values as unsigned longs. */
fun compareUnsignedLong(v1: Long, v2: Long): Int = (v1 xor Long.MIN_VALUE).compareTo(v2 xor Long.MIN_VALUE)

public fun Int.isSameInt(value: Int): Boolean {
    return this == value
}

internal fun io.ktor.utils.io.core.Buffer.writeBuffer(buffer: ByteBuffer) {
    val remaining = buffer.remaining()
    val dst = memory
    val startWriteAt = writePosition
    val rem = limit - startWriteAt
    // Fails before copying anything, so on overflow neither buffer changes.
    if (rem < remaining) {
        throw InsufficientSpaceException("buffer content", remaining, rem)
    }
    // Writable heap buffers are copied from their backing array; others go through put, which
    // consumes the source itself.
    if (buffer.hasArray() && !buffer.isReadOnly) {
        val bytesArray = buffer.array()
        val arrayOffset = buffer.arrayOffset() + buffer.position()
        val byteBuffer = ByteBuffer.wrap(bytesArray, arrayOffset, buffer.remaining()).slice().order(ByteOrder.BIG_ENDIAN)
        io.ktor.utils.io.bits.Memory(byteBuffer).copyTo(dst, 0, remaining, startWriteAt)
        // The array path leaves the source position untouched, so it is moved to the limit here to
        // match the put path.
        buffer.position(buffer.limit())
    } else {
        dst.slice(startWriteAt, buffer.remaining()).buffer.put(buffer)
    }
    // Advances by the byte count measured before the copy.
    commitWritten(remaining)
}

@JvmField
val pool: Any = Any()

@JvmField
val cache: Any = Any()

@JvmField
val registry: Any = Any()

@JvmField
val store: Any = Any()

@JvmField
val holder: Any = Any()

/** Converts this value, read as an unsigned number, to a [Double]. */
fun Long.longToUnitDouble(): Double = (this ushr 11).toDouble() * 2048 + (this and 2047L)

/** Zips the current data source directory into the file at this path. */
suspend fun String.zipSourceDir() {
    val database = requireDatabase(coroutineContext)
    val sourceDirPath = database.sourceDirPath
    val sourceDir = File(sourceDirPath)
    // Checked before the output file is opened, so a bad source leaves no zip file behind.
    if (!sourceDir.isDirectory) {
        throw DataSourceException(10009, "$sourceDirPath is not dir")
    }
    // use closes the stream even on failure; closing writes the zip's central directory.
    ZipOutputStream(FileOutputStream(this).buffered()).use { zipout ->
        addToZip(zipout, sourceDir, "")
        // closeEntry does nothing when no entry is open.
        zipout.closeEntry()
        zipout.flush()
    }
}
