package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface TrackSketchTextQueries : Transacter {
  /**
   * An empty result means no row has this id.
   */
  public fun selectSketchText(local_id: Long): Query<String>
}
