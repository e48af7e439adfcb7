package com.tencent.wehear.business.follow

import app.getSessionOrNull
import app.registry.CallbackRegistry
import app.reactnative.wizard.BridgeMethodRegistry
import com.facebook.react.bridge.JavaOnlyMap
import com.tencent.wehear.MainActivity
import com.tencent.wehear.service.MineService
import app.central.AccountManager
import org.koin.core.context.GlobalContext
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.reactnative.modules.CallNativeMethodWithoutCallback
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** Following, from the start: the friendList route's page follows a user; the friend lists' loaders show the follows; the friend picker hands a pick on. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FollowStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aUserFollowedAndFollowingBackIsInBothListsUntilUnfollowed() {
        val friend = api.state.guestLogin("friend-device").first
        AppHost.online()
        AppHost.signInAsGuest("wehear://friendList")
        val me = getSessionOrNull()!!.vid
        assertEquals(Constants.RNFollowerList, ((AppHost.top() as MainActivity).currentFragment as SimpleReactFragment).rnModule)

        // The page's follow button, as React Native calls it (the bridge's followFriends).
        val follow = buildJsonObject { put("userVids", JsonArray(listOf(JsonPrimitive(friend.vid)))); put("operType", 1) }
        AppHost.inSession { BridgeMethodRegistry.eventMethods.getValue("followFriends").handle(follow) }
        assertEquals(setOf(friend.vid), api.state.following(me).keys)

        // The friend follows back: the follow and follower pages' lists (WeHearFriendHostFragment's view model) hold them.
        api.state.follow(friend.vid, setOf(me), true)
        val friends = FriendViewModel()
        friends.loadAll()
        repeat(50) { if (friends.followerLoader.uiState.value == null || friends.followingLoader.uiState.value == null) AppHost.settle(100) }
        val following = friends.followingLoader.uiState.value!!.friendList.map { it.user }
        assertEquals(listOf(friend.vid to true), following.map { it.vid to it.isFollowBy })
        assertEquals(listOf(friend.vid), friends.followerLoader.uiState.value!!.friendList.map { it.user.vid })

        // Unfollowed from the follow page's button; the lists loaded again no longer hold the friend as followed.
        assertEquals(true, AppHost.inSession { friends.followingLoader.followFriend(friend.vid, false) })
        assertEquals(emptySet<Long>(), api.state.following(me).keys)
        friends.loadAll()
        repeat(50) { if (friends.followingLoader.uiState.value!!.friendList.isNotEmpty()) AppHost.settle(100) }
        assertEquals(emptyList<Long>(), friends.followingLoader.uiState.value!!.friendList.map { it.user.vid })
    }

    @Test
    fun theSelectFriendRoutesPickHandsTheFollowedFriendToItsAction() {
        val friend = api.state.guestLogin("friend-device").first
        AppHost.online()
        AppHost.signInAsGuest()
        api.state.follow(getSessionOrNull()!!.vid, setOf(friend.vid), true)
        // A share keys its callback by a fresh request code and opens the picker with it.
        val picked = mutableListOf<Long>()
        val action = ++CallbackRegistry.nextRequestCode
        CallbackRegistry.handlers[action] = { _, vid -> picked += vid; false }
        AppHost.start(AppHost.link("wehear://selectFriend?selectFriendAction=$action"))
        val activity = AppHost.top() as MainActivity
        val page = activity.currentFragment as FriendGroupSelectFragment

        // The page's list, as React Native loads it (the bridge's httpGet), holds the followed friend.
        val list = buildJsonObject { put("path", "/friend/list"); put("standard", JsonObject(emptyMap())) }
        val listed = AppHost.inSession { BridgeMethodRegistry.eventMethods.getValue("httpGet").handle(list) }
        assertTrue("$listed", "${friend.vid}" in "$listed")

        // The friend tapped (the page's JS event RNShareToUser): the action gets the friend, the page closes.
        val pick = JavaOnlyMap.of("vid", friend.vid.toInt())
        CallNativeMethodWithoutCallback().onJSEvent(page, JavaOnlyMap.of("eventName", "RNShareToUser", "rnAppId", page.getRNAppId(), "data", pick))
        AppHost.settle(1000)
        assertEquals(listOf(friend.vid), picked)
        assertTrue(activity.isFinishing || activity.currentFragment !is FriendGroupSelectFragment)
    }

    @Test
    fun theMinePagesCountsAndAlbumsAreTheAccountsFollowsAndAlbums() {
        val friend = api.state.guestLogin("friend-device").first
        AppHost.online()
        AppHost.signInAsGuest()
        val me = getSessionOrNull()!!.vid
        api.state.follow(me, setOf(friend.vid), true)
        api.state.follow(friend.vid, setOf(me), true)
        val album = api.state.addAlbum("我的节目", "游客", "").apply { authorVid = me }
        // The mine page's refresh of the user's info (MineService.refreshUserInfo, GET /mine).
        val mine = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<MineService>()
        AppHost.inSession { mine.refreshUserInfo() }
        AppHost.settle(500)
        val info = mine.mineInfoLiveData.value!!
        assertEquals(1L to 1L, info.totalFollowingCount to info.totalFollowerCount)
        assertEquals(listOf(album.albumId), info.albumListInfo)
    }
}
