package jalritra

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.GZIPOutputStream

class BsdiffPatcherTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun gzip(bytes: ByteArray): ByteArray =
        ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()

    @Test
    fun patchTurnsTheOldFileIntoTheNewOne() {
        val old = "hello world".toByteArray()
        val new = "HELLO there world!".toByteArray()
        // "HELLO" from "hello" by byte diffs, " there" as extra, " world" unchanged, "!" as extra
        val ctrl = intArrayOf(5, 6, 0, 6, 1, 0)
        val diff = ByteArray(11)
        for (i in 0 until 5) diff[i] = (new[i] - old[i]).toByte()
        for (i in 0 until 6) diff[5 + i] = (new[11 + i] - old[5 + i]).toByte()
        val extra = " there!".toByteArray()

        val ctrlBlock = gzip(ByteArrayOutputStream().also { b -> DataOutputStream(b).use { d -> ctrl.forEach(d::writeInt) } }.toByteArray())
        val diffBlock = gzip(diff)
        val patch = ByteArrayOutputStream().also { b ->
            DataOutputStream(b).use { d ->
                d.write("BSDIFF40".toByteArray())
                d.writeLong(ctrlBlock.size.toLong())
                d.writeLong(diffBlock.size.toLong())
                d.writeLong(new.size.toLong())
                d.write(ctrlBlock)
                d.write(diffBlock)
                d.write(gzip(extra))
            }
        }.toByteArray()

        val out = tmp.newFile("new.bin")
        assertEquals(1, BsdiffPatcher.applyPatch(old.inputStream(), patch.inputStream(), out))
        assertArrayEquals(new, out.readBytes())
    }
}
