/*
 * Holds one fixed reference to an AudioPlayer2 and nothing else.
 */
package audio.player;

public final class StateHolder {
    public final AudioPlayer2 inner;

    public StateHolder(AudioPlayer2 inner) {
        this.inner = inner;
    }
}
