/*
 * Maps emoji shortcode text to drawable resource ids. Each EmojiTable is filled once by its
 * EmojiMapPopulator and then kept as a read-only copy. The companion builds each table lazily, on
 * first use. indexOfEmoji checks the tables in a fixed order, and emojiItems pairs the fixed
 * shortcode list with whatever ids resolve.
 */
package app.emoji

import sh.AppDatabase
import sh.WechatEmojiMapPopulator

class EmojiTable(populator: EmojiMapPopulator) {
    /**
     * The populator writes into a HashMap presized for 200 entries, and toMap then copies it, so
     * later changes to that HashMap cannot reach the table.
     */
    internal val emojiIndex: Map<String, Int> = HashMap<String, Int>(200).apply {
        populator.populate(this)
    }.toMap()

    companion object {
        // This order decides the order of emojiItems. A shortcode that no table resolves is
        // dropped there, not kept with an empty id.
        val shortcodes: List<String> by lazy {
            listOf(
                "[微笑]",
                "[撇嘴]",
                "[色]",
                "[发呆]",
                "[得意]",
                "[流泪]",
                "[害羞]",
                "[闭嘴]",
                "[睡]",
                "[大哭]",
                "[尴尬]",
                "[发怒]",
                "[调皮]",
                "[呲牙]",
                "[惊讶]",
                "[难过]",
                "[冷汗]",
                "[抓狂]",
                "[吐]",
                "[偷笑]",
                "[可爱]",
                "[白眼]",
                "[傲慢]",
                "[困]",
                "[惊恐]",
                "[憨笑]",
                "[大兵]",
                "[咒骂]",
                "[疑问]",
                "[嘘]",
                "[晕]",
                "[衰]",
                "[骷髅]",
                "[敲打]",
                "[再见]",
                "[擦汗]",
                "[抠鼻]",
                "[鼓掌]",
                "[坏笑]",
                "[右哼哼]",
                "[鄙视]",
                "[委屈]",
                "[快哭了]",
                "[阴险]",
                "[亲亲]",
                "[可怜]",
                "[笑脸]",
                "[生病]",
                "[脸红]",
                "[破涕为笑]",
                "[恐惧]",
                "[失望]",
                "[无语]",
                "[嘿哈]",
                "[捂脸]",
                "[奸笑]",
                "[机智]",
                "[皱眉]",
                "[耶]",
                "[吃瓜]",
                "[加油]",
                "[汗]",
                "[天啊]",
                "[Emm]",
                "[社会社会]",
                "[旺柴]",
                "[好的]",
                "[打脸]",
                "[哇]",
                "[翻白眼]",
                "[666]",
                "[让我看看]",
                "[叹气]",
                "[苦涩]",
                "[裂开]",
                "[示爱]",
                "[爱心]",
                "[心碎]",
                "[拥抱]",
                "[强]",
                "[弱]",
                "[握手]",
                "[胜利]",
                "[抱拳]",
                "[勾引]",
                "[拳头]",
                "[OK]",
                "[合十]",
                "[啤酒]",
                "[咖啡]",
                "[蛋糕]",
                "[玫瑰]",
                "[凋谢]",
                "[菜刀]",
                "[炸弹]",
                "[便便]",
                "[月亮]",
                "[太阳]",
                "[庆祝]",
                "[礼物]",
                "[红包]",
                "[發]",
                "[福]",
                "[烟花]",
                "[爆竹]",
                "[猪头]",
                "[跳跳]",
                "[发抖]",
                "[转圈]"
            )
        }


        private val primaryTable by lazy {
            EmojiTable(EmojiPopulator.instance)
        }

        internal val secondaryTable by lazy {
            EmojiTable(EmojiPopulator.altInstance)
        }
        internal val tertiaryTable by lazy {
            EmojiTable(AppDatabase)
        }
        internal val fallbackTable by lazy {
            EmojiTable(WechatEmojiMapPopulator)
        }

        // Lookup goes secondaryTable, then tertiaryTable, then fallbackTable, and the first hit
        // wins, so a key repeated in a later table is never used. A lookup only builds the tables
        // it reaches. For example, a key found in secondaryTable builds just that table, while a
        // key found nowhere builds all three and returns null.
        fun indexOfEmoji(emoji: String): Int? {
            return secondaryTable.emojiIndex[emoji]
                ?: (tertiaryTable.emojiIndex[emoji] ?: fallbackTable.emojiIndex[emoji])
        }

        // The Lazy itself is exposed, so the first read of value builds the tables as each
        // shortcode is resolved. For example, if "[微笑]" resolves in no table, it is skipped and
        // the list ends up shorter than shortcodes.
        val emojiItems: Lazy<List<EmojiItem>> = lazy {

            shortcodes.mapNotNull {
                val index = indexOfEmoji(it) ?: return@mapNotNull null
                EmojiItem(
                    tag = it,
                    resId = index
                )
            }
        }
    }


}
