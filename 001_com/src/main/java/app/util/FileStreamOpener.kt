/*
 * Opens a File as a buffered FileInputStream, throwing if it cannot be opened.
 */
package app.util

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

object FileStreamOpener : (File) -> InputStream
{
	override fun invoke(file: File): InputStream
	{	return FileInputStream(file).buffered()	}
}
