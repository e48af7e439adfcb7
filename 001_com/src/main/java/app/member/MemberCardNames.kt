package app.member

import android.graphics.Typeface
import app.common.DateUtils
import com.tencent.wehear.module.font.FontRepo
import java.text.SimpleDateFormat
import java.util.Calendar

/** DateUtils' shared calendars and expiry-date formats under the names the member card reads. */
internal val DateUtils.sCalendar1: Calendar get() = calendar1
internal val DateUtils.sCalendar2: Calendar get() = calendar2

/** Expiry date within the current year, e.g. "3月5日". */
internal val DateUtils.FORMAT_EXPIRES_DATA_IN_YEAR: SimpleDateFormat get() = chineseShortDateFormat

/** Expiry date in another year, e.g. "2027年3月5日". */
internal val DateUtils.FORMAT_EXPIRES_DATA: SimpleDateFormat get() = chineseFullDateFormat

/** The bold DIN face the member card draws its day count in; null until the font is ready. */
internal fun FontRepo.getDINAlternate(): Typeface? = getDinBoldTypeface()
