/*
 * Reads a file on disk by its path and hands it to a PcmAudioSource tied to the owning AudioMeta.
 */
package app.audio.source

import app.audio.codec.AudioRender
import app.audio.codec.PcmAudioSource
import app.audio.AudioMeta
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile

internal class FileAudioDataSource(private val filePath: String, val owner: AudioMeta) :
        AbstractAudioDataSource() {
    private val file: File = File(filePath)
    override fun length(): Long {
        // Taken from the File, so it is known before open2. For a missing file it is 0, and seekTo
        // then rejects every offset.
        return file.length()
    }

    @Throws(FileNotFoundException::class)
    override fun open2() {
        fileStream = RandomAccessFile(filePath, "r")
    }

    override fun createReader(): AudioRender {
        return PcmAudioSource(owner, this)
    }
}
