/*
 * Builds the two lookup tables inherited from FeaturesFactory, mFeatureClzs and mFeatureWrappers.
 * The first maps a string key to a feature class, and the second maps that feature class to the
 * wrapper class that handles it. Resolving a key therefore takes two steps: from key to feature
 * class, then from feature class to wrapper class. All of the work happens in initClzMap, which
 * only inserts entries. The wrappers shown here, such as HomeSwipeAbleWrapper, repeat the same key
 * string in their constructor, so each key is spelled in two places that must agree.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.BonusMode;
import com.tencent.wehear.module.feature.CommentReportFeature;
import com.tencent.wehear.module.feature.DarkModeHumanChooseDark;
import com.tencent.wehear.module.feature.DeployEndPoint;
import com.tencent.wehear.module.feature.DownloadLimitFeature;
import com.tencent.wehear.module.feature.FEConfigEndPoint;
import com.tencent.wehear.module.feature.FeatureAllowAudioPlayRetry;
import com.tencent.wehear.module.feature.FeatureAudioPreloadHeadSize;
import com.tencent.wehear.module.feature.FeatureAutoDropMaxSeconds;
import com.tencent.wehear.module.feature.FeatureAutoDropMaxSize;
import com.tencent.wehear.module.feature.FeatureAutoPlayWhenSchemeConfigWithAutoPlay;
import com.tencent.wehear.module.feature.FeatureAutoplayOpenBottomPlayer;
import com.tencent.wehear.module.feature.FeatureAvif;
import com.tencent.wehear.module.feature.FeatureCancelAccountLastDoc;
import com.tencent.wehear.module.feature.FeatureCheckSignature;
import com.tencent.wehear.module.feature.FeatureConnectTimeOutReport;
import com.tencent.wehear.module.feature.FeatureDcls2c;
import com.tencent.wehear.module.feature.FeatureDisableApplyPodcast;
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
import com.tencent.wehear.module.feature.FeatureOpenNs;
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
import com.tencent.wehear.module.feature.FeatureTestWavefilter;
import com.tencent.wehear.module.feature.FeatureSyvoDexMinutes;
import com.tencent.wehear.module.feature.FeatureTurnOffFeatureFullMode;
import com.tencent.wehear.module.feature.FeatureUseAgreement;
import com.tencent.wehear.module.feature.FeatureUseMutiPlantFormPlayer;
import com.tencent.wehear.module.feature.FeatureWavefilterWithHighpass;
import com.tencent.wehear.module.feature.FeatureWavefilterWithLowpass;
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
import com.tencent.wehear.module.feature.ShowTeensModeDialogFeature;
import com.tencent.wehear.module.feature.SubscribeLimitFeature;
import com.tencent.wehear.module.feature.TTSPlaySpeedMultiplier;
import com.tencent.wehear.module.feature.ViopInviteAudienceUseMiniProgram;

/**
 * Declares no fields of its own; every entry goes into the two tables inherited from
 * FeaturesFactory. The class is final, so new features are added by editing initClzMap rather than
 * by subclassing.
 */
