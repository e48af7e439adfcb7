package media

import java.io.File

/** An audio file on the device, to be exported or shared. */
class AudioSource(val path: String) {
    val file: File get() = File(path)
}
