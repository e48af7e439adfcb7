// Stand-in for the app's own API server, which can't be had: its state, kept in memory for as long as the
// server runs (accounts and their sessions, users, account settings, push tokens, reports, the album catalogue,
// each account's subscriptions, review comments, chat messages and follows). ApiServer serves it.
package server

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

class ServerState {

    /** One account: a WeChat user (openId) or a guest of one device; skey and refreshToken are its session. */
    class Account(val vid: Long, var openId: String?, var guestDeviceId: String?) {
        var skey: String = ""
        var refreshToken: String = ""
        var wxAccessToken: String? = null
        var name: String = ""
        var avatar: String = ""
        var intro: String = ""
        var backgroundCover: String = ""
        var settings: JsonObject = JsonObject(emptyMap())
        var synckey: Long = 0L
        val pushTokens = LinkedHashMap<String, String>()
        /** Subscribed or cancelled albums by id, each with the version (subscribeVersion) of its last change. */
        val subscriptions = LinkedHashMap<String, Subscription>()
        /** The member tracks this account has paid for; the stand-in sells none (billing answers unpaid). */
        val paidTracks = LinkedHashSet<String>()
        /** The listening wallet: free seconds held, seconds listened this week, the exchange items taken. */
        var remainSeconds: Long = 0L
        var weeklyListenSeconds: Long = 0L
        val exchanged = LinkedHashSet<Long>()
        var subscribeVersion: Long = 0L
        val isGuest: Boolean get() = openId == null

        fun userJson(): JsonObject = buildJsonObject {
            put("vid", vid)
            put("name", name)
            put("nickName", name)
            put("avatar", avatar)
            put("intro", intro)
            put("backgroundCover", backgroundCover)
        }
    }

    /**
     * A track of an album: idx is its 1-based place; a member track (type 2) plays only once paid for; its audio
     * (bytes of [contentType]) is served at /media/<trackId>.
     */
    class Track(
        val trackId: String, val album: Album, val idx: Int, var title: String, val duration: Long,
        val memberOnly: Boolean, val audio: ByteArray, val contentType: String,
    ) {
        /** The track's transcript (its lyrics), one paragraph a line; none to start with. */
        @Volatile var text: String = ""
        /** False while a track the user added waits to be submitted. */
        var submitted = true
        /** A text track (type 1): the app reads its text out, synthesised by /aetts; false for an audio track. */
        var tts = false
        /** Its tags by name, each as /track/tagupdate sent it (name, category, scheme, utm). */
        val tags: MutableMap<String, JsonObject> = java.util.Collections.synchronizedMap(LinkedHashMap())
    }

    /** An album of the catalogue and its tracks in order; synckey moves on whenever the track list changes. */
    class Album(val albumId: String, val name: String, val authorName: String, val intro: String = "") {
        val tracks: MutableList<Track> = CopyOnWriteArrayList()
        var synckey: Long = 1L
        var updateTime: Long = System.currentTimeMillis() / 1000
        /** The account that publishes it (its podcaster, whose /mine lists it); 0 for the catalogue's own. */
        var authorVid: Long = 0L
        /** Its type as the app's AlbumType reads it: 0 normal, 1 text read out (TTS), 2 merged. */
        var type: Int = 0
    }

    /** The albums the server publishes, by id: three to start with, and those added later. */
    private val albums = LinkedHashMap(listOf(
        Album("3100001", "城南旧事", "林海音"),
        Album("3100002", "呼兰河传", "萧红"),
        Album("3100003", "边城", "沈从文"),
    ).associateBy { it.albumId })
    private var nextId = 1_000L

    /** Adds an album to the catalogue, without tracks. */
    @Synchronized
    fun addAlbum(name: String, authorName: String, intro: String): Album =
        Album("album_${nextId++}", name, authorName, intro).also { albums[it.albumId] = it }

