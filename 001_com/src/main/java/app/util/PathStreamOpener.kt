/*
 * Opens the file at a path as a buffered stream via openBufferedStream.
 */
package app.util

import java.io.InputStream

object PathStreamOpener : (String) -> InputStream
{
	override fun invoke(filename: String): InputStream
	{
		return openBufferedStream(filename)
	}
}
