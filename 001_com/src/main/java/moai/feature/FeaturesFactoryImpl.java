/*
 * Builds the feature registry by pairing each string key with its feature spec class, and each
 * spec class with the wrapper class that reads it. initClzMap fills two inherited tables.
 * mFeatureClzs goes from key to spec class, and mFeatureWrappers goes from spec class to wrapper
 * class, so reaching a wrapper from a key takes an entry in both. Wrappers such as HttpsWrapper,
 * PayEnvProviderWrapper and PLAY_SPEED_GAPWrapper pass that same key string to their superclass
 * constructor, together with a default value, a label and a group. The spec classes are imported
 * from com.tencent.wehear.module.feature, while the wrappers sit in this package and need no
 * import.
 */
package moai.feature;

import com.tencent.wehear.module.feature.BonusMode;
import com.tencent.wehear.module.feature.CommentReportFeature;
import com.tencent.wehear.module.feature.DarkModeHumanChooseDark;
import com.tencent.wehear.module.feature.DeployEndPoint;
import com.tencent.wehear.module.feature.FEConfigEndPoint;
import com.tencent.wehear.module.feature.FeatureAllowAudioPlayRetry;
import com.tencent.wehear.module.feature.FeatureAudioPreloadHeadSize;
import com.tencent.wehear.module.feature.FeatureAutoDropMaxSeconds;
import com.tencent.wehear.module.feature.FeatureAutoDropMaxSize;
import com.tencent.wehear.module.feature.FeatureAutoPlayWhenSchemeConfigWithAutoPlay;
import com.tencent.wehear.module.feature.FeatureCancelAccountLastDoc;
import com.tencent.wehear.module.feature.FeatureCheckSignature;
import com.tencent.wehear.module.feature.FeatureConnectTimeOutReport;
import com.tencent.wehear.module.feature.FeatureDcls2c;
import com.tencent.wehear.module.feature.FeatureDoubleWriteLocalFile;
import com.tencent.wehear.module.feature.FeatureForceSVPFailed;
import com.tencent.wehear.module.feature.FeatureGapHeartBeatPeriod;
import com.tencent.wehear.module.feature.FeatureHttpConnectTimeReport;
import com.tencent.wehear.module.feature.FeatureHttpDNS;
import com.tencent.wehear.module.feature.FeatureHttpTimeout;
import com.tencent.wehear.module.feature.FeatureInviteMiniProgramAudience;
import com.tencent.wehear.module.feature.FeatureMemberMode;
import com.tencent.wehear.module.feature.FeatureMemberPromoGuideWord;
import com.tencent.wehear.module.feature.FeatureMonitorReport;
import com.tencent.wehear.module.feature.FeatureOpen3A;
import com.tencent.wehear.module.feature.FeatureOpenGain;
import com.tencent.wehear.module.feature.FeatureOpenHLS;
import com.tencent.wehear.module.feature.FeaturePatchRule;
import com.tencent.wehear.module.feature.FeaturePodcastProfileAuthorVid;
import com.tencent.wehear.module.feature.FeaturePrivacyAgreement;
import com.tencent.wehear.module.feature.FeatureRNAllowReload;
import com.tencent.wehear.module.feature.FeatureRNDebug;
import com.tencent.wehear.module.feature.FeatureRNLiveReload;
import com.tencent.wehear.module.feature.FeatureRNReloadBlacklist;
import com.tencent.wehear.module.feature.FeatureRNUseDevBundle;
import com.tencent.wehear.module.feature.FeatureRentaVex;
import com.tencent.wehear.module.feature.FeatureRecordDebug;
import com.tencent.wehear.module.feature.FeatureSSLSocketFactory;
import com.tencent.wehear.module.feature.FeatureShowDebugInfo;
import com.tencent.wehear.module.feature.FeatureSubscribePreloadCount;
import com.tencent.wehear.module.feature.FeatureTLSConnectTimeReport;
import com.tencent.wehear.module.feature.FeatureTTSPreloadSentenceCount;
import com.tencent.wehear.module.feature.FeatureSyvoDexMinutes;
import com.tencent.wehear.module.feature.FeatureUseMutiPlantFormPlayer;
import com.tencent.wehear.module.feature.FeatureWebp;
import com.tencent.wehear.module.feature.FollowSystemDarkMode;
import com.tencent.wehear.module.feature.HomeSwipeAble;
import com.tencent.wehear.module.feature.Https;
import com.tencent.wehear.module.feature.IssueReport;
import com.tencent.wehear.module.feature.PLAY_SPEED_GAP;
import com.tencent.wehear.module.feature.PLAY_SPEED_MAX;
import com.tencent.wehear.module.feature.PLAY_SPEED_MINI;
import com.tencent.wehear.module.feature.PayEnvProvider;
import com.tencent.wehear.module.feature.SceneTransition;
import com.tencent.wehear.module.feature.ServiceEndPoint;
import com.tencent.wehear.module.feature.ShareMiNiProgramType;
import com.tencent.wehear.module.feature.ShareWeChatFeature;
import com.tencent.wehear.module.feature.TTSPlaySpeedMultiplier;
import com.tencent.wehear.module.feature.ViopInviteAudienceUseMiniProgram;