public final class FeaturesFactoryImpl extends FeaturesFactory{
    /**
     * Fills both tables with 71 pairs, one pair for each imported feature class. In each pair the
     * key-to-class put comes first and the class-to-wrapper put second. All 71 keys are distinct,
     * each feature class appears under exactly one key, and each wrapper name is its feature class
     * name plus Wrapper.
     */
    @Override
    public final void initClzMap() {
            // To add a feature, import its class, put the key against it here, and put the class
            // against its wrapper on the next line. Then give the wrapper constructor the
            // identical key string, as HomeSwipeAbleWrapper does with home_swipeable. Leaving out
            // the second put gives a key whose class has no wrapper entry.
            mFeatureClzs.put("check_signature",FeatureCheckSignature.class);
            // Wrapper classes are referenced without an import. The two shown,
            // FollowSystemDarkModeWrapper and HomeSwipeAbleWrapper, sit in this same package, so a
            // wrapper placed in another package would need an import added above.
            mFeatureWrappers.put(FeatureCheckSignature.class, FeatureCheckSignatureWrapper.class);
            // Related keys are not grouped by position in this table. For example,
            // connect_timeout_report is here, while http_connect_time and tls_connect_time come
            // much later, so search by key rather than scanning nearby lines.
            mFeatureClzs.put("connect_timeout_report",FeatureConnectTimeOutReport.class);
        mFeatureWrappers.put(FeatureConnectTimeOutReport.class, FeatureConnectTimeOutReportWrapper.class);
        mFeatureClzs.put("member_mode",FeatureMemberMode.class);
        mFeatureWrappers.put(FeatureMemberMode.class, FeatureMemberModeWrapper.class);
        // Three endpoint entries use distinct keys: end_point for ServiceEndPoint,
        // feconfig_end_point for FEConfigEndPoint and deploy_end_point for DeployEndPoint. Each
        // has its own wrapper, so editing one leaves the other two untouched.
        mFeatureClzs.put("end_point",ServiceEndPoint.class);
        mFeatureWrappers.put(ServiceEndPoint.class, ServiceEndPointWrapper.class);
        // The key and the class name differ here ("time_wallet_total_time_for_word" and
        // FeatureSyvoDexMinutes). Search for both when tracing this feature. The same applies
        // to several entries below.
        mFeatureClzs.put("time_wallet_total_time_for_word",FeatureSyvoDexMinutes.class);
        mFeatureWrappers.put(FeatureSyvoDexMinutes.class, FeatureSyvoDexMinutesWrapper.class);
        mFeatureClzs.put("force_svp_failed",FeatureForceSVPFailed.class);
        mFeatureWrappers.put(FeatureForceSVPFailed.class, FeatureForceSVPFailedWrapper.class);
        mFeatureClzs.put("subscribe_preload_count",FeatureSubscribePreloadCount.class);
        mFeatureWrappers.put(FeatureSubscribePreloadCount.class, FeatureSubscribePreloadCountWrapper.class);
        mFeatureClzs.put("https",Https.class);
        mFeatureWrappers.put(Https.class, HttpsWrapper.class);
        // The RN entries mix key styles. rnUseDevBundle and rnLiveReload are camel case, rn_debug
        // and rn_bundle_autoreload_blacklist are snake case, and ru_bundle_can_autoreload selects
        // FeatureRNAllowReload. Copy a key exactly as written, because a key typed in another
        // style is a different string.
        mFeatureClzs.put("rnUseDevBundle",FeatureRNUseDevBundle.class);
        mFeatureWrappers.put(FeatureRNUseDevBundle.class, FeatureRNUseDevBundleWrapper.class);
        mFeatureClzs.put("allow_audio_play_retry",FeatureAllowAudioPlayRetry.class);
        mFeatureWrappers.put(FeatureAllowAudioPlayRetry.class, FeatureAllowAudioPlayRetryWrapper.class);
        // speed_gap is one of three play-speed keys; speed_mini and speed_max appear much later.
        // Their classes keep upper-case names such as PLAY_SPEED_GAP while the keys are lower
        // case, and the wrapper names follow the class, giving PLAY_SPEED_GAPWrapper.
        mFeatureClzs.put("speed_gap",PLAY_SPEED_GAP.class);
        mFeatureWrappers.put( PLAY_SPEED_GAP.class, PLAY_SPEED_GAPWrapper.class);
        // ignore_ssl_error selects FeatureSSLSocketFactory. Other keys below that share little
        // with their class name include recorder_room_save_local_file with
        // FeatureDoubleWriteLocalFile and show_parental_control_alert with
        // ShowTeensModeDialogFeature.
        mFeatureClzs.put("ignore_ssl_error",FeatureSSLSocketFactory.class);
        mFeatureWrappers.put(FeatureSSLSocketFactory.class, FeatureSSLSocketFactoryWrapper.class);
        mFeatureClzs.put("feconfig_end_point", FEConfigEndPoint.class);
        mFeatureWrappers.put(FEConfigEndPoint.class, FEConfigEndPointWrapper.class);
        mFeatureClzs.put("recorder_room_save_local_file", FeatureDoubleWriteLocalFile.class);
        mFeatureWrappers.put(FeatureDoubleWriteLocalFile.class, FeatureDoubleWriteLocalFileWrapper.class);
        mFeatureClzs.put("tts_play_speed_multiplier",TTSPlaySpeedMultiplier.class);
        mFeatureWrappers.put(TTSPlaySpeedMultiplier.class, TTSPlaySpeedMultiplierWrapper.class);
        // subscribe_limit_count here and download_limit_count further down are separate entries
        // with separate classes and wrappers. subscribe_preload_count above is a third, distinct
        // key, mapped to FeatureSubscribePreloadCount.
        mFeatureClzs.put("subscribe_limit_count", SubscribeLimitFeature.class);
        mFeatureWrappers.put(SubscribeLimitFeature.class, SubscribeLimitFeatureWrapper.class);
        mFeatureClzs.put("turn_off_feature_full_mode", FeatureTurnOffFeatureFullMode.class);
        mFeatureWrappers.put(FeatureTurnOffFeatureFullMode.class, FeatureTurnOffFeatureFullModeWrapper.class);
        mFeatureClzs.put("member_promo_guide_word", FeatureMemberPromoGuideWord.class);
        mFeatureWrappers.put(FeatureMemberPromoGuideWord.class, FeatureMemberPromoGuideWordWrapper.class);
        mFeatureClzs.put("deploy_end_point", DeployEndPoint.class);
        mFeatureWrappers.put(DeployEndPoint.class, DeployEndPointWrapper.class);
        mFeatureClzs.put("bonus_mode", BonusMode.class);
        mFeatureWrappers.put(BonusMode.class, BonusModeWrapper.class);
        // There are two agreement-version keys: privacyagreement_version here, with no underscore
        // between privacy and agreement, and use_agreement_version further down.
        mFeatureClzs.put("privacyagreement_version", FeaturePrivacyAgreement.class);
        mFeatureWrappers.put(FeaturePrivacyAgreement.class, FeaturePrivacyAgreementWrapper.class);
        mFeatureClzs.put("voip_invite_audience_use_mini_program", ViopInviteAudienceUseMiniProgram.class);
        mFeatureWrappers.put(ViopInviteAudienceUseMiniProgram.class, ViopInviteAudienceUseMiniProgramWrapper.class);
        // dark_mode_follow_system must match the key that FollowSystemDarkModeWrapper passes to
        // its super constructor. The related key dark_mode_human_choose_dark maps to
        // DarkModeHumanChooseDark near the end of the table.
        mFeatureClzs.put("dark_mode_follow_system", FollowSystemDarkMode.class);
        mFeatureWrappers.put(FollowSystemDarkMode.class, FollowSystemDarkModeWrapper.class);
        // cover_avif and cover_webp are separate entries, each with its own class and wrapper.
        mFeatureClzs.put("cover_avif", FeatureAvif.class);
        mFeatureWrappers.put(FeatureAvif.class, FeatureAvifWrapper.class);
        mFeatureClzs.put("pay_env", PayEnvProvider.class);
        mFeatureWrappers.put(PayEnvProvider.class, PayEnvProviderWrapper.class);
        mFeatureClzs.put("monitor_report", FeatureMonitorReport.class);
        mFeatureWrappers.put(FeatureMonitorReport.class, FeatureMonitorReportWrapper.class);
        mFeatureClzs.put("rn_bundle_autoreload_blacklist", FeatureRNReloadBlacklist.class);
        mFeatureWrappers.put(FeatureRNReloadBlacklist.class, FeatureRNReloadBlacklistWrapper.class);
        mFeatureClzs.put("gap_heartbeat_period", FeatureGapHeartBeatPeriod.class);
        mFeatureWrappers.put(FeatureGapHeartBeatPeriod.class, FeatureGapHeartBeatPeriodWrapper.class);
        mFeatureClzs.put("show_debug_info", FeatureShowDebugInfo.class);
        mFeatureWrappers.put(FeatureShowDebugInfo.class, FeatureShowDebugInfoWrapper.class);
        mFeatureClzs.put("recorder_debug", FeatureRecordDebug.class);
        mFeatureWrappers.put(FeatureRecordDebug.class, FeatureRecordDebugWrapper.class);
        mFeatureClzs.put("podcast_profile_author_vid", FeaturePodcastProfileAuthorVid.class);
        mFeatureWrappers.put(FeaturePodcastProfileAuthorVid.class, FeaturePodcastProfileAuthorVidWrapper.class);
        mFeatureClzs.put("compliance_apply_podcast_disable", FeatureDisableApplyPodcast.class);
        mFeatureWrappers.put(FeatureDisableApplyPodcast.class, FeatureDisableApplyPodcastWrapper.class);
        // Wave filter settings use three keys spread over the table: wavefilter_highpass here,
        // then wavefilter_lowpass and openWavefilter later. The last of these maps to
        // FeatureTestWavefilter.
        mFeatureClzs.put("wavefilter_highpass", FeatureWavefilterWithHighpass.class);
        mFeatureWrappers.put(FeatureWavefilterWithHighpass.class, FeatureWavefilterWithHighpassWrapper.class);
        mFeatureClzs.put("use_3a", FeatureOpen3A.class);
        mFeatureWrappers.put(FeatureOpen3A.class, FeatureOpen3AWrapper.class);
        mFeatureClzs.put("scene_transition", SceneTransition.class);
        mFeatureWrappers.put(SceneTransition.class, SceneTransitionWrapper.class);
        mFeatureClzs.put("mini_program_type", ShareMiNiProgramType.class);
        mFeatureWrappers.put(ShareMiNiProgramType.class, ShareMiNiProgramTypeWrapper.class);
        mFeatureClzs.put("show_parental_control_alert", ShowTeensModeDialogFeature.class);
        mFeatureWrappers.put(ShowTeensModeDialogFeature.class, ShowTeensModeDialogFeatureWrapper.class);
        mFeatureClzs.put("tts_preload_sentence_count", FeatureTTSPreloadSentenceCount.class);
        mFeatureWrappers.put(FeatureTTSPreloadSentenceCount.class, FeatureTTSPreloadSentenceCountWrapper.class);
        mFeatureClzs.put("rn_debug", FeatureRNDebug.class);
        mFeatureWrappers.put(FeatureRNDebug.class, FeatureRNDebugWrapper.class);
        mFeatureClzs.put("open_gain", FeatureOpenGain.class);
        mFeatureWrappers.put(FeatureOpenGain.class, FeatureOpenGainWrapper.class);
        // The two cache keys pair by suffix, not by class name. cache_time_auto_clear selects
        // FeatureAutoDropMaxSeconds, and cache_size_auto_clear selects FeatureAutoDropMaxSize.
        mFeatureClzs.put("cache_time_auto_clear", FeatureAutoDropMaxSeconds.class);
        mFeatureWrappers.put(FeatureAutoDropMaxSeconds.class, FeatureAutoDropMaxSecondsWrapper.class);
        mFeatureClzs.put("issue_report", IssueReport.class);
        mFeatureWrappers.put(IssueReport.class, IssueReportWrapper.class);
        mFeatureClzs.put("http_connect_time", FeatureHttpConnectTimeReport.class);
        mFeatureWrappers.put(FeatureHttpConnectTimeReport.class, FeatureHttpConnectTimeReportWrapper.class);
        mFeatureClzs.put("open_hls", FeatureOpenHLS.class);
        mFeatureWrappers.put(FeatureOpenHLS.class, FeatureOpenHLSWrapper.class);
        mFeatureClzs.put("cover_webp", FeatureWebp.class);
        mFeatureWrappers.put(FeatureWebp.class, FeatureWebpWrapper.class);
        mFeatureClzs.put("audio_ns_open", FeatureOpenNs.class);
        mFeatureWrappers.put(FeatureOpenNs.class, FeatureOpenNsWrapper.class);
        // auto_play_track selects FeatureAutoPlayWhenSchemeConfigWithAutoPlay. It is separate from
        // autoplay_open_bottom_player at the end of the table, and the two keys differ in whether
        // auto and play are joined by an underscore.
        mFeatureClzs.put("auto_play_track", FeatureAutoPlayWhenSchemeConfigWithAutoPlay.class);
        mFeatureWrappers.put(FeatureAutoPlayWhenSchemeConfigWithAutoPlay.class, FeatureAutoPlayWhenSchemeConfigWithAutoPlayWrapper.class);
        mFeatureClzs.put("comment_report_reasons", CommentReportFeature.class);
        mFeatureWrappers.put(CommentReportFeature.class, CommentReportFeatureWrapper.class);
        mFeatureClzs.put("use_agreement_version", FeatureUseAgreement.class);
        mFeatureWrappers.put(FeatureUseAgreement.class, FeatureUseAgreementWrapper.class);
        // HttpDns keeps capital letters, unlike most keys here, so it is a different string from
        // httpdns or http_dns.
        mFeatureClzs.put("HttpDns", FeatureHttpDNS.class);
        mFeatureWrappers.put(FeatureHttpDNS.class, FeatureHttpDNSWrapper.class);
        mFeatureClzs.put("download_limit_count", DownloadLimitFeature.class);
        mFeatureWrappers.put(DownloadLimitFeature.class, DownloadLimitFeatureWrapper.class);
        mFeatureClzs.put("speed_mini", PLAY_SPEED_MINI.class);
        mFeatureWrappers.put(PLAY_SPEED_MINI.class, PLAY_SPEED_MINIWrapper.class);
        // home_swipeable is the same string that HomeSwipeAbleWrapper passes to its super
        // constructor, so change both together or the two spellings drift apart.
        mFeatureClzs.put("home_swipeable", HomeSwipeAble.class);
        mFeatureWrappers.put(HomeSwipeAble.class, HomeSwipeAbleWrapper.class);
        mFeatureClzs.put("use_muti_plantform_player", FeatureUseMutiPlantFormPlayer.class);
        mFeatureWrappers.put(FeatureUseMutiPlantFormPlayer.class, FeatureUseMutiPlantFormPlayerWrapper.class);
        mFeatureClzs.put("cache_size_auto_clear", FeatureAutoDropMaxSize.class);
        mFeatureWrappers.put(FeatureAutoDropMaxSize.class, FeatureAutoDropMaxSizeWrapper.class);
        mFeatureClzs.put("wavefilter_lowpass", FeatureWavefilterWithLowpass.class);
        mFeatureWrappers.put(FeatureWavefilterWithLowpass.class, FeatureWavefilterWithLowpassWrapper.class);
        mFeatureClzs.put("ru_bundle_can_autoreload", FeatureRNAllowReload.class);
        mFeatureWrappers.put(FeatureRNAllowReload.class, FeatureRNAllowReloadWrapper.class);
        mFeatureClzs.put("rentavex", FeatureRentaVex.class);
        mFeatureWrappers.put(FeatureRentaVex.class, FeatureRentaVexWrapper.class);
        mFeatureClzs.put("share_to_wechat_friend", ShareWeChatFeature.class);
        mFeatureWrappers.put(ShareWeChatFeature.class, ShareWeChatFeatureWrapper.class);
        mFeatureClzs.put("dark_mode_human_choose_dark", DarkModeHumanChooseDark.class);
        mFeatureWrappers.put(DarkModeHumanChooseDark.class, DarkModeHumanChooseDarkWrapper.class);
        mFeatureClzs.put("speed_max", PLAY_SPEED_MAX.class);
        mFeatureWrappers.put( PLAY_SPEED_MAX.class, PLAY_SPEED_MAXWrapper.class);
        mFeatureClzs.put("patch_rule", FeaturePatchRule.class);
        mFeatureWrappers.put(FeaturePatchRule.class, FeaturePatchRuleWrapper.class);
        mFeatureClzs.put("openWavefilter", FeatureTestWavefilter.class);
        mFeatureWrappers.put(FeatureTestWavefilter.class, FeatureTestWavefilterWrapper.class);
        // http_timeout and connect_timeout_report share a word but are unrelated entries, and each
        // selects its own class.
        mFeatureClzs.put("http_timeout", FeatureHttpTimeout.class);
        mFeatureWrappers.put(FeatureHttpTimeout.class, FeatureHttpTimeoutWrapper.class);
        mFeatureClzs.put("cancel_account_last_doc", FeatureCancelAccountLastDoc.class);
        mFeatureWrappers.put(FeatureCancelAccountLastDoc.class, FeatureCancelAccountLastDocWrapper.class);
        mFeatureClzs.put("dcl_s2c", FeatureDcls2c.class);
        mFeatureWrappers.put(FeatureDcls2c.class, FeatureDcls2cWrapper.class);
        mFeatureClzs.put("rnLiveReload", FeatureRNLiveReload.class);
        mFeatureWrappers.put(FeatureRNLiveReload.class, FeatureRNLiveReloadWrapper.class);
        mFeatureClzs.put("audio_preload_head_size", FeatureAudioPreloadHeadSize.class);
        mFeatureWrappers.put(FeatureAudioPreloadHeadSize.class, FeatureAudioPreloadHeadSizeWrapper.class);
        mFeatureClzs.put("tls_connect_time", FeatureTLSConnectTimeReport.class);
        mFeatureWrappers.put(FeatureTLSConnectTimeReport.class, FeatureTLSConnectTimeReportWrapper.class);
        mFeatureClzs.put("invite_mini_program_audience", FeatureInviteMiniProgramAudience.class);
        mFeatureWrappers.put(FeatureInviteMiniProgramAudience.class, FeatureInviteMiniProgramAudienceWrapper.class);
        // This is the last pair. No key in this method is written twice; keep that true when
        // appending, and always add the wrapper put together with the class put.
        mFeatureClzs.put("autoplay_open_bottom_player", FeatureAutoplayOpenBottomPlayer.class);
        mFeatureWrappers.put(FeatureAutoplayOpenBottomPlayer.class, FeatureAutoplayOpenBottomPlayerWrapper.class);
    }
}