    /** Adds a track at the end of the album; its track list changes, so the synckey moves on. */
    @Synchronized
    fun addTrack(
        album: Album, title: String, duration: Long, memberOnly: Boolean = false,
        audio: ByteArray = ByteArray(0), contentType: String = "audio/wav",
    ): Track =
        Track("track_${nextId++}", album, album.tracks.size + 1, title, duration, memberOnly, audio, contentType).also {
            album.tracks += it
            album.synckey++
            album.updateTime = System.currentTimeMillis() / 1000
            // Its subscribers' subscribe list sync hands on the album's new info.
            for (account in accounts.values) account.subscriptions[album.albumId]?.takeIf { s -> s.subscribed }?.version = ++account.subscribeVersion
        }

    /** A track list (a list the server curates): its name and its tracks, of any album, in order. */
    class TrackList(val trackListId: String, val name: String, val tracks: List<Track>)

    private val trackLists = LinkedHashMap<String, TrackList>()

    @Synchronized
    fun addTrackList(name: String, tracks: List<Track>): TrackList =
        TrackList("tracklist_${nextId++}", name, tracks).also { trackLists[it.trackListId] = it }

    @Synchronized
    fun trackList(trackListId: String): TrackList? = trackLists[trackListId]

    @Synchronized
    fun album(albumId: String): Album? = albums[albumId]

    /** The albums the account [vid] publishes. */
    @Synchronized
    fun albumsOf(vid: Long): List<Album> = albums.values.filter { it.authorVid == vid }

    @Synchronized
    fun track(trackId: String): Track? = albums.values.firstNotNullOfOrNull { a -> a.tracks.firstOrNull { it.trackId == trackId } }

    /** A voice room an account opened for one of its albums: its members by vid; status 5 once it is closed. */
    class Room(val roomId: String, val albumId: String, val title: String, val creator: Long, val createTime: Long) {
        @Volatile var status = 1
        @Volatile var duration = -1L
        val synckey = createTime
        val members: MutableSet<Long> = java.util.concurrent.CopyOnWriteArraySet()
        /** Each member's last reported status and its sync key, by vid. */
        val memberStatus: MutableMap<Long, Pair<Int, Long>> = ConcurrentHashMap()
    }

    private val rooms = LinkedHashMap<String, Room>()

    @Synchronized
    fun createRoom(account: Account, album: Album, title: String): Room =
        Room("room_${nextId++}", album.albumId, title, account.vid, System.currentTimeMillis() / 1000).also { rooms[it.roomId] = it }

    @Synchronized
    fun room(roomId: String): Room? = rooms[roomId]

    /** The rooms the account is in or created that are not closed. */
    @Synchronized
    fun rooms(vid: Long): List<Room> = rooms.values.filter { it.status != 5 && (it.creator == vid || vid in it.members) }

    /** Each account's friend-help gift of an album (its id, for the link the account shares), by (vid, albumId). */
    private val unlockGifts = LinkedHashMap<Pair<Long, String>, String>()

    /** The account's gift of the album: made on its first ask, the same one after. */
    @Synchronized
    fun unlockGift(vid: Long, albumId: String): String = unlockGifts.getOrPut(vid to albumId) { "gift_${nextId++}" }

    /**
     * A review: of an album, a track or a club, by the account [vid]; a review of type 3 on a track is one of the
     * track's comments. The accounts that like it; a deleted review is gone from every list.
     */
    class Review(
        val reviewId: String, val vid: Long, val type: Int, val text: String, val albumId: String?, val trackId: String?,
        val clubId: String?, val msBegin: Long, val createTime: Long,
    ) {
        val likedBy = LinkedHashSet<Long>()
        var deleted = false
    }

    private val reviews = LinkedHashMap<String, Review>()
    /** Moves on whenever a track comment is added, liked or deleted: the synckey of the comment lists. */
    private var reviewVersion = 0L

    @Synchronized
    fun addReview(vid: Long, type: Int, text: String, albumId: String?, trackId: String?, clubId: String? = null, msBegin: Long = 0L): Review =
        Review("review_${nextId++}", vid, type, text, albumId, trackId, clubId, msBegin, System.currentTimeMillis() / 1000).also {
            reviews[it.reviewId] = it
            reviewVersion++
        }

    @Synchronized
    fun review(reviewId: String): Review? = reviews[reviewId]?.takeUnless { it.deleted }

    /** The reviews the account [vid] wrote, in the order they were sent. */
    @Synchronized
    fun reviewsBy(vid: Long): List<Review> = reviews.values.filter { it.vid == vid && !it.deleted }

