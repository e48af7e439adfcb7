/*
 * Builds a table from action names to ordered lists of routes, each naming a fragment or activity
 * and its host activities, and resolves an action plus its parameters to one route. The
 * constructor fills the table once. exists only tests whether an action key is present. findScheme
 * walks that action's routes in insertion order and asks a cached matcher instance whether each
 * one fits. When no matcher is available or it gives no verdict, the route's own matches check
 * decides. The first route accepted is returned.
 */
package com.qmuiteam.qmui.arch.scheme;

import android.util.ArrayMap;

import com.tencent.wehear.HomeActivity;
import com.tencent.wehear.MainActivity;
import com.tencent.wehear.SecondaryActivity;
import com.tencent.wehear.arch.webview.WebViewActivity;
import com.tencent.wehear.arch.webview.WebViewForLoginStateActivity;
import com.tencent.wehear.arch.webview.WebViewForLoginStateFragment;
import com.tencent.wehear.arch.webview.WebViewFragment;
import com.tencent.wehear.business.album.LyricsFragment;
import com.tencent.wehear.business.album.PlayListActivity;
import com.tencent.wehear.business.album.PlayListFragment;
import com.tencent.wehear.business.album.PlayerActivity;
import com.tencent.wehear.business.album.TrackEditFragment;
import com.tencent.wehear.business.album.TrackPlayerFragment;
import com.tencent.wehear.business.follow.FriendGroupSelectFragment;
import com.tencent.wehear.business.home.HomeFragment;
import com.tencent.wehear.business.live.LiveActivity;
import com.tencent.wehear.business.login.LoginActivity;
import com.tencent.wehear.business.login.LoginFragment;
import com.tencent.wehear.business.login.LoginQrCodeFragment;
import com.tencent.wehear.business.member.BuyMemberCardSeriesFragment;
import com.tencent.wehear.business.member.MemberFragment;
import com.tencent.wehear.business.member.MemberHistoryFragment;
import com.tencent.wehear.business.recorder.AudienceInviteFragment;
import com.tencent.wehear.business.recorder.LocalRecorderFragment;
import com.tencent.wehear.business.recorder.RecordInviteSelectFriendFragment;
import com.tencent.wehear.business.recorder.RecorderActivity;
import com.tencent.wehear.business.recorder.RecorderDraftFragment;
import com.tencent.wehear.business.recorder.RemoteRecorderFragment;
import com.tencent.wehear.business.recorder.RoomListFragment;
import com.tencent.wehear.business.recorder.UploadAudioSelectFragment;
import com.tencent.wehear.business.review.WriteReviewFragment;
import com.tencent.wehear.business.setting.AboutFragment;
import com.tencent.wehear.business.setting.BonusSettingFragment;
import com.tencent.wehear.business.setting.CancelAccountFragment;
import com.tencent.wehear.business.setting.ClearCacheFragment;
import com.tencent.wehear.business.setting.FeatureSettingFragment;
import com.tencent.wehear.business.setting.SettingDarkModeFragment;
import com.tencent.wehear.business.setting.SettingFragment;
import com.tencent.wehear.business.setting.SettingPlayFragment;
import com.tencent.wehear.business.setting.SettingPrivacyAccountFragment;
import com.tencent.wehear.business.setting.SettingPrivacyFragment;
import com.tencent.wehear.business.setting.TeensModePasswordSettingFragment;
import com.tencent.wehear.business.setting.TeensModeSettingFragment;
import com.tencent.wehear.business.setting.UserInfoEditFragment;
import com.tencent.wehear.business.setting.VolumeTestFragment;
import com.tencent.wehear.ds.DataSourceTestFragment;
import com.tencent.wehear.ui.director.fragment.RatingReviewSendFragment;
import com.tencent.wehear.ui.media.ImageViewerFragment;
import com.tencent.wehear.ui.media.ImageViewerWrapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.login.listeners.NewTaskIntentInterceptor;

import kotlin.Lazy;

import logging.Logger2;

public class SchemeMapImpl implements SchemeMap {

    /**
     * Each value list keeps routes in the order they were added, and findScheme relies on that
     * order when several routes share one action.
     */
    private Map<String, List<SchemeTarget>> mSchemeMap = new HashMap<>();

