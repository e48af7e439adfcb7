package report

import scene.Scene

/** Holds the scene the app's reports are made in; null while there is none. */
object SceneReporter {
    @Volatile
    var current: Scene? = null
        private set

    fun update(scene: Scene?) {
        current = scene
    }
}
