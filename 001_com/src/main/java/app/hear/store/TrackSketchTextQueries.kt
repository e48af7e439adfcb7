package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface TrackSketchTextQueries : Transacter {
  /**
   * A row's text may be null, which is not the same as getting no row.
   */
  public fun selectSketchText(local_id: Long): Query<String?>
}