/**
 * The only member is the initClzMap override. Neither table it writes is declared here; both come
 * from FeaturesFactory or a type above it.
 */
public final class FeaturesFactoryImpl extends FeaturesFactory {

    /**
     * Each feature is registered as two adjacent puts: key to spec class, then spec class to
     * wrapper class. Adding a feature means adding both, with the same spec class in each put;
     * otherwise the class reached from the key has no wrapper entry.
     */
    @Override
    protected final void initClzMap() {
        // Most keys are snake_case, but a few keep another spelling, such as rnUseDevBundle,
        // rnLiveReload and HttpDns. Wrappers like HttpsWrapper repeat their key exactly, so keep
        // each spelling as written.
        mFeatureClzs.put("check_signature", FeatureCheckSignature.class);
        mFeatureWrappers.put(FeatureCheckSignature.class, FeatureCheckSignatureWrapper.class);
        // No key appears twice and no spec class appears in more than one pair, so both directions
        // stay one to one. Each wrapper's name is its spec class's name followed by Wrapper, for
        // example FeatureConnectTimeOutReport and FeatureConnectTimeOutReportWrapper.
        mFeatureClzs.put("connect_timeout_report", FeatureConnectTimeOutReport.class);
        mFeatureWrappers.put(FeatureConnectTimeOutReport.class, FeatureConnectTimeOutReportWrapper.class);
        mFeatureClzs.put("member_mode", FeatureMemberMode.class);
        mFeatureWrappers.put(FeatureMemberMode.class, FeatureMemberModeWrapper.class);
        // Several keys differ from their class names, for example end_point for ServiceEndPoint
        // and time_wallet_total_time_for_word for FeatureSyvoDexMinutes. The key, not the class
        // name, is what the wrapper stores under.
        mFeatureClzs.put("end_point", ServiceEndPoint.class);
        mFeatureWrappers.put(ServiceEndPoint.class, ServiceEndPointWrapper.class);
        mFeatureClzs.put("time_wallet_total_time_for_word", FeatureSyvoDexMinutes.class);
        mFeatureWrappers.put(FeatureSyvoDexMinutes.class, FeatureSyvoDexMinutesWrapper.class);
        mFeatureClzs.put("force_svp_failed", FeatureForceSVPFailed.class);
        mFeatureWrappers.put(FeatureForceSVPFailed.class, FeatureForceSVPFailedWrapper.class);
        mFeatureClzs.put("subscribe_preload_count", FeatureSubscribePreloadCount.class);
        mFeatureWrappers.put(FeatureSubscribePreloadCount.class, FeatureSubscribePreloadCountWrapper.class);
        // https leads to HttpsWrapper, a boolean wrapper that defaults to true. Its createInstance
        // returns HttpsOn for true and HttpsOff for false, so the stored flag decides which
        // implementation of Https is produced.
        mFeatureClzs.put("https", Https.class);
        mFeatureWrappers.put(Https.class, HttpsWrapper.class);
        mFeatureClzs.put("rnUseDevBundle", FeatureRNUseDevBundle.class);
        mFeatureWrappers.put(FeatureRNUseDevBundle.class, FeatureRNUseDevBundleWrapper.class);
        mFeatureClzs.put("allow_audio_play_retry", FeatureAllowAudioPlayRetry.class);
        mFeatureWrappers.put(FeatureAllowAudioPlayRetry.class, FeatureAllowAudioPlayRetryWrapper.class);
        // speed_gap, speed_mini and speed_max are separate entries spread through this list. Their
        // string wrappers default to "0.1", "0.5" and "3", and each has an empty initializeIndex.
        mFeatureClzs.put("speed_gap", PLAY_SPEED_GAP.class);
        mFeatureWrappers.put(PLAY_SPEED_GAP.class, PLAY_SPEED_GAPWrapper.class);
        mFeatureClzs.put("ignore_ssl_error", FeatureSSLSocketFactory.class);
        mFeatureWrappers.put(FeatureSSLSocketFactory.class, FeatureSSLSocketFactoryWrapper.class);
        mFeatureClzs.put("feconfig_end_point", FEConfigEndPoint.class);
        mFeatureWrappers.put(FEConfigEndPoint.class, FEConfigEndPointWrapper.class);
        mFeatureClzs.put("recorder_room_save_local_file", FeatureDoubleWriteLocalFile.class);
        mFeatureWrappers.put(FeatureDoubleWriteLocalFile.class, FeatureDoubleWriteLocalFileWrapper.class);
        mFeatureClzs.put("tts_play_speed_multiplier", TTSPlaySpeedMultiplier.class);
        mFeatureWrappers.put(TTSPlaySpeedMultiplier.class, TTSPlaySpeedMultiplierWrapper.class);
        mFeatureClzs.put("bonus_mode", BonusMode.class);
        mFeatureWrappers.put(BonusMode.class, BonusModeWrapper.class);
        mFeatureClzs.put("member_promo_guide_word", FeatureMemberPromoGuideWord.class);
        mFeatureWrappers.put(FeatureMemberPromoGuideWord.class, FeatureMemberPromoGuideWordWrapper.class);
        mFeatureClzs.put("deploy_end_point", DeployEndPoint.class);
        mFeatureWrappers.put(DeployEndPoint.class, DeployEndPointWrapper.class);
        mFeatureClzs.put("privacyagreement_version", FeaturePrivacyAgreement.class);
        mFeatureWrappers.put(FeaturePrivacyAgreement.class, FeaturePrivacyAgreementWrapper.class);
        mFeatureClzs.put("voip_invite_audience_use_mini_program", ViopInviteAudienceUseMiniProgram.class);
        mFeatureWrappers.put(ViopInviteAudienceUseMiniProgram.class, ViopInviteAudienceUseMiniProgramWrapper.class);
        // dark_mode_follow_system maps to FollowSystemDarkModeWrapper, a boolean defaulting to
        // true. dark_mode_human_choose_dark, registered further down, is a separate key with its
        // own spec class and wrapper.
        mFeatureClzs.put("dark_mode_follow_system", FollowSystemDarkMode.class);
        mFeatureWrappers.put(FollowSystemDarkMode.class, FollowSystemDarkModeWrapper.class);
        // Unlike the boolean wrappers behind https, issue_report and scene_transition,
        // PayEnvProviderWrapper is an integer wrapper. It defaults to 0 and, in initializeIndex,
        // binds PaySadBox and PayOfficial through mapIndex.
        mFeatureClzs.put("pay_env", PayEnvProvider.class);
        mFeatureWrappers.put(PayEnvProvider.class, PayEnvProviderWrapper.class);
        mFeatureClzs.put("monitor_report", FeatureMonitorReport.class);
        mFeatureWrappers.put(FeatureMonitorReport.class, FeatureMonitorReportWrapper.class);
        mFeatureClzs.put("rn_bundle_autoreload_blacklist", FeatureRNReloadBlacklist.class);
        mFeatureWrappers.put(FeatureRNReloadBlacklist.class, FeatureRNReloadBlacklistWrapper.class);
        mFeatureClzs.put("gap_heartbeat_period", FeatureGapHeartBeatPeriod.class);
        mFeatureWrappers.put(FeatureGapHeartBeatPeriod.class, FeatureGapHeartBeatPeriodWrapper.class);
        mFeatureClzs.put("recorder_debug", FeatureRecordDebug.class);
        mFeatureWrappers.put(FeatureRecordDebug.class, FeatureRecordDebugWrapper.class);
        mFeatureClzs.put("show_debug_info", FeatureShowDebugInfo.class);
        mFeatureWrappers.put(FeatureShowDebugInfo.class, FeatureShowDebugInfoWrapper.class);
        mFeatureClzs.put("use_3a", FeatureOpen3A.class);
        mFeatureWrappers.put(FeatureOpen3A.class, FeatureOpen3AWrapper.class);
        // scene_transition's wrapper defaults to false. The boolean wrappers for home_swipeable,
        // issue_report, https and dark_mode_follow_system all default to true.
        mFeatureClzs.put("scene_transition", SceneTransition.class);
        mFeatureWrappers.put(SceneTransition.class, SceneTransitionWrapper.class);
        mFeatureClzs.put("mini_program_type", ShareMiNiProgramType.class);
        mFeatureWrappers.put(ShareMiNiProgramType.class, ShareMiNiProgramTypeWrapper.class);
        mFeatureClzs.put("tts_preload_sentence_count", FeatureTTSPreloadSentenceCount.class);
        mFeatureWrappers.put(FeatureTTSPreloadSentenceCount.class, FeatureTTSPreloadSentenceCountWrapper.class);
        mFeatureClzs.put("rn_debug", FeatureRNDebug.class);
        mFeatureWrappers.put(FeatureRNDebug.class, FeatureRNDebugWrapper.class);
        mFeatureClzs.put("open_gain", FeatureOpenGain.class);
        mFeatureWrappers.put(FeatureOpenGain.class, FeatureOpenGainWrapper.class);
        mFeatureClzs.put("cache_time_auto_clear", FeatureAutoDropMaxSeconds.class);
        mFeatureWrappers.put(FeatureAutoDropMaxSeconds.class, FeatureAutoDropMaxSecondsWrapper.class);
        mFeatureClzs.put("podcast_profile_author_vid", FeaturePodcastProfileAuthorVid.class);
        mFeatureWrappers.put(FeaturePodcastProfileAuthorVid.class, FeaturePodcastProfileAuthorVidWrapper.class);
        // Groups are chosen inside each wrapper, not here. issue_report and https use
        // Groups.CONFIG, dark_mode_follow_system, home_swipeable and scene_transition use
        // Groups.FEATURE, and pay_env uses Groups.DEBUG.
        mFeatureClzs.put("issue_report", IssueReport.class);
        mFeatureWrappers.put(IssueReport.class, IssueReportWrapper.class);
        mFeatureClzs.put("http_connect_time", FeatureHttpConnectTimeReport.class);
        mFeatureWrappers.put(FeatureHttpConnectTimeReport.class, FeatureHttpConnectTimeReportWrapper.class);
        mFeatureClzs.put("open_hls", FeatureOpenHLS.class);
        mFeatureWrappers.put(FeatureOpenHLS.class, FeatureOpenHLSWrapper.class);
        mFeatureClzs.put("cover_webp", FeatureWebp.class);
        mFeatureWrappers.put(FeatureWebp.class, FeatureWebpWrapper.class);
        mFeatureClzs.put("auto_play_track", FeatureAutoPlayWhenSchemeConfigWithAutoPlay.class);
        mFeatureWrappers.put(FeatureAutoPlayWhenSchemeConfigWithAutoPlay.class, FeatureAutoPlayWhenSchemeConfigWithAutoPlayWrapper.class);
        mFeatureClzs.put("comment_report_reasons", CommentReportFeature.class);
        mFeatureWrappers.put(CommentReportFeature.class, CommentReportFeatureWrapper.class);
        mFeatureClzs.put("HttpDns", FeatureHttpDNS.class);
        mFeatureWrappers.put(FeatureHttpDNS.class, FeatureHttpDNSWrapper.class);
        mFeatureClzs.put("speed_mini", PLAY_SPEED_MINI.class);
        mFeatureWrappers.put(PLAY_SPEED_MINI.class, PLAY_SPEED_MINIWrapper.class);
        mFeatureClzs.put("home_swipeable", HomeSwipeAble.class);
        mFeatureWrappers.put(HomeSwipeAble.class, HomeSwipeAbleWrapper.class);
        mFeatureClzs.put("use_muti_plantform_player", FeatureUseMutiPlantFormPlayer.class);
        mFeatureWrappers.put(FeatureUseMutiPlantFormPlayer.class, FeatureUseMutiPlantFormPlayerWrapper.class);
        mFeatureClzs.put("cache_size_auto_clear", FeatureAutoDropMaxSize.class);
        mFeatureWrappers.put(FeatureAutoDropMaxSize.class, FeatureAutoDropMaxSizeWrapper.class);
        mFeatureClzs.put("ru_bundle_can_autoreload", FeatureRNAllowReload.class);
        mFeatureWrappers.put(FeatureRNAllowReload.class, FeatureRNAllowReloadWrapper.class);
        mFeatureClzs.put("rentavex", FeatureRentaVex.class);
        mFeatureWrappers.put(FeatureRentaVex.class, FeatureRentaVexWrapper.class);
        mFeatureClzs.put("share_to_wechat_friend", ShareWeChatFeature.class);
        mFeatureWrappers.put(ShareWeChatFeature.class, ShareWeChatFeatureWrapper.class);
        mFeatureClzs.put("dark_mode_human_choose_dark", DarkModeHumanChooseDark.class);
        mFeatureWrappers.put(DarkModeHumanChooseDark.class, DarkModeHumanChooseDarkWrapper.class);
        // The wrappers for speed_max, speed_mini and speed_gap all pass the same label text, so
        // only the key and the default string tell the three apart.
        mFeatureClzs.put("speed_max", PLAY_SPEED_MAX.class);
        mFeatureWrappers.put(PLAY_SPEED_MAX.class, PLAY_SPEED_MAXWrapper.class);
        mFeatureClzs.put("patch_rule", FeaturePatchRule.class);
        mFeatureWrappers.put(FeaturePatchRule.class, FeaturePatchRuleWrapper.class);
        mFeatureClzs.put("http_timeout", FeatureHttpTimeout.class);
        mFeatureWrappers.put(FeatureHttpTimeout.class, FeatureHttpTimeoutWrapper.class);
        mFeatureClzs.put("cancel_account_last_doc", FeatureCancelAccountLastDoc.class);
        mFeatureWrappers.put(FeatureCancelAccountLastDoc.class, FeatureCancelAccountLastDocWrapper.class);
        mFeatureClzs.put("dcl_s2c", FeatureDcls2c.class);
        mFeatureWrappers.put(FeatureDcls2c.class, FeatureDcls2cWrapper.class);
        mFeatureClzs.put("audio_preload_head_size", FeatureAudioPreloadHeadSize.class);
        mFeatureWrappers.put(FeatureAudioPreloadHeadSize.class, FeatureAudioPreloadHeadSizeWrapper.class);
        mFeatureClzs.put("rnLiveReload", FeatureRNLiveReload.class);
        mFeatureWrappers.put(FeatureRNLiveReload.class, FeatureRNLiveReloadWrapper.class);
        mFeatureClzs.put("invite_mini_program_audience", FeatureInviteMiniProgramAudience.class);
        mFeatureWrappers.put(FeatureInviteMiniProgramAudience.class, FeatureInviteMiniProgramAudienceWrapper.class);
        mFeatureClzs.put("tls_connect_time", FeatureTLSConnectTimeReport.class);
        // Every wrapper class named in a second put lives in moai.feature. The ones in this
        // package, for example SceneTransitionWrapper and PLAY_SPEED_MAXWrapper, each take a
        // FeatureStorage and the feature Class in their constructor.
        mFeatureWrappers.put(FeatureTLSConnectTimeReport.class, FeatureTLSConnectTimeReportWrapper.class);
    }
}
