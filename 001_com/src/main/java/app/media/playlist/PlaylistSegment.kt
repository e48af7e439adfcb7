/*
 * Describes one media segment and derives local file names for it from URL extensions. The body
 * name reads url and the init name reads sourceUrl. Both take the last path segment, lowercase it
 * and keep everything from its last dot.
 */
package app.media.playlist

import android.net.Uri
import android.text.TextUtils
import app.state.SegmentNames
import java.util.Locale

class PlaylistSegment {
    var sourceUrl: String? = null
    var localPath: String? = null
    var url: String? = null
    var duration: Float = 0f
    var initialized: Boolean = false
    var mimeType: String? = null
    var codec: String? = null

    var width: Int = 0
    var title: String? = null
    var subtitle: String? = null

    /**
     * 分片序号，用于生成文件名。
     */
    var sequence: Int = 0
    var keyUrl: String? = null
    var sizeBytes: Long = 0
    var encrypted = false
    var discontinuity = false

    /**
     * @return 该分片在本地的文件名
     */
    fun segmentFileName(): String {
        var ext = ""
        if (!TextUtils.isEmpty(url)) {
            var name = Uri.parse(url).lastPathSegment
            if (!TextUtils.isEmpty(name)) {
                name = name!!.lowercase(Locale.US)
                if (!TextUtils.isEmpty(name)) {
                    val extPos = name.lastIndexOf('.')
                    // lastIndexOf gives -1 when there is no dot, which leaves ext empty; a
                    // trailing dot yields just ".".
                    if (extPos in 0 until name.length) {
                        ext = name.substring(extPos)
                    }
                }
            }
        }
        // Example: sequence 7 with a url ending in /a/Seg.TS gives "7.ts"; a url with no dot gives
        // "7".
        return "$sequence$ext"
    }

    fun initSegmentFileName(): String {
        var ext = ""
        if (!TextUtils.isEmpty(sourceUrl)) {
            var name = Uri.parse(sourceUrl).lastPathSegment
            if (!TextUtils.isEmpty(name)) {
                name = name!!.lowercase(Locale.US)
                if (!TextUtils.isEmpty(name)) {
                    val extPos = name.lastIndexOf('.')
                    if (extPos in 0 until name.length) {
                        ext = name.substring(extPos)
                    }
                }
            }
        }
        // Uses the same extension rule but reads sourceUrl, and combines the prefix, sequence and
        // extension through SegmentNames.format.
        return SegmentNames.format("init_seg_", sequence, ext)
    }
}
