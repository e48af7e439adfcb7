package app.central

object WorkConstraints {
    init {
        // The instance itself is not kept.
        x4.c_2()
    }

    /**
     * Built once along with the object and shared by every caller.
     */
    val unmeteredRequest =
        x4.b_2.a_2().apply {
            a = x4.l_2.UNMETERED
        }
}
