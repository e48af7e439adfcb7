/*
 * Fills a caller-supplied map that turns bracketed text codes such as "[Smile]" into drawable
 * resource ids, so text containing those codes can be drawn with emoji images. The singleton holds
 * no state of its own and only writes into the map it is handed. Every key here starts with "[",
 * and every key in the slash-colon table starts with "/:", so the two populators can fill the same
 * map in either order without overwriting each other's entries.
 */
package sh

import app.emoji.EmojiMapPopulator
import com.tencent.wehear.R
import java.util.HashMap

/**
 * Declared as an object because the table is fixed and needs no per-instance data; callers use the
 * single instance wherever an EmojiMapPopulator is expected.
 */
object AppDatabase : EmojiMapPopulator {
    /**
     * Adds about one hundred sixty entries with plain put calls: the map is never cleared or read,
     * so entries already present under other keys stay, and an entry already present under one of
     * these exact keys is replaced by the value set here. Keys are matched exactly and
     * case-sensitively, because HashMap compares String keys with equals.
     */
    override fun populate(map: HashMap<String, Int>) {
        // Several codes share one drawable, so a reverse lookup from resource id to code is not
        // unique. For example, this line and "[Awesome]" both map to emoji_666.
        map["[666]"] = R.drawable.emoji_666
        map["[Aaagh!]"] = R.drawable.emoji_94
        map["[Angry]"] = R.drawable.emoji_11
        map["[Awesome]"] = R.drawable.emoji_666
        map["[Awkward]"] = R.drawable.emoji_10
        map["[Bah\uff01L]"] = R.drawable.emoji_45
        map["[Bah\uff01R]"] = R.drawable.emoji_46
        map["[Basketball]"] = R.drawable.emoji_58
        map["[Beckon]"] = R.drawable.emoji_84
        map["[Beer]"] = R.drawable.emoji_57
        map["[Blessing]"] = R.drawable.emoji_2_15
        map["[Blowkiss]"] = R.drawable.emoji_91
        map["[Blush]"] = R.drawable.emoji_smiley_17
        map["[Bomb]"] = R.drawable.emoji_70
        map["[Boring]"] = R.drawable.emoji_boring
        map["[BrokenHeart]"] = R.drawable.emoji_67
        map["[Broken]"] = R.drawable.emoji_broken
        map["[Bye]"] = R.drawable.emoji_smiley_39
        map["[Cake]"] = R.drawable.emoji_68
        map["[Candle]"] = R.drawable.emoji_2_10
        map["[Chick]"] = R.drawable.emoji_2_14
        map["[Chuckle]"] = R.drawable.emoji_20
        map["[Clap]"] = R.drawable.emoji_42
        map["[Cleaver]"] = R.drawable.emoji_55
        map["[Coffee]"] = R.drawable.emoji_60
        map["[Commando]"] = R.drawable.emoji_29
        map["[Concerned]"] = R.drawable.emoji_2_12
        map["[CoolGuy]"] = R.drawable.emoji_4
        map["[Cry]"] = R.drawable.emoji_9
        map["[Dagger]"] = R.drawable.emoji_71
        map["[Determined]"] = R.drawable.emoji_30
        map["[Dizzy]"] = R.drawable.emoji_34
        map["[Doge]"] = R.drawable.emoji_yellowdog
        map["[Dramatic]"] = R.drawable.emoji_97
        map["[Drool]"] = R.drawable.emoji_2
        map["[Drowsy]"] = R.drawable.emoji_25
        map["[Duh]"] = R.drawable.emoji_duh
        // Two keys differing only in case, "[Emm]" and "[emm]", are needed because lookup is
        // case-sensitive. Both resolve to emoji_cold.
        map["[Emm]"] = R.drawable.emoji_cold
        map["[emm]"] = R.drawable.emoji_cold
        map["[Facepalm]"] = R.drawable.emoji_2_05
        map["[Fight]"] = R.drawable.emoji_83
        map["[Firecracker]"] = R.drawable.emoji_firecracker
        map["[Fireworks]"] = R.drawable.emoji_fireworks
        map["[Fist]"] = R.drawable.emoji_85
        map["[Flushed]"] = R.drawable.emoji_flushed
        map["[Frown]"] = R.drawable.emoji_15
        // Lower-case "[gift]" further down resolves to the same emoji_gift drawable, so either
        // spelling gives the same image.
        map["[Gift]"] = R.drawable.emoji_gift
        map["[GoForIt]"] = R.drawable.emoji_addoil
        map["[Grimace]"] = R.drawable.emoji_1
        map["[Grin]"] = R.drawable.emoji_13
        map["[Hammer]"] = R.drawable.emoji_38
        map["[Happy]"] = R.drawable.emoji_happy
        map["[Heart]"] = R.drawable.emoji_66
        map["[Hey]"] = R.drawable.emoji_2_04
        map["[Hooray]"] = R.drawable.emoji_100
        map["[Hug]"] = R.drawable.emoji_78
        map["[Hungry]"] = R.drawable.emoji_24
        map["[Hurt]"] = R.drawable.emoji_hurt
        map["[InLove]"] = R.drawable.emoji_90
        map["[Joyful]"] = R.drawable.emoji_21
        map["[JumpRope]"] = R.drawable.emoji_98
        map["[KeepFighting]"] = R.drawable.emoji_keepfighting
        map["[Kiss]"] = R.drawable.emoji_52
        map["[Kotow]"] = R.drawable.emoji_96
        map["[Ladybug]"] = R.drawable.emoji_73
        map["[Laugh]"] = R.drawable.emoji_28
        // Both the spaced "[Let Down]" and the joined "[LetDown]" are listed so that either
        // spelling finds emoji_let_down. The space is part of the key.
        map["[Let Down]"] = R.drawable.emoji_let_down
        map["[LetDown]"] = R.drawable.emoji_let_down
        map["[LetMeSee]"] = R.drawable.emoji_letmesee
        map["[Lightning]"] = R.drawable.emoji_69
        map["[Lips]"] = R.drawable.emoji_65
        map["[Lol]"] = R.drawable.emoji_lol
        map["[Meditate]"] = R.drawable.emoji_101
        map["[Moon]"] = R.drawable.emoji_75
        map["[MyBad]"] = R.drawable.emoji_slap
        // "[NO]" and "[Nuh-uh]" both resolve to emoji_88, which also backs "/:no" in the
        // slash-colon table.
        map["[NO]"] = R.drawable.emoji_88
        map["[NoProb]"] = R.drawable.emoji_noprob
        map["[NosePick]"] = R.drawable.emoji_41
        map["[Nuh-uh]"] = R.drawable.emoji_88
        map["[OK]"] = R.drawable.emoji_89
        map["[OMG]"] = R.drawable.emoji_shocked
        map["[Onlooker]"] = R.drawable.emoji_watermelon
        map["[Packet]"] = R.drawable.emoji_2_09
        map["[Panic]"] = R.drawable.emoji_26
        map["[Party]"] = R.drawable.emoji_party
        map["[Peace]"] = R.drawable.emoji_82
        map["[Pig]"] = R.drawable.emoji_62
        map["[PingPong]"] = R.drawable.emoji_59
        map["[Pinky]"] = R.drawable.emoji_86
        map["[Pooh-pooh]"] = R.drawable.emoji_48
        map["[Poop]"] = R.drawable.emoji_74
        map["[Puke]"] = R.drawable.emoji_19
        map["[Pup]"] = R.drawable.emoji_2_17
        map["[Respect]"] = R.drawable.emoji_social
        map["[Rice]"] = R.drawable.emoji_61
        map["[Rich]"] = R.drawable.emoji_2_16
        map["[RockOn]"] = R.drawable.emoji_87
        map["[Rose]"] = R.drawable.emoji_63
        map["[Ruthless]"] = R.drawable.emoji_16
        map["[Salute]"] = R.drawable.emoji_smiley_83
        map["[Scold]"] = R.drawable.emoji_31
        map["[Scowl]"] = R.drawable.emoji_3
        map["[Scream]"] = R.drawable.emoji_18
        map["[Shake]"] = R.drawable.emoji_81
        map["[Shame]"] = R.drawable.emoji_43
        map["[Shhh]"] = R.drawable.emoji_33
        map["[Shocked]"] = R.drawable.emoji_32
        map["[Shrunken]"] = R.drawable.emoji_49
        map["[Shy]"] = R.drawable.emoji_6
        map["[Sick]"] = R.drawable.emoji_sick
        map["[Sigh]"] = R.drawable.emoji_sigh
        map["[Silent]"] = R.drawable.emoji_7
        map["[Skull]"] = R.drawable.emoji_37
        map["[Sleep]"] = R.drawable.emoji_8
        map["[Slight]"] = R.drawable.emoji_22
        map["[Sly]"] = R.drawable.emoji_51
        map["[Smart]"] = R.drawable.emoji_2_06
        map["[Smile]"] = R.drawable.emoji_0
        map["[Smirk]"] = R.drawable.emoji_2_02
        map["[Smooch]"] = R.drawable.emoji_102
        map["[Smug]"] = R.drawable.emoji_23
        map["[Sob]"] = R.drawable.emoji_5
        map["[Soccer]"] = R.drawable.emoji_72
        map["[Speechless]"] = R.drawable.emoji_40
        map["[Sun]"] = R.drawable.emoji_76
        map["[Surprise]"] = R.drawable.emoji_14
        map["[Surrender]"] = R.drawable.emoji_99
        map["[Sweat]"] = R.drawable.emoji_27
        map["[Sweats]"] = R.drawable.emoji_sweat
        // The space before L or R is part of these two keys, and each side maps to its own
        // drawable, emoji_103 and emoji_104.
        map["[TaiChi L]"] = R.drawable.emoji_103
        map["[TaiChi R]"] = R.drawable.emoji_104
        map["[Tea]"] = R.drawable.emoji_2_07
        map["[TearingUp]"] = R.drawable.emoji_50
        map["[Terror]"] = R.drawable.emoji_terror
        map["[ThumbsDown]"] = R.drawable.emoji_80
        map["[ThumbsUp]"] = R.drawable.emoji_79
        map["[Toasted]"] = R.drawable.emoji_36
        map["[Tongue]"] = R.drawable.emoji_12
        map["[Tormented]"] = R.drawable.emoji_35
        map["[Tremble]"] = R.drawable.emoji_93
        map["[Trick]"] = R.drawable.emoji_44
        map["[Twirl]"] = R.drawable.emoji_95
        map["[Waddle]"] = R.drawable.emoji_92
        map["[Watermelon]"] = R.drawable.emoji_56
        map["[Wave]"] = R.drawable.emoji_39
        map["[Whimper]"] = R.drawable.emoji_54
        map["[Wilt]"] = R.drawable.emoji_64
        map["[Worship]"] = R.drawable.emoji_worship
        map["[Wow]"] = R.drawable.emoji_wow
        map["[Wrath]"] = R.drawable.emoji_53
        map["[Yawn]"] = R.drawable.emoji_47
        map["[Yeah!]"] = R.drawable.emoji_2_11
        // The remaining lower-case codes sort after the capitalised ones because ASCII lower-case
        // letters come after upper-case ones. Where or in what order entries are put has no effect
        // on lookup.
        map["[cha]"] = R.drawable.emoji_cha
        map["[gift]"] = R.drawable.emoji_gift
        map["[hahaha]"] = R.drawable.emoji_hahaha
        map["[hl]"] = R.drawable.emoji_hl
        map["[mask]"] = R.drawable.emoji_mask
        map["[ugly]"] = R.drawable.emoji_ugly
        map["[xixi]"] = R.drawable.emoji_xixi
    }
}
