/*
 * Holds playback settings, storing several constructor values under different property names.
 */
package app.audio

 class PlaybackConfig(

    icon: Int,

    var title: String,

    backingTitle: String,


    backingName: String,

    speed:Float = 1.0f,
    rate:Float = 4.0f
) {

    /** The icon resource of the voice. */
    var kind: Int = icon

    var subtitle: String = backingTitle

    val id: String = backingName

    val speed = speed

    /**
     * Takes the rate argument, so volume defaults to 4.0f.
     */
    val volume = rate
}
