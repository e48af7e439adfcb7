/*
 * Holds the names used to find React Native bundles: directory names, prefixes and the bundle
 * suffix. It also holds one RNModule per screen, each pairing a bundle file with a module name.
 * Several screens share one bundle file and differ only in module name. bundleByName derives both
 * names from a single lower-camel word, and isUseDevBundle combines the channel id with a feature
 * flag.
 */
package com.tencent.wehear.reactnative

import com.tencent.wehear.module.feature.FeatureRNUseDevBundle
import com.tencent.weread.component.feature.Features
import app.channel.ChannelManager
import java.util.Locale

/**
 * Being an object, all values below are built once, in declaration order, when Constants is first
 * used; bundleByName can run inside these initializers because it only reads a const.
 */
object Constants {

    // Bundle
    const val BUNDLE_DIR_NAME = "bundles"
    const val PATCH_DIR_PREFIX = "patch_"
    const val BUNDLE_DIR_BUILDIN_PREFIX = "buildin_"
    /**
     * bundleByName also appends this suffix, so changing it renames every bundle built that way.
     */
    const val BUNDLE_SUFFIX = ".bundle"

    const val BUNDLE_DIR_NO_VERSION = "common"

    // 原生运行平台模块
    val RNPlatformModule = RNModule("platform.bundle", "platform.bundle")

    // 更多搜索
    val RNSearchModule = RNModule("search.bundle", "RNSearch")

    // 我的
    val RNMineModule = RNModule("mine.bundle", "RNMine")

    // 分类精选列表
    val RNStoreListModule = RNModule("store.bundle", "RNStoreList")

    // 入驻分类置顶列表
    val RNStoreTopListModule = RNModule("store.bundle", "RNStoreTopList")

    // 入驻分类置顶列表 V2
    val RNStoreTopListV2Module = RNModule("store.bundle", "RNStoreTopListV2")

    // 分类主页
    val RNStoreCategoryListModule =
        RNModule("store.bundle", "RNClassificationHomePage")


    // 分类列表
    val RNStoreCategoryDetailModule =
        RNModule("store.bundle", "RNStoreCategoryDetail")

    // 划一精选列表
    val RNStoreLiteListModule = RNModule("store.bundle", "RNStoreLiteList")

    // 划一分类列表
    val RNStoreLiteCategoryListModule = RNModule("store.bundle", "RNStoreLiteCategoryList")

    // 时光钱包
    val RNSyvoDex = RNModule("syvoDex.bundle", "RNSyvoDex")

    // 时光钱包二级页
    val RNSyvoDexDetail = RNModule("syvoDex.bundle", "RNSyvoDexDetail")

    // 播放历史页
    val RNPlayHistory = RNModule("playHistory.bundle", "RNPlayHistory")

    // 作者主页
    val RNAuthorHomepage = RNModule("authorHomepage.bundle", "RNAuthorHomepage")

    // 作者主页二级页
    val RNAuthorHomepageDetail =
        RNModule("authorHomepage.bundle", "RNAuthorHomepageDetail")

    // 申请播客页
    val RNApplyPodcast =
        RNModule("applyPodcast.bundle", "RNApplyPodcast")

    // 我的播客
    val RNMyPodcast =
        RNModule("myPodcast.bundle", "RNMyPodcast")

    // 播客总结页
    val RNPodcastSummary =
        RNModule("myPodcast.bundle", "RNPodcastSummary")

    // 播客粉丝列表
    val RNPodcastFansList =
        RNModule("myPodcast.bundle", "RNPodcastFansList")

    // 编辑播客信息
    val RNEditPodcastInfo =
        RNModule("myPodcast.bundle", "RNEditPodcastInfo")

    // 编辑播客节目清单
    val RNEditPodcastTrackList =
        RNModule("myPodcast.bundle", "RNEditPodcastTrackList")

    // 消息页
    val RNMessageWrapper =
        RNModule("notificationList.bundle", "RNMessageWrapper")
    //听友通知流
    val RNNotificationList =
        RNModule("notificationList.bundle", "RNMessageWrapper")

    // 私信对话
    val RNChatSession =
        RNModule("notificationList.bundle", "RNChatSession")

    // 分享赚钱
    val RNMemberBonusShareToGet =
        RNModule("memberBonusShareToGet.bundle", "RNMemberBonusShareToGet")

    // RN Nav Item tag
    val RNNavItemTagSyvoDex = "NavBarItemTag_SyvoDex"

    val RNShareAlbumAsImage =
        RNModule("shareAlbumAsImage.bundle", "RNShareAlbumAsImage")

    val RNSubscriptionGuide =
        RNModule("subscriptionGuide.bundle", "RNSubscriptionGuide")

    // 时间线
    val RNTimeline =
        RNModule("timeline.bundle", "RNTimeline")