    /** The comments of a track in the order they were sent, and the synckey of that list. */
    @Synchronized
    fun trackComments(trackId: String): Pair<List<Review>, Long> =
        reviews.values.filter { it.type == 3 && it.trackId == trackId && !it.deleted } to reviewVersion

    /** The account likes (or no longer likes) the review: its like count, or null for no such review. */
    @Synchronized
    fun likeReview(vid: Long, reviewId: String, like: Boolean): Int? {
        val review = review(reviewId) ?: return null
        if (if (like) review.likedBy.add(vid) else review.likedBy.remove(vid)) reviewVersion++
        return review.likedBy.size
    }

    /** A comment on a review, or a reply to one of its comments (toCommentId, in the thread of parentCommentId). */
    class Comment(val commentId: String, val vid: Long, val reviewId: String, val text: String, val toCommentId: String?, val parentCommentId: String?) {
        val likedBy = LinkedHashSet<Long>()
        var deleted = false
    }

    private val comments = ArrayList<Comment>()

    @Synchronized
    fun addComment(vid: Long, reviewId: String, text: String, toCommentId: String?, parentCommentId: String?): Comment =
        Comment("comment_${nextId++}", vid, reviewId, text, toCommentId, parentCommentId).also { comments += it }

    /** The comments of a review, in the order they were sent. */
    @Synchronized
    fun comments(reviewId: String): List<Comment> = comments.filter { it.reviewId == reviewId && !it.deleted }

    /** The account likes (or no longer likes) a review's comment: its like count, or null for no such comment. */
    @Synchronized
    fun likeComment(vid: Long, commentId: String, like: Boolean): Int? {
        val comment = comments.find { it.commentId == commentId && !it.deleted } ?: return null
        if (like) comment.likedBy.add(vid) else comment.likedBy.remove(vid)
        return comment.likedBy.size
    }

    /** The account deletes its own comment on a review: false for no such comment of its. */
    @Synchronized
    fun deleteComment(vid: Long, commentId: String): Boolean {
        val comment = comments.find { it.commentId == commentId && it.vid == vid && !it.deleted } ?: return false
        comment.deleted = true
        return true
    }

    /** The accounts that like each track, by track id. */
    private val trackLikes = HashMap<String, LinkedHashSet<Long>>()

    /** The account likes (or no longer likes) the track: its like count, or null for no such track. */
    @Synchronized
    fun likeTrack(vid: Long, trackId: String, like: Boolean): Int? {
        if (track(trackId) == null) return null
        val likedBy = trackLikes.getOrPut(trackId, ::LinkedHashSet)
        if (like) likedBy.add(vid) else likedBy.remove(vid)
        return likedBy.size
    }

    /** The accounts that have opened each album's live, by album id. */
    private val liveListeners = HashMap<String, LinkedHashSet<Long>>()

    /** The account opens the album's live: how many accounts have opened it. */
    @Synchronized
    fun enterLive(vid: Long, albumId: String): Int = liveListeners.getOrPut(albumId, ::LinkedHashSet).run { add(vid); size }

    @Synchronized
    fun trackLikedBy(trackId: String): Set<Long> = trackLikes[trackId].orEmpty().toSet()

    /** Its author deletes a review; false for another account's review or no such review. */
    @Synchronized
    fun deleteReview(vid: Long, reviewId: String): Boolean {
        val review = review(reviewId)?.takeIf { it.vid == vid } ?: return false
        review.deleted = true
        reviewVersion++
        return true
    }

    /** A chat message [sender] sent [receiver]; chat ids grow with each message, and are the synckey of the chat lists. */
    class ChatMsg(val chatId: Long, val sender: Long, val receiver: Long, val type: Int, val content: JsonObject, val createTime: Long) {
        /** Whether the receiver has read it. */
        var isRead = false
        /** The synckey at which it was deleted; null while it is not. */
        var deletedAt: Long? = null
    }

    private val chatMsgs = ArrayList<ChatMsg>()

    @Synchronized
    fun sendChat(sender: Long, receiver: Long, type: Int, content: JsonObject): ChatMsg =
        ChatMsg(nextId++, sender, receiver, type, content, System.currentTimeMillis() / 1000).also { chatMsgs += it }

