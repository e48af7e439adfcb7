/*
 * A single hook that triggers a patch test when called.
 */
package app.central

interface PatchTestHook {
    fun testPatch()
}
