/*
 * Pairs a display name with its file for one list row.
 */
package app.sandbox

import java.io.File

class FileItem(val name: String, val file: File)
