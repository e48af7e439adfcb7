/*
 * Scales and offsets floats, and reads a cursor column as a primitive long.
 */
package app.article;

import com.squareup.sqldelight.db.SqlCursor;
import kotlin.jvm.internal.Intrinsics;

public final class ValueUtil {
    public static float scaleOffset(float ln, float level, float id, float index) {
        return (ln - level) * id + index;
    }
    
    public static long unboxLong(SqlCursor cursor, int index) {
        Long value = cursor.getLong(index);
        // Throws if the column held SQL NULL, before unboxing.
        Intrinsics.checkNotNull(value);
        return value;
    }
}