    /** The message is deleted; the chat lists report it from the next synckey on. */
    @Synchronized
    fun deleteChat(msg: ChatMsg) { msg.deletedAt = nextId++ }

    /** The messages the account [vid] sent or received, oldest first. */
    @Synchronized
    fun chats(vid: Long): List<ChatMsg> = chatMsgs.filter { it.sender == vid || it.receiver == vid }

    /** The account [vid] has read the messages [chatIds] that [sender] sent it. */
    @Synchronized
    fun readChats(vid: Long, sender: Long, chatIds: Set<Long>) =
        chatMsgs.filter { it.receiver == vid && it.sender == sender && it.chatId in chatIds }.forEach { it.isRead = true }

    /** Who follows whom: (follower, followed) and since when (seconds); the version moves on with each change. */
    private val follows = LinkedHashMap<Pair<Long, Long>, Long>()
    var followVersion = 1L
        private set

    /** The account [vid] follows (or no longer follows) each of [targets] that is an account. */
    @Synchronized
    fun follow(vid: Long, targets: Set<Long>, follow: Boolean) {
        for (target in targets.filter { it in accounts && it != vid }) {
            if (follow) follows.putIfAbsent(vid to target, System.currentTimeMillis() / 1000) else follows.remove(vid to target)
        }
        followVersion++
    }

    /** Those [vid] follows and those following [vid], each with the time the follow began. */
    @Synchronized
    fun following(vid: Long): Map<Long, Long> = follows.filterKeys { it.first == vid }.mapKeys { it.key.second }

    @Synchronized
    fun followers(vid: Long): Map<Long, Long> = follows.filterKeys { it.second == vid }.mapKeys { it.key.first }

    /** One album in an account's subscriptions: subscribed (or cancelled) at [time] (seconds), changed at [version]. */
    class Subscription(val albumId: String, var subscribed: Boolean, var time: Long, var version: Long)

    /** A report the app posted: the path, the vid of the session (0 without one) and the body as sent. */
    class Report(val path: String, val vid: Long, val body: String)

    private val random = SecureRandom()
    private var nextVid = 100_000_001L
    private val accounts = LinkedHashMap<Long, Account>()
    private val bySkey = HashMap<String, Account>()
    private val byRefreshToken = HashMap<String, Account>()

    val reports: MutableList<Report> = CopyOnWriteArrayList()

    /** The tokens /tts/token issued, which /aetts takes; and the texts /aetts synthesised, in order. */
    val ttsTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val ttsTexts: MutableList<String> = CopyOnWriteArrayList()

    /** Each call served, as "METHOD /path status". */
    val calls: MutableList<String> = CopyOnWriteArrayList()

    /** The feature switches /feature answers with; empty until someone sets them. */
    val features: MutableMap<String, JsonElement> = LinkedHashMap()

    /** A build of the app: what the update check tells of it (noticeType 1: offer it) and its package. */
    class Release(val version: String, val versionCode: Int, val description: String, val noticeType: Int, val apk: ByteArray)

    /** The newest build published, which the update check answers with and /download/ serves; null: none. */
    @Volatile
    var release: Release? = null

    /** A React Native bundle: its key and version, its package (the zip the app unpacks), the versions it rolls back. */
    class Bundle(val key: String, val version: Int, val zip: ByteArray, val rollback: List<Int> = emptyList()) {
        val md5: String get() = MessageDigest.getInstance("MD5").digest(zip).joinToString("") { "%02x".format(it) }
    }

    /** The bundle published, which the bundle check answers with and /bundles/ serves; null: none. */
    @Volatile
    var bundle: Bundle? = null

    /** The fonts published on the font host, by package name (e.g. "SourceHanSerifCN-Bold.zip"): each a zip of the font file. */
    val fonts: MutableMap<String, ByteArray> = ConcurrentHashMap()

    /** The offline TTS models published on the model host, by package name (e.g. "wxtts_6.zip"): each a zip of the model's files. */
    val ttsModels: MutableMap<String, ByteArray> = ConcurrentHashMap()

    /** The pictures on the image host, by file name (e.g. "cover.png"). */
    val images: MutableMap<String, ByteArray> = ConcurrentHashMap()

