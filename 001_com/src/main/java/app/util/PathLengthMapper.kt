/*
 * Gives the byte length of the file at a path, 0 if there is none.
 */
package app.util

import java.io.File

object PathLengthMapper : (String) -> Long
{
	override fun invoke(path: String): Long
	{
		return File(path).length()
	}
}