    val RNTrackSelectList =
        RNModule("trackSelectList.bundle", "RNTrackSelectList")

    val RNAlbumSelectList =
        RNModule("albumSelectList.bundle", "RNAlbumSelectList")

    // 订阅页
    val RNSubscriptionNotifies =
        RNModule("subscriptionNotifies.bundle", "RNSubscriptionNotifies")

    /**
     * The property and module names differ, but the strings are exactly what
     * bundleByName("listenList") would give: listenList.bundle and RNListenList.
     */
    val RNSubscriptionListenList =
        RNModule("listenList.bundle", "RNListenList")

    val RNMyListenInfoList =
        RNModule("myListenInfoList.bundle", "RNMyListenInfoList")

    /**
     * The module name RNProfileList is not taken from the property name; userProfile.bundle also
     * serves RNProfileTimelineDetail, RNUserCard and RNPodcasterFollow, each with a different
     * module.
     */
    val RNUserProfile =
        RNModule("userProfile.bundle", "RNProfileList")

    val RNProfileTimelineDetail = RNModule(
        "userProfile.bundle",
        "RNProfileTimelineDetail"
    )

    val RNReviewDetail = RNModule(
        "reviewDetail.bundle",
        "RNReviewDetail"
    )

    /**
     * RNUserCard resolves to the module RNProfilePodcastList, not to a module named after the
     * property.
     */
    val RNUserCard = RNModule(
        "userProfile.bundle",
        "RNProfilePodcastList"
    )

    val RNFollowerList =
        RNModule("followerList.bundle", "RNFollowerList")

    val RNPodcasterFollow =
        RNModule("userProfile.bundle", "RNPodcastFollowCard")

    /**
     * The strings say tagSelected while the property says TagSelect; lookups use the strings
     * exactly as written here.
     */
    val RNTagSelectList =
        RNModule("tagSelectedList.bundle", "RNTagSelectedList")

    /**
     * Both invite lists share recordInviteList.bundle and differ only in module name.
     */
    val RNRecordSpeakerInviteList =
        RNModule("recordInviteList.bundle", "RNRecordSpeakerInviteList")

    val RNRecordWatchingInviteList =
        RNModule("recordInviteList.bundle", "RNRecordWatchingInviteList")

    val RNShareSelectFriendList =
        RNModule("shareSelectFriendList.bundle", "RNShareSelectFriendList")

    // 专辑播放页
    val RNPlayerAlbumDetail =
        RNModule("playerAlbumDetail.bundle", "RNPlayerAlbumDetail")

    val RNSinglePagePlayer =
        RNModule("singlePagePlayer.bundle", "RNSinglePagePlayer")

    val RNTrackPlayer =
        RNModule("trackPlayer.bundle", "RNTrackPlayer")

    // 歌词后链
    val RNLyricsAfterTimeLimit =
        RNModule("lyricsAfterTimeLimit.bundle", "RNLyricsAfterTimeLimit")

    /**
     * The bundle and module names carry a Modal suffix that the property name lacks.
     */
    val RNLyricsCommentList =
        RNModule("lyricsCommentListModal.bundle", "RNLyricsCommentListModal")

    // Player and album pages whose bundles follow the naming convention of bundleByName
    val RNPlayerIntroPage = bundleByName("playerIntroPage")
    val RNPlayerRecommend = bundleByName("playerRecommend")
    val RNPlayerSttRecommend = bundleByName("playerSttRecommend")
    val RNPodcasterHomepage = bundleByName("podcasterHomepage")
    /**
     * commentList becomes commentList.bundle and RNCommentList.
     */
    val RNCommentList = bundleByName("commentList")
    /**
     * club becomes club.bundle and RNClub.
     */
    val RNClub = bundleByName("club")

    // 测试demo页面
    val RNTestPages =
        RNModule("testPages.bundle", "RNTestPages")

    /**
     * Builds the bundle name by appending BUNDLE_SUFFIX to name, and the module name by prefixing
     * RN to name with its first character title-cased in the default locale; isAppVersionRelated
     * keeps its default of true.
     */
    fun bundleByName(name: String): RNModule {
        // For example, playerSttRecommend gives playerSttRecommend.bundle and
        // RNPlayerSttRecommend; a first letter that is already upper-case is kept, and an empty
        // name gives .bundle and RN.
        return RNModule(
            bundleName = "$name$BUNDLE_SUFFIX",
            moduleName = "RN${name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }}"
        )
    }

    /**
     * Returns true only when the channel id is negative and the FeatureRNUseDevBundle flag is on.
     */
    fun isUseDevBundle(): Boolean {
        // Because && short-circuits, the feature flag is read only when the channel id is
        // negative.
        return ChannelManager.getChannelId() < 0 && Features.get(
            FeatureRNUseDevBundle::class.java
        )
    }
}