    /** Subscribes to (or cancels) a catalogue album; answers false for an unknown album. */
    @Synchronized
    fun subscribe(account: Account, albumId: String, subscribed: Boolean): Boolean {
        if (albumId !in albums) return false
        val version = ++account.subscribeVersion
        val time = System.currentTimeMillis() / 1000
        val entry = account.subscriptions.getOrPut(albumId) { Subscription(albumId, subscribed, time, version) }
        entry.subscribed = subscribed
        entry.time = time
        entry.version = version
        return true
    }

    /**
     * The subscription changes after [synckey] (from 0: the albums subscribed now), oldest first, at most [count];
     * and the synckey to ask from next (the version of the last change given).
     */
    @Synchronized
    fun subscriptionsSince(account: Account, synckey: Long, count: Int): Triple<List<Subscription>, Boolean, Long> {
        val changed = account.subscriptions.values.filter { it.version > synckey && (synckey > 0 || it.subscribed) }.sortedBy { it.version }
        val page = changed.take(count)
        val next = if (page.size < changed.size) page.last().version else maxOf(synckey, account.subscribeVersion)
        return Triple(page, page.size < changed.size, next)
    }

    /** A temporary object storage credential issued to the account [vid] to put one object at [objectName]. */
    class CosGrant(
        val vid: Long, val bucket: String, val region: String, val objectName: String,
        val secretId: String, val secretKey: String, val token: String, val startTime: Long, val expiredTime: Long,
    )

    /** The object storage credentials issued, oldest first. */
    val cosGrants: MutableList<CosGrant> = CopyOnWriteArrayList()

    /** Issues a credential for half an hour to put one object of [fileType] under the upload's [mode], for [vid] (0: none). */
    @Synchronized
    fun grantCos(vid: Long, mode: String, fileType: String): CosGrant {
        val now = System.currentTimeMillis() / 1000
        return CosGrant(vid, "wehear-1250000000", "ap-guangzhou", "$mode/$vid/${token()}.$fileType", token(), token(), token(), now, now + 1800)
            .also { cosGrants += it }
    }

    @Synchronized
    fun account(vid: Long): Account? = accounts[vid]

    /** The account of a request's vid and skey headers, when that session is current. */
    @Synchronized
    fun session(vid: Long?, skey: String?): Account? {
        val account = bySkey[skey ?: return null] ?: return null
        return if (vid == null || account.vid == vid) account else null
    }

    /**
     * A WeChat login: the code names the WeChat user (the same code gives the same openId), who gets an
     * account on the first login. A guest (guestVid) logging in with WeChat for the first time keeps its vid.
     * Returns the account and whether it was created now.
     */
    @Synchronized
    fun wechatLogin(code: String, guestVid: Long): Pair<Account, Boolean> {
        val openId = "o" + sha1(code).substring(0, 27)
        accounts.values.firstOrNull { it.openId == openId }?.let { return newSession(it) to false }
        val guest = accounts[guestVid]?.takeIf { it.isGuest }
        val account = guest ?: Account(nextVid++, null, null).also { accounts[it.vid] = it }
        account.openId = openId
        account.guestDeviceId = null
        account.name = "wx_" + openId.takeLast(6)
        account.wxAccessToken = token()
        return newSession(account) to (guest == null)
    }

    /** A guest login: one guest account per device id. */
    @Synchronized
    fun guestLogin(deviceId: String): Pair<Account, Boolean> {
        accounts.values.firstOrNull { it.guestDeviceId == deviceId }?.let { return newSession(it) to false }
        val account = Account(nextVid++, null, deviceId)
        account.name = "游客"
        accounts[account.vid] = account
        return newSession(account) to true
    }

    /** A refresh: a known refresh token gives a new session (new skey and refresh token), else null. */
    @Synchronized
    fun refresh(refreshToken: String): Account? {
        val account = byRefreshToken[refreshToken] ?: return null
        return newSession(account)
    }

    /** Merges the given account settings into the stored ones; the synckey moves on by one. */
    @Synchronized
    fun updateSettings(account: Account, changed: JsonObject): Long {
        account.settings = JsonObject(account.settings + changed.filterKeys { it != "synckey" })
        account.synckey++
        return account.synckey
    }

