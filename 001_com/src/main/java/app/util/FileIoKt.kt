package app.util

import app.datasource2.safeDelete
import app.getLogger2
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * A missing file counts as deleted. The result is only that of deleting file itself; failures on
 * children are ignored.
 */
fun deleteRecursively(file: File) : Boolean
{
    if(!file.exists()) {
        return true
    }
    if(file.isDirectory)
    {	file.listFiles()?.let { files -> files.asSequence().filterNotNull().forEach { deleteRecursively(it) } }	}
    return file.safeDelete()
}

fun openBufferedStream(path: String) : InputStream
{	return FileInputStream(File(path)).buffered()	}

// Reads the given files one after another as a single stream
fun List<File>.openConcatenatedStream() : InputStream
{
	// reduce throws on an empty list, so at least one file is required.
	val totalLength = asSequence().map(FileLengthMapper).reduce { sum, length -> sum + length }.toInt()
	return ConcatenatedInputStream(this, totalLength, FileStreamOpener)
}

// Reads the files at the given paths one after another as a single stream
fun List<String>.openConcatenatedPathStream() : InputStream
{
	// reduce throws on an empty list, so at least one path is required.
	val totalLength = asSequence().map(PathLengthMapper).reduce { sum, length -> sum + length }.toInt()
	return ConcatenatedInputStream(this, totalLength, PathStreamOpener)
}
