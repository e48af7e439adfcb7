/*
 * Orders SizedFile values by size, largest first, by passing the second operand to compareValues
 * first.
 */
package app.audio.fetch

import java.util.Comparator

/**
 * 按 size 降序排列
 */
internal class FileSizeComparator : Comparator<AudioFileCache.SizedFile> {
    override fun compare(o1: AudioFileCache.SizedFile, o2: AudioFileCache.SizedFile): Int {
        return compareValues(o2.size, o1.size)
    }
}