    /**
     * Teens mode (parentalControl) is turned on with a password of digits and off only with that password:
     * the teens error of a change (-2923 a password not of digits, -2921 a wrong password), 0 when it may be made.
     */
    @Synchronized
    fun teensModeError(account: Account, changed: JsonObject): Int {
        val on = (changed["parentalControl"] as? JsonPrimitive)?.booleanOrNull ?: return 0
        val password = (changed["parentalControlPwd"] as? JsonPrimitive)?.contentOrNull
        val stored = account.settings["parentalControlPwd"] as? JsonPrimitive
        val isOn = (account.settings["parentalControl"] as? JsonPrimitive)?.booleanOrNull == true
        return when {
            password.isNullOrEmpty() || !password.all { it.isDigit() } -> -2923
            !on && isOn && password != stored?.contentOrNull -> -2921
            else -> 0
        }
    }

    // Membership: the price rows the member page offers (two to start with, and those added), and the member
    // periods each account has paid for. This stand-in takes no payment (billing answers unpaid), so none is
    // added by a call: an account is a member only while a period added with addMemberPeriod runs.
    class MemberPrice(val productId: String, val name: String, val price: Long, val months: Int, val canAutoRenewable: Boolean = false)
    class MemberPeriod(val vid: Long, val name: String, val price: Long, val time: Long, val endTime: Long)

    val memberPrices: MutableList<MemberPrice> = CopyOnWriteArrayList(listOf(
        MemberPrice("member_month_auto", "连续包月", 1500, 1, canAutoRenewable = true),
        MemberPrice("member_year", "12个月", 16800, 12),
    ))
    private val memberPeriods = ArrayList<MemberPeriod>()

    /** The member rights the member page lists: what a member has, beside what a non-member has (none to start with). */
    class MemberRight(val right: String, val limit: String)

    val memberRights: MutableList<MemberRight> = CopyOnWriteArrayList()

    /** A paid member period of [months] (30 days each) for the account, from the end of its current one. */
    @Synchronized
    fun addMemberPeriod(account: Account, price: MemberPrice): MemberPeriod {
        val now = System.currentTimeMillis() / 1000
        val start = maxOf(now, memberEndTime(account))
        return MemberPeriod(account.vid, price.name, price.price, now, start + price.months * 30L * 24 * 3600).also { memberPeriods += it }
    }

    /** The account's member periods, newest first. */
    @Synchronized
    fun memberPeriods(account: Account): List<MemberPeriod> = memberPeriods.filter { it.vid == account.vid }.reversed()

    /** When the account's membership ends (seconds), 0 when it never had one. */
    @Synchronized
    fun memberEndTime(account: Account): Long = memberPeriods.filter { it.vid == account.vid }.maxOfOrNull { it.endTime } ?: 0L

    // The week's exchange items of the listening wallet: an account that listened needSeconds this week takes
    // an item once, for exchangeSeconds of free listening.
    class SyvoDexItem(val idx: Long, val needSeconds: Long, val exchangeSeconds: Long)

    val syvoDexItems: MutableList<SyvoDexItem> = CopyOnWriteArrayList()

    /** Item idx exchanged for the account: false when there is no such item, it is taken or not yet earned. */
    @Synchronized
    fun exchange(account: Account, idx: Long): Boolean {
        val item = syvoDexItems.firstOrNull { it.idx == idx } ?: return false
        if (idx in account.exchanged || account.weeklyListenSeconds < item.needSeconds) return false
        account.exchanged += idx
        account.remainSeconds += item.exchangeSeconds
        return true
    }

    @Synchronized
    fun <T> edit(account: Account, block: (Account) -> T): T = block(account)

    private fun newSession(account: Account): Account {
        bySkey.remove(account.skey)
        byRefreshToken.remove(account.refreshToken)
        account.skey = token()
        account.refreshToken = token()
        bySkey[account.skey] = account
        byRefreshToken[account.refreshToken] = account
        return account
    }

    private fun token(): String {
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    companion object {
        fun sha1(text: String): String =
            MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        fun userAgreement(account: Account): Boolean =
            (account.settings["userAgreement"] as? JsonPrimitive)?.content == "true"
    }
}
