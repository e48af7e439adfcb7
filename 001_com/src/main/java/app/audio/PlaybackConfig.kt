package app.audio

 class PlaybackConfig(

    var kind: Int,

    var title: String,

    var subtitle: String,


    val id: String,

    speed:Float = 1.0f,
    volume:Float = 4.0f
) {

    /**
     * speed and volume are fixed after construction, unlike kind, title and subtitle.
     */
    val speed = speed

    val volume = volume
}
