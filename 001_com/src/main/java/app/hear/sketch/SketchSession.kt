package app.hear.sketch

import app.datasource2.DirectorySketchSource
import app.datasource2.Directory
import app.datasource2.SketchSource

/** The part files a room recording writes into its sketch directory, read for upload. */
open class SketchSession(val directory: Directory) : SketchSource by DirectorySketchSource(directory)
