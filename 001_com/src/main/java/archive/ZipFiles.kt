package archive

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Writes file into zip with entry names starting at parentPath: a directory's content goes in
 * recursively (each subdirectory as a "name/" entry), a plain file as one entry with its bytes.
 */
fun addToZip(zip: ZipOutputStream, file: File, parentPath: String) {
    if (!file.isDirectory) {
        zip.putNextEntry(ZipEntry(parentPath + file.name))
        file.inputStream().use { it.copyTo(zip) }
        zip.closeEntry()
        return
    }
    file.listFiles()?.sortedBy { it.name }?.forEach { child ->
        if (child.isDirectory) {
            val dirPath = "$parentPath${child.name}/"
            zip.putNextEntry(ZipEntry(dirPath))
            zip.closeEntry()
            addToZip(zip, child, dirPath)
        } else {
            addToZip(zip, child, parentPath)
        }
    }
}
