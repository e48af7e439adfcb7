/*
 * Maps a File to its byte length, 0 if it does not exist.
 */
package app.util

import java.io.File

object FileLengthMapper : (File) -> Long
{
	override fun invoke(file: File): Long
	{	return file.length()	}
}