    /**
     * Each block adds one or more routes to the current list and then registers that list under an
     * action name. Routes added before the same registration call end up under the same action, as
     * with "recorder" and "browse".
     */
    public SchemeMapImpl() {
        // Declared raw so SchemeRoute instances can be added and the list stored where
        // List<SchemeTarget> is expected.
        ArrayList routes = new ArrayList<>();
        routes.add(new SchemeRoute(SettingPrivacyAccountFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        // routes is replaced by whatever putAndNewList returns, and the next block adds to that
        // returned list, so every later add depends on this reassignment.
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "settingPrivacyAccount", routes);

        routes.add(new SchemeRoute(MemberHistoryFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "memberHistory", routes);

        routes.add(new SchemeRoute(AboutFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "settingAbout", routes);

        routes.add(new SchemeRoute(TeensModePasswordSettingFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "settingTeensModePassword", routes);

        routes.add(new SchemeRoute(ClearCacheFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "settingClearCache", routes);

        // The only route here with a non-null fourth argument, NewTaskIntentInterceptor.class.
        routes.add(new SchemeRoute(LoginFragment.class, false, new Class[]{LoginActivity.class}, NewTaskIntentInterceptor.class, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "login", routes);

        // Parameter maps list their keys with null values, except where a fixed value is given, as
        // with "type" and "__loginState__" below. Each map is passed as the sixth argument.
        ArrayMap<String, String> trackEditParams = new ArrayMap<>();
        trackEditParams.put("albumId", null);
        trackEditParams.put("trackId", null);
        routes.add(new SchemeRoute(TrackEditFragment.class, false, new Class[]{SecondaryActivity.class}, null, false, trackEditParams, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "trackEdit", routes);

        ArrayMap<String, String> recordSketchParams = new ArrayMap<>();
        recordSketchParams.put("id", null);
        // The eighth and ninth arguments are string arrays. "id" appears both in the parameter map
        // and in the ninth array.
        routes.add(new SchemeRoute(RecorderDraftFragment.class, false, new Class[]{RecorderActivity.class}, null, false, recordSketchParams, null,
                new String[]{"from_record", "sketch_need_save_draft"}, new String[]{"id"}, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "recordSketch", routes);

        routes.add(new SchemeRoute(SettingFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "setting", routes);

        routes.add(new SchemeRoute(SettingPlayFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "settingPlay", routes);

        routes.add(new SchemeRoute(SettingPrivacyFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "settingPrivacy", routes);

        ArrayMap<String, String> loginQrCodeParams = new ArrayMap<>();
        loginQrCodeParams.put("login_qr_scope", null);
        routes.add(new SchemeRoute(LoginQrCodeFragment.class, false, new Class[]{LoginActivity.class}, null, false, loginQrCodeParams,
                new String[]{"login_qr_request_code"}, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "loginQRCode", routes);

        routes.add(new SchemeRoute(DataSourceTestFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "dataSourceTest", routes);

        // Transition settings are passed as "key=value" strings in the twelfth argument.
        routes.add(new SchemeRoute(AudienceInviteFragment.class, false, new Class[]{RecorderActivity.class}, null, false, null, null, null, null, null, null,
                new String[]{"__wh_transition_enter=3", "__wh_transition_exit=4"}, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "recordInviteAudience", routes);

        routes.add(new SchemeRoute(SettingDarkModeFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "settingDarkMode", routes);

        ArrayMap<String, String> uploadAudioParams = new ArrayMap<>();
        uploadAudioParams.put("albumId", null);
        routes.add(new SchemeRoute(UploadAudioSelectFragment.class, false, new Class[]{MainActivity.class}, null, false, uploadAudioParams, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "uploadAudioSelect", routes);

        routes.add(new SchemeRoute(MemberFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "member", routes);

        routes.add(new SchemeRoute(BonusSettingFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "settingBonus", routes);

        ArrayMap<String, String> lyricsParams = new ArrayMap<>();
        lyricsParams.put("trackId", null);
        lyricsParams.put("albumId", null);
        routes.add(new SchemeRoute(LyricsFragment.class, false, new Class[]{MainActivity.class}, null, false, lyricsParams, new String[]{"absPos"}, null, null, null, null,
                new String[]{"__wh_transition_enter=3", "__wh_transition_exit=4"}, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "lyrics", routes);

        routes.add(new SchemeRoute(TeensModeSettingFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "settingTeensMode", routes);

        routes.add(new SchemeRoute(CancelAccountFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "cancelAccount", routes);

        ArrayMap<String, String> paramsLocalMap = new ArrayMap<>();
        paramsLocalMap.put("type", "1");
        paramsLocalMap.put("id", null);
        // The local route is added before the remote one, so for "recorder" findScheme tries
        // LocalRecorderFragment first. For example, if the matcher accepts it, the remote route is
        // never checked. Its map pairs "type" with "1" and adds "id", while the remote route's map
        // only has "roomId".
        routes.add(new SchemeRoute(LocalRecorderFragment.class, false, new Class[]{RecorderActivity.class}, null, false, paramsLocalMap, null, null, null, null, null,
                new String[]{"__wh_transition_enter=3", "__wh_transition_exit=4"}, null, null));
        ArrayMap<String, String> paramsRemoteMap = new ArrayMap<>();
        paramsRemoteMap.put("roomId", null);
        routes.add(new SchemeRoute(RemoteRecorderFragment.class, false, new Class[]{RecorderActivity.class}, null, false, paramsRemoteMap, null, null, null, null, null,
                new String[]{"__wh_transition_enter=3", "__wh_transition_exit=4"}, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "recorder", routes);

        routes.add(new SchemeRoute(FeatureSettingFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "settingFeature", routes);

        ArrayMap<String, String> memberSeriesParams = new ArrayMap<>();
        memberSeriesParams.put("name", null);
        memberSeriesParams.put("groupId", null);
        memberSeriesParams.put("price", null);
        routes.add(new SchemeRoute(BuyMemberCardSeriesFragment.class, false, new Class[]{MainActivity.class}, null, false, memberSeriesParams, null, null,
                new String[]{"price"}, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "memberSeries", routes);

        ArrayMap<String, String> ratingReviewParams = new ArrayMap<>();
        ratingReviewParams.put("albumId", null);
        ratingReviewParams.put("title", null);
        routes.add(new SchemeRoute(RatingReviewSendFragment.class, false, new Class[]{SecondaryActivity.class}, null, false, ratingReviewParams,
                new String[]{"ratingLevel"}, null, new String[]{"reviewLocalId"}, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "editRatingReview", routes);

        routes.add(new SchemeRoute(ImageViewerFragment.class, false, new Class[]{ImageViewerWrapActivity.class}, null, false, null, null, null, null, null, null,
                new String[]{"__wh_transition_enter=5", "__wh_transition_exit=4"}, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "imageViewer", routes);

        routes.add(new SchemeRoute(RecordInviteSelectFriendFragment.class, false, new Class[]{RecorderActivity.class}, null, false, null, null, null, null, null, null,
                new String[]{"__wh_transition_enter=3", "__wh_transition_exit=4"}, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "recordInviteSpeaker", routes);

        ArrayMap<String, String> selectFriendParams = new ArrayMap<>();
        selectFriendParams.put("selectFriendAction", null);
        routes.add(new SchemeRoute(FriendGroupSelectFragment.class, false, new Class[]{MainActivity.class}, null, false, selectFriendParams,
                new String[]{"selectFriendAction"}, null, null, null, null,
                new String[]{"__wh_transition_enter=3", "__wh_transition_exit=4"}, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "selectFriend", routes);

        routes.add(new SchemeRoute(HomeFragment.class, false, new Class[]{HomeActivity.class}, null, false, null, new String[]{"tab"}, null, null, null, null,
                new String[]{"__wh_transition_enter=4", "__wh_transition_exit=6"}, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "home", routes);

        routes.add(new SchemeRoute(WriteReviewFragment.class, false, new Class[]{SecondaryActivity.class}, null, false, null, null, null, null, null, null,
                new String[]{"__wh_transition_enter=3", "__wh_transition_exit=4"}, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "writeReview", routes);

        routes.add(new SchemeRoute(UserInfoEditFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "editProfile", routes);

        routes.add(new SchemeRoute(PlayListFragment.class, false, new Class[]{PlayListActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "playerList", routes);

        routes.add(new SchemeRoute(VolumeTestFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "volumeTest", routes);

        routes.add(new SchemeRoute(TrackPlayerFragment.class, false, new Class[]{PlayerActivity.class}, null, false, null, null, null, null, null, null,
                new String[]{"__wh_transition_enter=3", "__wh_transition_exit=4"}, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "trackPlayer", routes);

        routes.add(new SchemeRoute(RoomListFragment.class, false, new Class[]{MainActivity.class}, null, false, null, null, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "roomList", routes);

        ArrayMap<String, String> liveParams = new ArrayMap<>();
        liveParams.put("albumId", null);
        // The only route whose target is an activity class and whose third argument, the host
        // class array, is null.
        routes.add(new SchemeRoute(LiveActivity.class, false, null, null, false, liveParams, new String[]{"tab"}, null, null, null, null, null, null, null));
        routes = SchemeRegistry.putAndNewList(mSchemeMap, "live", routes);

        ArrayMap<String, String> paramsLoginStateMap = new ArrayMap<>();
        paramsLoginStateMap.put("url", null);
        // The two "browse" routes pair "url" with a fixed "__loginState__" value, "LOGGED" here
        // and "NONE" below. That value is the only difference between their parameter maps. The
        // logged-state route is added first, so it is tried first.
        paramsLoginStateMap.put("__loginState__", "LOGGED");
        routes.add(new SchemeRoute(WebViewForLoginStateFragment.class, false, new Class[]{WebViewForLoginStateActivity.class}, null, false, paramsLoginStateMap, null,
                new String[]{"noEnterAnimation"}, null, null, null, null, null, null));
        ArrayMap<String, String> paramsNoneMap = new ArrayMap<>();
        paramsNoneMap.put("url", null);
        paramsNoneMap.put("__loginState__", "NONE");
        routes.add(new SchemeRoute(WebViewFragment.class, false, new Class[]{WebViewActivity.class}, null, false, paramsNoneMap, null,
                new String[]{"noEnterAnimation"}, null, null, null, null, null, null));
        // Registered directly rather than through putAndNewList, because no later list is needed.
        // The map keeps this same list object, so any route added to routes after this line would
        // join the "browse" entry.
        mSchemeMap.put("browse", routes);
    }

    /**
     * True for any registered action, even if findScheme would later reject every route for the
     * given parameters.
     */
    @Override
    public boolean exists(QMUISchemeHandler context, String action) {
        return mSchemeMap.containsKey(action);
    }

    @Override
    public SchemeTarget findScheme(QMUISchemeHandler context, String action, Map<String, String> params) {
        List<SchemeTarget> schemes = mSchemeMap.get(action);
        // An unknown action and an empty list are both reported as no match.
        if (schemes == null || schemes.isEmpty()) {
            return null;
        }
        for (int i = 0; i < schemes.size(); i++) {
            SchemeTarget scheme = schemes.get(i);
            Class matcherClass = scheme.matcherClass;
            // A route without its own matcher class uses the handler's defaultMatcherClass.
            if (matcherClass == null) {
                matcherClass = context.defaultMatcherClass;
            }
            // Matchers are instantiated once per class and cached
            Lazy matcherCache = MatcherCache.matchers;
            // The cached instance is looked up by matcher class, so routes that share a matcher
            // class share one instance.
            SchemeMatcher matcher = (SchemeMatcher) ((HashMap) matcherCache.getValue()).get(matcherClass);
            if (matcher == null) {
                try {
                    // newInstance needs an accessible no-argument constructor. If creation throws,
                    // the error is logged, nothing is cached, and matcher stays null, so creation
                    // is retried on the next lookup.
                    matcher = (SchemeMatcher) matcherClass.newInstance();
                    ((HashMap) matcherCache.getValue()).put(matcherClass, matcher);
                } catch (Exception e) {
                    Logger2.error("QMUISchemeHandler", e, "error to instance QMUISchemeMatcher: %d", matcherClass.getSimpleName());
                }
            }
            Boolean matched;
            if (matcher == null) {
                matched = null;
            } else {
                matched = matcher.match(scheme, params);
            }
            // A null verdict, either because no matcher exists or because match returned null,
            // falls back to the route's own matches(params). A non-null verdict is used as is. For
            // example, a match that returns false skips the route even if matches would accept it.
            if (matched == null ? scheme.matches(params) : matched.booleanValue()) {
                return scheme;
            }
        }
        // Reached only after every route for the action has been rejected.
        return null;
    }
}
