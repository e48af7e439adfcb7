package audio.playback;

public final class PairAssertions {
    /**
     * Each name goes with the audio after it, and the pairs run first to fourth.
     */
    public static void assertPairsMatch(String name1, String audio1, String name2, String audio2, String name3, String audio3, String name4, String audio4) {
        s4.a_2.g(name1, audio1);
        s4.a_2.g(name2, audio2);
        s4.a_2.g(name3, audio3);
        s4.a_2.g(name4, audio4);
    }
}
