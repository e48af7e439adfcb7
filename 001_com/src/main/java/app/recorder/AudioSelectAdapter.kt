/*
 * Builds a list of recorded audio items, each row showing the item's name, its formatted duration
 * and a label for when it was added. Rows are bound by comparing the add time with the current
 * clock. Under three hours the label is relative. Later it is a time of day for today or
 * yesterday, a short date within the current year, or a full date before that. Each view holder
 * gets one click listener when it is created, and that listener forwards the tapped item to
 * onItemClick.
 */
package app.recorder

import android.text.SpannableStringBuilder
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.audio.AudioItem
import app.common.DateUtils
import timeformat.TimeFormatter
import com.qmuiteam.qmui.kotlin.onClick
import com.tencent.wehear.business.recorder.UploadAudioSelectItemView
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.JANUARY
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.concurrent.TimeUnit

class AudioSelectAdapter : ListAdapter<AudioItem, AudioSelectViewHolder>(UploadAudioDiffCallbacks.diffCallback) {

    var onItemClick: ((AudioItem) -> Unit)? = null

    override fun onBindViewHolder(holder: AudioSelectViewHolder, position: Int) {
        val audioItem = getItem(position)
        val itemView = holder.audioItemView
        itemView.nameTv.text = audioItem.name
        itemView.durationTv.text = TimeFormatter.formatDuration(audioItem.duration.toLong())

        // addTimeTv
        val timeText = SpannableStringBuilder()
        // Converting milliseconds to milliseconds leaves the value unchanged, so addTime is read
        // as epoch milliseconds.
        val addTimeInMills = TimeUnit.MILLISECONDS.toMillis(audioItem.addTime)
        val nowInMills = System.currentTimeMillis()
        val diffInMills = nowInMills - addTimeInMills
        // A negative difference, meaning an add time in the future, skips every branch and leaves
        // the label empty.
        if (diffInMills >= 0) {
            if (diffInMills < TimeUnit.MINUTES.toMillis(1)) {
                // just now
                timeText.append("刚刚")
            } else if (diffInMills < TimeUnit.HOURS.toMillis(1)) {
                // within an hour
                TimeAppender(timeText, TimeUnit.MILLISECONDS.toMinutes(diffInMills).toString())
                timeText.append("分钟前")
            } else if (diffInMills < TimeUnit.HOURS.toMillis(3)) {
                // within 3 hours
                TimeAppender(timeText, TimeUnit.MILLISECONDS.toHours(diffInMills).toString())
                timeText.append("小时前")
            } else {
                // Both calendars have their time set before any comparison, so only these
                // assignments decide the result.
                val calendar1 = DateUtils.calendar1
                val calendar2 = DateUtils.calendar2
                calendar1.timeInMillis = addTimeInMills
                calendar2.timeInMillis = nowInMills
                // This six-argument set keeps today's date, sets hour, minute and second to 0, and
                // so moves calendar2 back to the start of today.
                calendar2[calendar2[YEAR], calendar2[MONTH], calendar2[DAY_OF_MONTH], 0, 0] = 0
                if (calendar1.after(calendar2)) {
                    // Today
                    TimeAppender(timeText, DateUtils.timeFormat.format(calendar1.time))
                } else {
                    // Moving calendar2 back one day makes it the start of yesterday.
                    calendar2.add(DAY_OF_MONTH, -1)
                    if (calendar1.after(calendar2)) {
                        // Yesterday
                        timeText.append("昨天 ")
                        TimeAppender(timeText, DateUtils.timeFormat.format(calendar1.time))
                    } else {
                        // Setting calendar2 to January 1 makes it the start of the current year.
                        calendar2[calendar2[YEAR], JANUARY, 1, 0, 0] = 0
                        if (calendar1.after(calendar2)) {
                            // This year.
                            TimeAppender(timeText, DateUtils.shortDateFormat.format(calendar1.time))
                        } else {
                            // Earlier years.
                            TimeAppender(timeText, DateUtils.dateFormat.format(calendar1.time))
                        }
                    }
                }
            }
        }
        // The label is assigned on every bind, even when it is empty, so a recycled row never
        // keeps an old label.
        itemView.addTimeTv.text = timeText
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioSelectViewHolder {
        val viewHolder = AudioSelectViewHolder(
            audioItemView = UploadAudioSelectItemView(parent.context)
        )
        // The listener holds the view holder rather than an item, so it reads the holder's
        // position when the click happens.
        viewHolder.audioItemView.onClick(block = AudioSelectClickListener(adapter = this, viewHolder = viewHolder))
        return viewHolder
    }
}
