/*
 * Supplies the lookup table that turns bracketed emoji codes found in text into drawable resource
 * ids, and a helper that makes sure a directory exists. Callers pass their own HashMap to populate
 * and receive the entries added to it in place. Shared instances are exposed on the companion
 * object as static fields. The two members do not share state; the only lock involved is the
 * instance monitor used by ensureDirectory.
 */
package app.emoji

import com.tencent.wehear.R
import java.io.File

/**
 * The class holds no instance fields, so each instance behaves the same. The instances differ only
 * in which monitor their synchronized method locks.
 */
class EmojiPopulator : EmojiMapPopulator {

    /**
     * The lock is the receiving instance. Calls made through instance and altInstance therefore do
     * not wait for each other, and neither does a call on a freshly constructed object.
     */
    @Synchronized
    fun ensureDirectory(dir: File): Boolean {
        // An existing directory succeeds at once, without calling mkdirs. This matters because
        // File.mkdirs returns false when the directory is already there.
        if (dir.exists() && dir.isDirectory) return true
        // mkdirs also creates any missing parents. It returns false if a plain file occupies the
        // path, if creation fails, or if the directory appeared after the check above. A false
        // here does not always mean the directory is absent.
        return dir.mkdirs()
    }

    /**
     * Writes entries straight into the caller's map and clears nothing first. Keys the map already
     * held are overwritten when they match a code below, and all other keys are kept. Each key
     * includes its square brackets, so lookups must pass the bracketed form. Values are R.drawable
     * ids, not decoded images.
     */
    override fun populate(map: HashMap<String, Int>) {
        // Emoji codes mapped to their drawables
        map["[666]"] = R.drawable.emoji_666
        // Many emoji_N resource names carry no meaning of their own. The trailing comments are the
        // only readable label for each code.
        map["[\u4e52\u4e53]"] = R.drawable.emoji_59   // 乒乓
        map["[\u4e71\u821e]"] = R.drawable.emoji_101  // 乱舞
        map["[\u4eb2\u4eb2]"] = R.drawable.emoji_52   // 亲亲
        map["[\u4fbf\u4fbf]"] = R.drawable.emoji_74   // 便便
        map["[\u5077\u7b11]"] = R.drawable.emoji_20
        map["[\u50b2\u6162]"] = R.drawable.emoji_23   // 傲慢
        map["[\u518d\u89c1]"] = R.drawable.emoji_smiley_39 // 再见
        map["[\u51b7\u6c57]"] = R.drawable.emoji_smiley_17
        map["[\u51cb\u8c22]"] = R.drawable.emoji_64   // 凋谢
        map["[\u5200]"] = R.drawable.emoji_71
        map["[\u52a0\u6cb9]"] = R.drawable.emoji_addoil
        // Two different codes map to the same drawable, on this line and the next. A HashMap put
        // with a distinct key adds an alias rather than replacing an entry. For example, this line
        // and the next leave the map holding two keys for emoji_keepfighting.
        map["[\u52a0\u6cb9\u52a0\u6cb9]"] = R.drawable.emoji_keepfighting
        map["[\u52a0\u6cb9\uff01]"] = R.drawable.emoji_keepfighting
        map["[\u52fe\u5f15]"] = R.drawable.emoji_84   // 勾引
        map["[\u53d1\u5446]"] = R.drawable.emoji_3
        map["[\u53d1\u6012]"] = R.drawable.emoji_11   // 发怒
        map["[\u53d1\u6296]"] = R.drawable.emoji_93   // 发抖
        map["[\u53ef\u601c]"] = R.drawable.emoji_54   // 可怜
        map["[\u53f3\u54fc\u54fc]"] = R.drawable.emoji_46   // 右哼哼
        map["[\u53f3\u592a\u6781]"] = R.drawable.emoji_104  // 右太极
        map["[\u53f9\u6c14]"] = R.drawable.emoji_sigh
        map["[\u5403\u74dc]"] = R.drawable.emoji_watermelon
        // This code aliases the watermelon drawable from the line above. The unrelated drawable
        // emoji_56 is used further down for another code.
        map["[\u5403\u897f\u74dc]"] = R.drawable.emoji_watermelon
        map["[\u5408\u5341]"] = R.drawable.emoji_worship
        map["[\u5410]"] = R.drawable.emoji_19
        map["[\u5413]"] = R.drawable.emoji_53  // 吓
        map["[\u5472\u7259]"] = R.drawable.emoji_13
        map["[\u5492\u9a82]"] = R.drawable.emoji_31   // 咒骂
        map["[\u5496\u5561]"] = R.drawable.emoji_60   // 咖啡
        map["[\u54c7]"] = R.drawable.emoji_wow     // 哇
        map["[\u54c8\u54c8\u54c8\u54c8]"] = R.drawable.emoji_hahaha // 哈哈哈哈
        map["[\u54c8\u6b20]"] = R.drawable.emoji_47  // 哈欠
        map["[\u5564\u9152]"] = R.drawable.emoji_57      // 啤酒
        map["[\u5618]"] = R.drawable.emoji_33
        map["[\u5634\u5507]"] = R.drawable.emoji_65
        // This code shares emoji_65 with the line above. Changing either resource id changes how
        // both codes render.
        map["[\u793a\u7231]"] = R.drawable.emoji_65
        map["[\u563f\u54c8]"] = R.drawable.emoji_2_04
        map["[\u56de\u5934]"] = R.drawable.emoji_97
        // This code reuses emoji_smiley_17, which is already bound to another code earlier in the
        // table.
        map["[\u56e7]"] = R.drawable.emoji_smiley_17
        map["[\u56f0]"] = R.drawable.emoji_25
        map["[\u574f\u7b11]"] = R.drawable.emoji_44
        map["[\u5927\u54ed]"] = R.drawable.emoji_9
        map["[\u5927\u7b11]"] = R.drawable.emoji_28
        map["[\u5929\u554a]"] = R.drawable.emoji_shocked       // 天啊
        map["[\u5929\u771f]"] = R.drawable.emoji_cha // 天真
        map["[\u592a\u9633]"] = R.drawable.emoji_76
        map["[\u5931\u656c\u5931\u656c]"] = R.drawable.emoji_social
        map["[\u5931\u671b]"] = R.drawable.emoji_let_down  // 失望
        map["[\u594b\u6597]"] = R.drawable.emoji_30 // 奋斗
        map["[\u5978\u7b11]"] = R.drawable.emoji_2_02      // 奸笑
        map["[\u597d\u7684]"] = R.drawable.emoji_noprob    // 好的
        map["[\u59d4\u5c48]"] = R.drawable.emoji_49  // 委屈
        map["[\u5bb3\u7f9e]"] = R.drawable.emoji_6      // 害羞
        map["[\u5c0f\u4e11]"] = R.drawable.emoji_ugly    // 小丑
        map["[\u5c0f\u72d7]"] = R.drawable.emoji_2_17    // 小狗
        map["[\u5c34\u5c2c]"] = R.drawable.emoji_10      // 尴尬
        map["[\u5de6\u54fc\u54fc]"] = R.drawable.emoji_45   // 左哼哼
        map["[\u5de6\u592a\u6781]"] = R.drawable.emoji_103  // 左太极
        map["[\u5dee\u52b2]"] = R.drawable.emoji_86
        map["[\u5e86\u795d]"] = R.drawable.emoji_party
        map["[\u5f31]"] = R.drawable.emoji_80            // 弱
        map["[\u5f3a]"] = R.drawable.emoji_79             // 强
        map["[\u5f97\u610f]"] = R.drawable.emoji_4      // 得意
        map["[\u5fae\u7b11]"] = R.drawable.emoji_0 // 微笑
        map["[\u5fc3\u788e]"] = R.drawable.emoji_67
        map["[\u5feb\u54ed\u4e86]"] = R.drawable.emoji_50 // 快哭了
        map["[\u6004\u706b]"] = R.drawable.emoji_94       // 怄火
        map["[\u6050\u60e7]"] = R.drawable.emoji_terror
        map["[\u60a0\u95f2]"] = R.drawable.emoji_29
        // This is a second key for emoji_29, the same resource the line above uses.
        map["[\u5927\u5175]"] = R.drawable.emoji_29
        map["[\u60ca\u6050]"] = R.drawable.emoji_26       // 惊恐
        map["[\u60ca\u8bb6]"] = R.drawable.emoji_14
        map["[\u6109\u5feb]"] = R.drawable.emoji_21       // 愉快
        map["[\u53ef\u7231]"] = R.drawable.emoji_21        // 可爱
        map["[\u614c\u4e86]"] = R.drawable.emoji_hl        // 慌了
        // This code shares emoji_28 with an earlier entry. Both codes display the same image.
        map["[\u61a8\u7b11]"] = R.drawable.emoji_28        // 憨笑
        map["[\u6253\u8138]"] = R.drawable.emoji_slap   // 打脸
        map["[\u6293\u72c2]"] = R.drawable.emoji_18         // 抓狂
        // This key points to emoji_18, the same id as the line above.
        map["[\u6298\u78e8]"] = R.drawable.emoji_18      // 折磨
        map["[\u6295\u964d]"] = R.drawable.emoji_99       // 投降
        map["[\u62a0\u9f3b]"] = R.drawable.emoji_41     // 抠鼻
        map["[\u62b1\u62f3]"] = R.drawable.emoji_smiley_83        // 抱拳
        map["[\u62e5\u62b1]"] = R.drawable.emoji_78        // 拥抱
        map["[\u62f3\u5934]"] = R.drawable.emoji_85
        map["[\u6342\u8138]"] = R.drawable.emoji_2_05
        map["[\u63e1\u624b]"] = R.drawable.emoji_81
        map["[\u6487\u5634]"] = R.drawable.emoji_1        // 撇嘴
        map["[\u64e6\u6c57]"] = R.drawable.emoji_40
        map["[\u6572\u6253]"] = R.drawable.emoji_38       // 敲打
        map["[\u65e0\u8bed]"] = R.drawable.emoji_duh      // 无语
        map["[\u65fa\u67f4]"] = R.drawable.emoji_yellowdog // 旺柴
        map["[\u6655]"] = R.drawable.emoji_34
        map["[\u6708\u4eae]"] = R.drawable.emoji_75
        map["[\u673a\u667a]"] = R.drawable.emoji_2_06
        // This code maps to emoji_64, matching the earlier entry commented as a synonym.
        map["[\u67af\u840e]"] = R.drawable.emoji_64   // 枯萎
        map["[\u6c57]"] = R.drawable.emoji_sweat
        map["[\u6d41\u6c57]"] = R.drawable.emoji_27
        map["[\u6d41\u6cea]"] = R.drawable.emoji_5        // 流泪
        map["[\u6fc0\u52a8]"] = R.drawable.emoji_100
        map["[\u70b8\u5f39]"] = R.drawable.emoji_70
        map["[\u70df\u82b1]"] = R.drawable.emoji_fireworks
        map["[\u7206\u7af9]"] = R.drawable.emoji_firecracker
        map["[\u7231\u4f60]"] = R.drawable.emoji_87
        map["[\u7231\u5fc3]"] = R.drawable.emoji_66
        map["[\u7231\u60c5]"] = R.drawable.emoji_90
        map["[\u732a\u5934]"] = R.drawable.emoji_62
        map["[\u732e\u543b]"] = R.drawable.emoji_102 // 献吻
        map["[\u73ab\u7470]"] = R.drawable.emoji_63
        map["[\u74e2\u866b]"] = R.drawable.emoji_73
        map["[\u751f\u75c5]"] = R.drawable.emoji_sick
        map["[\u7591\u95ee]"] = R.drawable.emoji_32
        map["[\u75af\u4e86]"] = R.drawable.emoji_35      // 疯了
        map["[\u767d\u773c]"] = R.drawable.emoji_22      // 白眼
        map["[\u76b1\u7709]"] = R.drawable.emoji_2_12
        map["[\u7761]"] = R.drawable.emoji_8
        map["[\u7834\u6d95\u4e3a\u7b11]"] = R.drawable.emoji_lol
        map["[\u78d5\u5934]"] = R.drawable.emoji_96      // 磕头
        map["[\u793c\u7269]"] = R.drawable.emoji_gift
        // This code aliases emoji_social, which an earlier, different key also uses.
        map["[\u793e\u4f1a\u793e\u4f1a]"] = R.drawable.emoji_social  // 社会社会
        map["[\u798f]"] = R.drawable.emoji_2_15        // 福
        map["[\u7a83\u559c]"] = R.drawable.emoji_xixi    // 窃喜
        map["[\u7b11\u8138]"] = R.drawable.emoji_happy   // 笑脸
        map["[\u7bee\u7403]"] = R.drawable.emoji_58      // 篮球
        map["[\u7cd7\u5927\u4e86]"] = R.drawable.emoji_43 // 糗大了
        // This code reuses emoji_25, so two unrelated codes render identically.
        map["[\u7d2f]"] = R.drawable.emoji_25            // 累
        map["[\u7ea2\u5305]"] = R.drawable.emoji_2_09
        // This line shares emoji_43 with the entry a few lines above.
        map["[\u7f9e\u8fb1]"] = R.drawable.emoji_43 // 羞辱
        map["[\u7ffb\u767d\u773c]"] = R.drawable.emoji_boring  // 翻白眼
        map["[\u8036]"] = R.drawable.emoji_2_11
        map["[\u80dc\u5229]"] = R.drawable.emoji_82
        map["[\u8138\u7ea2]"] = R.drawable.emoji_flushed
        map["[\u8272]"] = R.drawable.emoji_2
        map["[\u82e6\u6da9]"] = R.drawable.emoji_hurt // 苦涩
        map["[\u8336]"] = R.drawable.emoji_2_07
        map["[\u83dc\u5200]"] = R.drawable.emoji_55
        map["[\u86cb\u7cd5]"] = R.drawable.emoji_68
        map["[\u8721\u70db]"] = R.drawable.emoji_2_10      // 蜡烛
        map["[\u8870]"] = R.drawable.emoji_36
        map["[\u88c2\u5f00]"] = R.drawable.emoji_broken      // 裂开
        map["[\u897f\u74dc]"] = R.drawable.emoji_56      // 西瓜
        map["[\u8ba9\u6211\u770b\u770b]"] = R.drawable.emoji_letmesee // 让我看看
        map["[\u8c03\u76ae]"] = R.drawable.emoji_12      // 调皮
        map["[\u8db3\u7403]"] = R.drawable.emoji_72      // 足球
        map["[\u8df3\u7ef3]"] = R.drawable.emoji_98      // 跳绳
        map["[\u8df3\u8df3]"] = R.drawable.emoji_92      // 跳跳
        map["[\u8f6c\u5708]"] = R.drawable.emoji_95      // 转圈
        map["[\u9119\u89c6]"] = R.drawable.emoji_48      // 鄙视
        map["[\u9177]"] = R.drawable.emoji_16
        map["[\u95ea\u7535]"] = R.drawable.emoji_69      // 闪电
        map["[\u95ed\u5634]"] = R.drawable.emoji_7
        map["[\u9634\u9669]"] = R.drawable.emoji_51      // 阴险
        map["[\u96be\u8fc7]"] = R.drawable.emoji_15
        map["[\u9762\u819c]"] = R.drawable.emoji_mask
        map["[\u98de\u543b]"] = R.drawable.emoji_91      // 飞吻
        map["[\u9965\u997f]"] = R.drawable.emoji_24
        map["[\u996d]"] = R.drawable.emoji_61            // 饭
        map["[\u9e21]"] = R.drawable.emoji_2_14
        map["[\u9f13\u638c]"] = R.drawable.emoji_42
        // This is the last put. Because HashMap.put replaces earlier values, a key repeated
        // anywhere in this method would keep only the drawable from its final occurrence.
        map["[\u767c]"] = R.drawable.emoji_2_16
    }

    companion object {
        /**
         * A nullable, mutable static field that starts as null and is written nowhere in this
         * class. Readers must handle the null case.
         */
        @JvmField var cachedDrawable: Int? = null
        /**
         * A shared instance created when the companion initializes. Its monitor is separate from
         * altInstance's, so the two do not serialize ensureDirectory calls against each other.
         */
        @JvmField val instance = EmojiPopulator()
        /**
         * A second shared instance, equivalent in behaviour to instance but locking its own
         * monitor.
         */
        @JvmField val altInstance = EmojiPopulator()
    }
}
