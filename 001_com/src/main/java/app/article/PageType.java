/*
 * Enum whose constants give protobuf lite their wire numbers 0 through 7 via getNumber;
 * UNRECOGNIZED carries -1, outside that range.
 */
package app.article;

import com.google.protobuf.Internal;

public enum PageType implements Internal.EnumLite {
    player_page(0),
    widget(1),
    global(2),
    audio_profile_list(3),
    track_player(4),
    player_list(5),
    catalog(6),
    lyrics(7),
    UNRECOGNIZED(-1);

    @Override
    public final int getNumber() { return this.value; }

    public final int value;

    private PageType(int value) {
        this.value = value;
    }

}
