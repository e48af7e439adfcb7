package app.text

/**
 * Models a reversible transformation for [Int] values.
 */
interface IntTransform {
  companion object {
    /** Imposes an initial value of 0. */
    @JvmField
    val initialValue: Int = 0
  }

  /** Returns the transformed [Int] value. */
  public fun transformForward(value: Int): Int

  /** Returns the un-transformed [Int] value. */
  public fun transformBackward(value: Int): Int

  /**
   * A collection of [IntTransform]s.
   */
  object IntTransforms {
    /**
     * Returns every value unchanged both ways, so forward and backward are exact inverses for all
     * Ints.
     */
    @JvmField
    public val identity: IntTransform = object : IntTransform {
      override fun transformForward(value: Int): Int = value
      override fun transformBackward(value: Int): Int = value
    }
  }
}
