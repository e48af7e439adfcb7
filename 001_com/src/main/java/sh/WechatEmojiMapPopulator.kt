/*
 * Fills a caller-supplied map that turns slash-colon text codes such as "/::)" into drawable
 * resource ids, reusing many of the same emoji drawables as the bracketed table. It is stateless
 * and only writes into the map it is given. None of its keys begin with "[", so it never
 * overwrites an entry from the bracketed populator sharing the same map.
 */
package sh

import app.emoji.EmojiMapPopulator
import com.tencent.wehear.R
import java.util.HashMap

/**
 * Implemented as a singleton because the table is constant and carries no state.
 */
object WechatEmojiMapPopulator : EmojiMapPopulator {
    /**
     * Puts each code into the map without clearing it first, so earlier entries under other keys
     * survive. Because HashMap uses equals on String keys, a lookup must give the exact character
     * sequence, including punctuation and case.
     */
    override fun populate(map: HashMap<String, Int>) {
        // The same drawable can be reached from both tables. For example, emoji_37 is the value
        // for "/:!!!" here and for "[Skull]" in the bracketed table.
        map["/:!!!"] = R.drawable.emoji_37
        map["/:#-0"] = R.drawable.emoji_100
        map["/:&-("] = R.drawable.emoji_43
        map["/:&>"] = R.drawable.emoji_104
        map["/:,@!"] = R.drawable.emoji_36
        map["/:,@-D"] = R.drawable.emoji_21
        map["/:,@@"] = R.drawable.emoji_34
        map["/:,@P"] = R.drawable.emoji_20
        map["/:,@f"] = R.drawable.emoji_30
        map["/:,@o"] = R.drawable.emoji_23
        map["/:,@x"] = R.drawable.emoji_33
        map["/:--b"] = R.drawable.emoji_17
        map["/:8*"] = R.drawable.emoji_54
        map["/:8-)"] = R.drawable.emoji_4
        map["/::!"] = R.drawable.emoji_26
        // A dollar sign followed directly by the closing quote does not start a Kotlin string
        // template, so this key is the literal four characters "/::$".
        map["/::$"] = R.drawable.emoji_6
        map["/::("] = R.drawable.emoji_15
        map["/::)"] = R.drawable.emoji_0
        map["/::*"] = R.drawable.emoji_52
        map["/::+"] = R.drawable.emoji_16
        map["/::,@"] = R.drawable.emoji_29
        map["/::-O"] = R.drawable.emoji_47
        map["/::-S"] = R.drawable.emoji_31
        map["/::-|"] = R.drawable.emoji_10
        map["/::8"] = R.drawable.emoji_35
        map["/::<"] = R.drawable.emoji_5
        map["/::>"] = R.drawable.emoji_28
        map["/::@"] = R.drawable.emoji_11
        map["/::B"] = R.drawable.emoji_2
        // Case matters in these codes: "/::D" gives emoji_13, while "/::d" further down gives
        // emoji_22.
        map["/::D"] = R.drawable.emoji_13
        map["/::L"] = R.drawable.emoji_27
        map["/::O"] = R.drawable.emoji_14
        map["/::P"] = R.drawable.emoji_12
        map["/::Q"] = R.drawable.emoji_18
        map["/::T"] = R.drawable.emoji_19
        map["/::X"] = R.drawable.emoji_7
        map["/::Z"] = R.drawable.emoji_8
        // Inside the Kotlin literal, "\\" is a single backslash, so the key is the six characters
        // "/::\'(" and the text must contain that backslash before the apostrophe to match.
        // "/::\\'|" on the next line follows the same rule.
        map["/::\\'("] = R.drawable.emoji_9
        map["/::\\'|"] = R.drawable.emoji_50
        map["/::d"] = R.drawable.emoji_22
        map["/::g"] = R.drawable.emoji_24
        map["/::|"] = R.drawable.emoji_3
        map["/::~"] = R.drawable.emoji_1
        map["/:<&"] = R.drawable.emoji_103
        map["/:<@"] = R.drawable.emoji_45
        map["/:<L>"] = R.drawable.emoji_91
        map["/:<O>"] = R.drawable.emoji_94
        map["/:<W>"] = R.drawable.emoji_56
        map["/:>-|"] = R.drawable.emoji_48
        map["/:?"] = R.drawable.emoji_32
        map["/:@)"] = R.drawable.emoji_83
        map["/:@>"] = R.drawable.emoji_46
        map["/:@@"] = R.drawable.emoji_85
        map["/:@x"] = R.drawable.emoji_53
        map["/:B-)"] = R.drawable.emoji_44
        map["/:P-("] = R.drawable.emoji_49
        map["/:X-)"] = R.drawable.emoji_51
        map["/:bad"] = R.drawable.emoji_86
        map["/:basketb"] = R.drawable.emoji_58
        map["/:beer"] = R.drawable.emoji_57
        map["/:bome"] = R.drawable.emoji_70
        map["/:break"] = R.drawable.emoji_67
        map["/:bye"] = R.drawable.emoji_39
        map["/:cake"] = R.drawable.emoji_68
        map["/:circle"] = R.drawable.emoji_95
        map["/:coffee"] = R.drawable.emoji_60
        map["/:dig"] = R.drawable.emoji_41
        map["/:eat"] = R.drawable.emoji_61
        map["/:fade"] = R.drawable.emoji_64
        map["/:footb"] = R.drawable.emoji_72
        // This code resolves to emoji_77, while "[Gift]" and "[gift]" in the bracketed table
        // resolve to emoji_gift, so the two spellings of a gift code show different drawables.
        map["/:gift"] = R.drawable.emoji_77
        map["/:handclap"] = R.drawable.emoji_42
        map["/:heart"] = R.drawable.emoji_66
        map["/:hiphot"] = R.drawable.emoji_101
        map["/:hug"] = R.drawable.emoji_78
        map["/:jj"] = R.drawable.emoji_84
        map["/:jump"] = R.drawable.emoji_92
        map["/:kiss"] = R.drawable.emoji_102
        map["/:kn"] = R.drawable.emoji_71
        map["/:kotow"] = R.drawable.emoji_96
        map["/:ladybug"] = R.drawable.emoji_73
        map["/:li"] = R.drawable.emoji_69
        map["/:love"] = R.drawable.emoji_90
        map["/:lvu"] = R.drawable.emoji_87
        map["/:moon"] = R.drawable.emoji_75
        map["/:no"] = R.drawable.emoji_88
        map["/:oY"] = R.drawable.emoji_99
        map["/:ok"] = R.drawable.emoji_89
        map["/:oo"] = R.drawable.emoji_59
        map["/:pd"] = R.drawable.emoji_55
        map["/:pig"] = R.drawable.emoji_62
        map["/:rose"] = R.drawable.emoji_63
        map["/:shake"] = R.drawable.emoji_93
        map["/:share"] = R.drawable.emoji_81
        map["/:shit"] = R.drawable.emoji_74
        map["/:showlove"] = R.drawable.emoji_65
        map["/:skip"] = R.drawable.emoji_98
        map["/:strong"] = R.drawable.emoji_79
        map["/:sun"] = R.drawable.emoji_76
        map["/:turn"] = R.drawable.emoji_97
        map["/:v"] = R.drawable.emoji_82
        map["/:weak"] = R.drawable.emoji_80
        map["/:wipe"] = R.drawable.emoji_40
        map["/:xx"] = R.drawable.emoji_38
        // The codes here are kept in ASCII order, so "|" after the lower-case letters ends the
        // table. Order has no effect on lookup.
        map["/:|-)"] = R.drawable.emoji_25
    }
}
