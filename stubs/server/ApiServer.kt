// Stand-in for the app's own API server, which can't be had: a small HTTP server on 127.0.0.1 (a free port)
// serving the calls of the app's start and login path from the in-memory ServerState, so that what a call
// writes a later call reads back. The start runner starts it and sets the system property wehear.server to
// its url; app.bonus.EndPointUrls routes the app's requests there when that property is set.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

class ApiServer private constructor(private val http: HttpServer, val state: ServerState) {

    /** The base url of this server, e.g. http://127.0.0.1:41234 */
    val url: String get() = "http://127.0.0.1:${http.address.port}"

    fun stop() = http.stop(0)

    /** One request: the method, the path, the query, the headers the app's interceptors add, the body. */
    class Call(val method: String, val path: String, val query: Map<String, String>, val vid: Long?, val skey: String?, val body: String) {
        val json: JsonObject by lazy {
            runCatching { Json.parseToJsonElement(body).jsonObject }.getOrElse { throw BadRequest("body is not a JSON object") }
        }

        fun string(key: String): String? = (json[key] as? JsonPrimitive)?.contentOrNull

        /** The form field of an application/x-www-form-urlencoded body. */
        fun form(key: String): String? = parseQuery(body)[key]
    }

    class BadRequest(message: String) : Exception(message)

    private class Reply(val status: Int, val json: JsonElement)

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val gzip = exchange.requestHeaders.getFirst("Content-Encoding") == "gzip"
            val raw = exchange.requestBody.readBytes()
            // A gzip body (the event bus batch) holds binary events: kept one char a byte.
            val body = if (gzip) String(GZIPInputStream(raw.inputStream()).readBytes(), Charsets.ISO_8859_1) else String(raw, Charsets.UTF_8)
            val call = Call(
                exchange.requestMethod,
                exchange.requestURI.rawPath,
                parseQuery(exchange.requestURI.rawQuery),
                exchange.requestHeaders.getFirst("vid")?.toLongOrNull(),
                exchange.requestHeaders.getFirst("skey"),
                body
            )
            route(call)
        } catch (e: BadRequest) {
            Reply(400, error(-1, e.message ?: "bad request"))
        } catch (e: IOException) {
            Reply(400, error(-1, e.toString()))
        } catch (e: RuntimeException) {
            Reply(500, error(-1, e.toString()))
        }
        state.calls.add("${exchange.requestMethod} ${exchange.requestURI.rawPath} ${reply.status}")
        val out = reply.json.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    private fun route(call: Call): Reply = when ("${call.method} ${call.path}") {
        "POST /login" -> login(call)
        "POST /guestLogin" -> {
            val deviceId = call.string("deviceId")?.takeIf { it.isNotBlank() } ?: throw BadRequest("deviceId is needed")
            val (account, created) = state.guestLogin(deviceId)
            ok(loginInfo(account, created))
        }
        // The QR code login asks for its ticket before anyone is signed in.
        "GET /wxticket" -> {
            val nonce = call.query["nonceStr"] ?: throw BadRequest("nonceStr is needed")
            val timeStamp = (System.currentTimeMillis() / 1000).toString()
            ok(buildJsonObject {
                put("timeStamp", timeStamp)
                put("signature", ServerState.sha1("nonceStr=$nonce&timestamp=$timeStamp"))
                put("expires_in", 7200)
            })
        }
        "GET /mine" -> withSession(call) { account ->
            ok(buildJsonObject {
                put("userInfo", account.userJson())
                put("albumListInfo", JsonArray(state.albumsOf(account.vid).map { buildJsonObject { put("albumInfo", albumJson(it)) } }))
                put("albumListNewSum", 0)
                put("totalFollowerCount", state.followers(account.vid).size)
                put("totalFollowingCount", state.following(account.vid).size)
                put("syvoDexInfo", syvoDexJson(account))
            })
        }
        "POST /mine/update" -> withSession(call) { account ->
            state.edit(account) {
                call.string("name")?.let { name -> it.name = name }
                call.string("intro")?.let { intro -> it.intro = intro }
                call.string("backgroundCover")?.let { cover -> it.backgroundCover = cover }
            }
            ok(buildJsonObject { put("succ", 1) })
        }
        // A picture upload; an avatar's (type wrtsavatar) becomes the user's avatar, at a url named by its content.
        "POST /upload" -> withSession(call) { account ->
            if (call.body.isEmpty()) throw BadRequest("a picture is needed")
            val picture = "$url/upload/${ServerState.sha1(call.body)}.jpg"
            if (call.query["type"] == "wrtsavatar") state.edit(account) { it.avatar = picture }
            ok(buildJsonObject { put("url", picture) })
        }
        "GET /profile/user" -> withSession(call) {
            val user = call.query["userVid"]?.toLongOrNull()?.let { vid -> state.account(vid) }
            if (user == null) Reply(404, error(-1, "no such user")) else ok(buildJsonObject { put("userInfo", user.userJson()) })
        }
        "GET /config" -> withSession(call) { account -> ok(buildJsonObject { put("accountsets", settings(account)) }) }
        "POST /updateconfig" -> withSession(call) { account ->
            val changed = call.json["accountsets"] as? JsonObject ?: throw BadRequest("accountsets is needed")
            val teensError = state.teensModeError(account, changed)
            if (teensError != 0) return@withSession ok(buildJsonObject { put("succ", 0); put("tennErr", teensError) })
            val synckey = state.updateSettings(account, changed)
            ok(buildJsonObject { put("succ", 1); put("tennErr", 0); put("synckey", synckey) })
        }
        "POST /updateConfig" -> withSession(call) { account ->
            val deviceId = call.string("deviceId") ?: throw BadRequest("deviceId is needed")
            state.edit(account) {
                val bind = call.string("deviceToken")
                val unbind = call.string("disDeviceToken")
                when {
                    bind != null -> it.pushTokens[deviceId] = bind
                    unbind != null && it.pushTokens[deviceId] == unbind -> it.pushTokens.remove(deviceId)
                    unbind == null -> throw BadRequest("deviceToken or disDeviceToken is needed")
                }
            }
            ok(buildJsonObject { put("succ", 1) })
        }
        "GET /subscribe/list" -> withSession(call) { account ->
            if (call.query["getTotalCount"] == "1") {
                val total = synchronized(state) { account.subscriptions.values.count { it.subscribed } }
                return@withSession ok(buildJsonObject { put("totalCount", total) })
            }
            val synckey = call.query["synckey"]?.toLongOrNull() ?: 0L
            val count = call.query["count"]?.toIntOrNull() ?: Int.MAX_VALUE
            val (items, more, next) = state.subscriptionsSince(account, synckey, count)
            ok(buildJsonObject {
                put("items", JsonArray(items.map { sub ->
                    buildJsonObject {
                        put("itemId", sub.albumId)
                        put("type", 1)
                        put("flag", if (sub.subscribed) 1 else 2)
                        put("subscribeTime", sub.time)
                        if (sub.subscribed) put("albumInfo", albumJson(state.album(sub.albumId)!!))
                    }
                }))
                put("hasmore", more)
                put("synckey", next)
            })
        }
        "POST /subscribe/update" -> withSession(call) { account ->
            val items = call.json["items"] as? JsonArray ?: throw BadRequest("items is needed")
            val done = items.all { item ->
                val o = item.jsonObject
                val flag = (o["flag"] as? JsonPrimitive)?.contentOrNull
                val albumId = (o["itemId"] as? JsonPrimitive)?.contentOrNull ?: throw BadRequest("itemId is needed")
                if (flag != "add" && flag != "cancel") throw BadRequest("flag is add or cancel")
                state.subscribe(account, albumId, flag == "add")
            }
            val count = synchronized(state) { account.subscriptions.values.count { it.subscribed } }
            ok(buildJsonObject { put("succ", done); put("subscribeCnt", count) })
        }
        // A temporary credential to put one object of the file type into object storage (COS), and where: the
        // bucket, region and object name issued to the account. No PicHost: the object's url is where storage put it.
        "GET /tscos/getcredential" -> withSession(call) { account ->
            val grant = state.grantCos(account.vid, call.query["mode"] ?: throw BadRequest("mode is needed"), call.query["filetype"] ?: throw BadRequest("filetype is needed"))
            ok(buildJsonObject {
                put("ObjectName", grant.objectName); put("PicHost", ""); put("ServerTime", grant.startTime)
                put("bucket", grant.bucket); put("region", grant.region)
                put("Response", buildJsonObject {
                    put("Credentials", buildJsonObject { put("TmpSecretId", grant.secretId); put("TmpSecretKey", grant.secretKey); put("Token", grant.token) })
                    put("Expiration", java.time.Instant.ofEpochSecond(grant.expiredTime).toString()); put("ExpiredTime", grant.expiredTime)
                    put("RequestId", grant.secretId)
                })
            })
        }
        // The ticket for a log upload: an object storage credential and where to put the log, sealed with the key the
        // app opens it with (AES-CBC, the key its own IV, as app.report.CosUploader reads it).
        "GET /river/tik" -> {
            val grant = state.grantCos(state.session(call.vid, call.skey)?.vid ?: 0L, "log", "log")
            val info = buildJsonObject {
                put("secret_id", grant.secretId); put("secret_key", grant.secretKey); put("secret_token", grant.token)
                put("start_time", grant.startTime); put("expired_time", grant.expiredTime)
                put("bucket", grant.bucket.substringBeforeLast('-')); put("appuin", grant.bucket.substringAfterLast('-'))
                put("region", grant.region); put("path", grant.objectName)
            }
            val key = javax.crypto.spec.SecretKeySpec(LOG_TICKET_KEY, "AES")
            val cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(javax.crypto.Cipher.ENCRYPT_MODE, key, javax.crypto.spec.IvParameterSpec(LOG_TICKET_KEY)) }
            ok(buildJsonObject { put("stamp", java.util.Base64.getEncoder().encodeToString(cipher.doFinal(info.toString().toByteArray()))) })
        }
        "GET /feature" -> ok(buildJsonObject { put("errorCode", 0); put("features", JsonObject(synchronized(state.features) { state.features.toMap() })) })
        "POST /rtl/l", "POST /report/comm", "POST /report/listen" -> report(call, buildJsonObject { put("succ", 1) })
        "POST /hera/chlog" -> report(call, JsonObject(emptyMap()))
        "POST /river/batch" -> report(call, buildJsonObject { put("err_code", 0); put("msg", "ok") })
        "POST /river/single" -> {
            if (call.form("content") == null) throw BadRequest("content is needed")
            report(call, buildJsonObject { put("err_code", 0); put("msg", "ok") })
        }
        "GET /river/config" -> ok(buildJsonObject { put("batch_interval", 60); put("instant_reports", JsonArray(emptyList())) })
        // The build published in the state (none: version code 0); no hot patch is published.
        "GET /test-flight/query" -> ok(buildJsonObject {
            put("errCode", 0); put("errMsg", "")
            val release = state.release
            put("versionCode", release?.versionCode ?: 0); put("version", release?.version ?: "")
            if (release != null) {
                put("URL", "$url/download/${release.versionCode}.apk"); put("description", release.description); put("noticeType", release.noticeType)
            }
        })
        "GET /feconfig/android/patch" -> ok(buildJsonObject { put("Succ", true); put("Revert", false) })
        "GET /feconfig/wehear/getBundles" -> ok(buildJsonObject {
            put("succ", 1)
            put("result", JsonArray(listOfNotNull(state.bundle?.let { bundle ->
                buildJsonObject {
                    put("Key", bundle.key); put("BundleVersion", bundle.version); put("MD5", bundle.md5)
                    put("BundleURL", "$url/bundles/${bundle.key}_${bundle.version}.zip")
                    put("Rollback", JsonArray(bundle.rollback.map { JsonPrimitive(it) }))
                }
            })))
        })
        "GET /album/info" -> withSession(call) { account ->
            val album = state.album(call.query["albumId"].orEmpty()) ?: return@withSession Reply(404, error(-1, "no such album"))
            ok(buildJsonObject { put("albumInfo", albumJson(album)); put("albumInfoExtra", albumExtraJson(album, account)); put("users", JsonArray(emptyList())) })
        }
        "GET /album/list" -> withSession(call) { account -> trackPage(call, account) }
        // Each asked album's time of its last content change (the srcMtime of its info).
        "POST /album/updatetime" -> withSession(call) {
            val ids = (call.json["albums"] as? JsonArray ?: throw BadRequest("albums is needed")).mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
            ok(buildJsonObject { put("items", JsonArray(ids.mapNotNull { state.album(it) }.map { buildJsonObject { put("albumid", it.albumId); put("updateTime", it.updateTime) } })) })
        }
        // The account's last playback, of any of its devices: the last item of its last listening report.
        "GET /cloud/progress" -> withSession(call) { account ->
            val item = state.reports.lastOrNull { it.path == "/report/listen" && it.vid == account.vid }
                ?.let { (Json.parseToJsonElement(it.body).jsonObject["albumIds"] as? JsonArray)?.lastOrNull()?.jsonObject }
            val track = item?.let { state.track((it["trackId"] as? JsonPrimitive)?.contentOrNull.orEmpty()) } ?: return@withSession ok(buildJsonObject { put("synckey", 0) })
            ok(buildJsonObject {
                put("albumInfo", albumJson(track.album))
                put("albumInfoExtra", JsonObject(albumExtraJson(track.album, account) + mapOf("trackId" to JsonPrimitive(track.trackId), "trackProgress" to item.getValue("trackProgress"))))
                put("trackInfo", trackJson(track))
                put("paidTracks", paidTracks(track.album.tracks, account))
                put("deviceId", item["deviceId"] ?: JsonPrimitive(""))
                put("synckey", 1)
            })
        }
        // A track list: its items, their tracks and albums, and the tracks this account may play.
        "GET /tracklist/list" -> withSession(call) { account ->
            val list = state.trackList(call.query["tracklistId"].orEmpty()) ?: return@withSession Reply(404, error(-1, "no such track list"))
            ok(buildJsonObject {
                put("synckey", 1)
                put("tracklist", buildJsonObject {
                    put("tracklistId", list.trackListId); put("name", list.name); put("version", 1)
                    put("trackItems", JsonArray(list.tracks.map { buildJsonObject { put("trackId", it.trackId); put("albumId", it.album.albumId) } }))
                })
                put("tracklistExtra", buildJsonObject { put("tracklistId", list.trackListId) })
                put("tracks", JsonArray(list.tracks.map { buildJsonObject { put("trackInfo", trackJson(it)); put("trackInfoExtra", trackExtraJson(it, account)) } }))
                put("albumInfos", JsonArray(list.tracks.map { it.album }.distinct().map { buildJsonObject { put("albumInfo", albumJson(it)); put("albumInfoExtra", albumExtraJson(it, account)) } }))
                put("paidTracks", paidTracks(list.tracks, account))
                put("users", JsonArray(emptyList()))
            })
        }
        // Where the account last listened: in an album, the last item its devices reported there (/report/listen), the
        // device named by the hash the app makes of its id; in a track list, whose listening isn't kept, its first track at 0.
        "GET /track/lastprogress" -> withSession(call) { account ->
            call.query["albumId"]?.let { albumId ->
                val item = state.reports.filter { it.path == "/report/listen" && it.vid == account.vid }
                    .flatMap { (Json.parseToJsonElement(it.body).jsonObject["albumIds"] as JsonArray).map { i -> i.jsonObject } }
                    .lastOrNull { (it["albumId"] as? JsonPrimitive)?.contentOrNull == albumId } ?: return@withSession Reply(404, error(-1, "no listening in this album"))
                val deviceId = (item["deviceId"] as JsonPrimitive).content
                return@withSession ok(buildJsonObject {
                    put("trackId", item["trackId"]!!); put("albumId", albumId); put("progress", item["trackProgress"]!!)
                    put("lastListenTime", item["timestamp"]!!); put("listenTime", item["listenTime"]!!)
                    put("hashDeviceId", deviceId.fold(0) { h, c -> h * 131 + c.code } and 0x7FFFFFFF)
                })
            }
            val first = state.trackList(call.query["tracklistId"].orEmpty())?.tracks?.firstOrNull() ?: return@withSession Reply(404, error(-1, "no such track list"))
            ok(buildJsonObject { put("trackId", first.trackId); put("albumId", first.album.albumId); put("progress", 0); put("tracklistVersion", 1) })
        }
        // An album's live: its title and the accounts that have opened it; its programme is recommended from the album's tracks.
        "GET /live/info" -> withSession(call) { account ->
            val album = state.album(call.query["albumId"].orEmpty()) ?: return@withSession Reply(404, error(-1, "no such album"))
            val listeners = state.enterLive(account.vid, album.albumId)
            ok(buildJsonObject { put("liveInfo", buildJsonObject { put("state", 1); put("title", album.name); put("onlineUserCount", listeners); put("totalListenCnt", listeners) }) })
        }
        "POST /live/report" -> report(call, buildJsonObject { put("succ", 1) })
        "GET /recommend/tracks" -> withSession(call) {
            val album = state.album(call.query["albumId"].orEmpty()) ?: return@withSession Reply(404, error(-1, "no such album"))
            val tracks = album.tracks.take(call.query["count"]?.toIntOrNull() ?: 5)
            ok(buildJsonObject {
                put("albums", JsonArray(listOf(albumJson(album))))
                put("recommendTrackList", JsonArray(tracks.map { buildJsonObject { put("albumId", album.albumId); put("trackInfo", trackJson(it)) } }))
                put("users", JsonArray(emptyList()))
            })
        }
        "GET /track/info" -> withSession(call) { account ->
            val track = state.track(call.query["trackId"].orEmpty()) ?: return@withSession Reply(404, error(-1, "no such track"))
            ok(buildJsonObject { put("trackInfo", trackJson(track)); put("trackInfoExtra", trackExtraJson(track, account)); put("users", JsonArray(emptyList())) })
        }
        // A member track unlocked with friends' help: preShare gives the account's gift of the album, whose link it shares
        // (friends help on the gift's web page, which isn't served: no helper is counted or named).
        "POST /track/unlock" -> withSession(call) { account ->
            if (call.string("opt") != "preShare") throw BadRequest("opt preShare is the one served")
            val album = state.album(call.string("albumId").orEmpty()) ?: return@withSession Reply(404, error(-1, "no such album"))
            ok(buildJsonObject { put("giftId", state.unlockGift(account.vid, album.albumId)) })
        }
        // A track liked (isLike true or 1) or no longer liked by the account: the track's like count.
        "POST /track/like" -> withSession(call) { account ->
            val like = call.string("isLike") ?: throw BadRequest("isLike is needed")
            val count = state.likeTrack(account.vid, call.string("trackId") ?: throw BadRequest("trackId is needed"), like == "true" || like == "1")
                ?: return@withSession Reply(404, error(-1, "no such track"))
            ok(buildJsonObject { put("totalLikeCount", count) })
        }
        // Where a track's audio is (to play it, and for WeChat's music share of it): this server's /media/<trackId>.
        "GET /getplayinfo", "GET /wxshare/geturl" -> withSession(call) {
            val track = state.track(call.query["trackId"] ?: "") ?: return@withSession Reply(404, error(-1, "no such track"))
            ok(buildJsonObject { put("url", "$url/media/${track.trackId}"); put("type", 0) })
        }
        // Membership: the account's member state (a member while a paid period runs), its price rows and its
        // purchase history (the paid periods, newest first).
        "GET /pay/memberinfo" -> withSession(call) { account ->
            val now = System.currentTimeMillis() / 1000
            val end = state.memberEndTime(account)
            ok(buildJsonObject {
                put("isMember", end > now)
                put("expiresIn", maxOf(0L, end - now))
                if (end > 0) put("endTime", end)
            })
        }
        "GET /pay/memberpriceinfo" -> withSession(call) {
            ok(buildJsonObject {
                put("items", JsonArray(state.memberPrices.map { p ->
                    buildJsonObject {
                        put("productId", p.productId)
                        put("name", p.name)
                        put("price", p.price)
                        put("months", p.months)
                        put("canAutoRenewable", p.canAutoRenewable)
                    }
                }))
                put("rightsInfo", JsonArray(state.memberRights.map { r -> buildJsonObject { put("right", r.right); put("limit", r.limit) } }))
            })
        }
        "GET /pay/memberhistory" -> withSession(call) { account ->
            val periods = state.memberPeriods(account)
            ok(buildJsonObject {
                put("history", JsonArray(periods.map { p ->
                    buildJsonObject { put("name", p.name); put("price", p.price); put("time", p.time) }
                }))
                put("synckey", periods.maxOfOrNull { it.time } ?: 0L)
                put("total", periods.size)
            })
        }
        // The listening wallet and the week's exchange items; an item exchanged adds its free seconds once.
        "GET /syvodex/info" -> withSession(call) { account -> ok(syvoDexJson(account)) }
        "POST /syvodex/exchange" -> withSession(call) { account ->
            val idx = call.string("idx")?.toLongOrNull() ?: throw BadRequest("idx is needed")
            if (state.exchange(account, idx)) ok(buildJsonObject { put("succ", 1) }) else Reply(400, error(-1, "not exchangeable"))
        }
        // Reviews and the comments of a track (a review of type 3 on the track), with their likes.
        "POST /review/add" -> withSession(call) { account ->
            val type = (call.json["reviewType"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: throw BadRequest("reviewType is needed")
            val text = ((call.json["content"] as? JsonObject)?.get("text") as? JsonPrimitive)?.contentOrNull ?: throw BadRequest("content is needed")
            val trackId = call.string("trackId")
            if (trackId != null && state.track(trackId) == null) return@withSession Reply(404, error(-1, "no such track"))
            val msBegin = ((call.json["trackPosInfo"] as? JsonObject)?.get("absTime") as? JsonPrimitive)?.longOrNull ?: 0L
            val review = state.addReview(account.vid, type, text, call.string("albumId"), trackId, call.string("clubId"), msBegin)
            ok(buildJsonObject { put("reviewId", review.reviewId); put("createTime", review.createTime); review.clubId?.let { put("clubId", it) } })
        }
        // A comment on a review, or a reply to one of its comments: its id and the review's comment count.
        "POST /review/comment" -> withSession(call) { account ->
            val reviewId = call.string("reviewId") ?: throw BadRequest("reviewId is needed")
            val text = ((call.json["content"] as? JsonObject)?.get("text") as? JsonPrimitive)?.contentOrNull ?: throw BadRequest("content is needed")
            val toCommentId = call.string("toCommentId")
            if (state.review(reviewId) == null || (toCommentId != null && state.comments(reviewId).none { it.commentId == toCommentId })) {
                return@withSession Reply(404, error(-1, "no such review or comment"))
            }
            val comment = state.addComment(account.vid, reviewId, text, toCommentId, call.string("parentCommentId"))
            ok(buildJsonObject { put("commentId", comment.commentId); put("commentsCount", state.comments(reviewId).size) })
        }
        "GET /review/comments" -> withSession(call) { account ->
            val trackId = call.query["trackId"] ?: throw BadRequest("trackId is needed")
            val synckey = call.query["synckey"]?.toLongOrNull() ?: 0L
            val (comments, version) = state.trackComments(trackId)
            val changed = synckey < version
            ok(buildJsonObject {
                put("clearAll", changed)
                put("comments", JsonArray(if (changed) comments.map { commentJson(it, account) } else emptyList()))
                put("delComments", JsonArray(emptyList()))
                put("synckey", version)
                put("users", JsonArray(if (changed) comments.map { it.vid }.distinct().mapNotNull { state.account(it)?.userJson() } else emptyList()))
            })
        }
        // A track's transcript: its text, and each line's place in the text and in the track's time (an equal share).
        "GET /track/text" -> withSession(call) {
            val track = state.track(call.query["trackId"].orEmpty()) ?: return@withSession Reply(404, error(-1, "no such track"))
            val lines = track.text.split('\n').filter { it.isNotEmpty() }
            var pos = 0
            val posInfo = lines.mapIndexed { i, line ->
                val begin = track.text.indexOf(line, pos).also { pos = it + line.length }
                buildJsonObject {
                    put("ms_begin", track.duration * i / lines.size); put("ms_end", track.duration * (i + 1) / lines.size)
                    put("pos_begin", begin); put("pos_end", pos)
                }
            }
            ok(buildJsonObject { put("synckey", track.album.synckey); put("text", track.text); put("posInfo", JsonArray(posInfo)) })
        }
        // Text-to-speech: a token for the synthesis, and a text synthesised into a WAV (a tone, 100 ms a character);
        // an unknown token answers ret 13, on which the app asks for a new one.
        "GET /tts/token" -> withSession(call) { ok(buildJsonObject { put("token", ServerState.sha1("tts:${it.skey}").also { t -> state.ttsTokens += t }) }) }
        "POST /aetts" -> {
            val text = call.string("text_utf8") ?: throw BadRequest("text_utf8 is needed")
            val known = call.string("token") in state.ttsTokens
            if (known) state.ttsTexts += text
            ok(buildJsonObject {
                put("baseResponse", buildJsonObject { put("ret", if (known) 0 else 13); put("msg", if (known) "" else "token expired") })
                if (known) { put("audio_format", "wav"); put("audio_data", java.util.Base64.getEncoder().encodeToString(toneWav(text.length * 100))) }
            })
        }
        "GET /review/recommendconds" -> withSession(call) { ok(buildJsonObject { put("recommendConds", JsonArray(emptyList())) }) }
        // A review's comment (isUnlike, its likesCount), or a track comment, which is a review (isLike, its likeCount).
        "POST /review/commentlike" -> withSession(call) { account ->
            call.string("isUnlike")?.let { unlike ->
                val count = state.likeComment(account.vid, call.string("commentId").orEmpty(), unlike == "0")
                    ?: return@withSession Reply(404, error(-1, "no such comment"))
                return@withSession ok(buildJsonObject { put("likesCount", count) })
            }
            val like = call.string("isLike") ?: throw BadRequest("isLike is needed")
            val count = state.likeReview(account.vid, call.string("commentId") ?: throw BadRequest("commentId is needed"), like == "1")
                ?: return@withSession Reply(404, error(-1, "no such comment"))
            ok(buildJsonObject { put("likeCount", count) })
        }
        "POST /review/deletecomment" -> withSession(call) { account ->
            if (state.deleteComment(account.vid, call.string("commentId").orEmpty())) return@withSession ok(buildJsonObject { put("succ", true) })
            val deleted = state.deleteReview(account.vid, call.string("commentId") ?: throw BadRequest("commentId is needed"))
            ok(buildJsonObject { put("succ", if (deleted) 1 else 0) })
        }
        // Chat: a message sent to another account; the account's messages after the synckey (the last chat id or
        // deletion it has), by the other account, deleted ones only as ids in delChatMsgs; the messages of one
        // sender (vid) it has read, as chat id ranges ("1-3,7").
        "POST /chat/send" -> withSession(call) { account ->
            val to = (call.json["vid"] as? JsonPrimitive)?.longOrNull ?: throw BadRequest("vid is needed")
            val type = (call.json["type"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: throw BadRequest("type is needed")
            val content = call.json["content"] as? JsonObject ?: throw BadRequest("content is needed")
            if (to == account.vid || state.account(to) == null) return@withSession Reply(404, error(-1, "no such user"))
            val msg = state.sendChat(account.vid, to, type, content)
            ok(buildJsonObject { put("chatId", msg.chatId); put("createtime", msg.createTime); put("intro", chatIntro(msg)) })
        }
        "GET /chat/list" -> withSession(call) { account ->
            val synckey = call.query["synckey"]?.toLongOrNull() ?: 0L
            val all = state.chats(account.vid)
            val byPeer = all.filter { it.chatId > synckey && it.deletedAt == null }.groupBy { if (it.sender == account.vid) it.receiver else it.sender }
            ok(buildJsonObject {
                put("synckey", all.maxOfOrNull { maxOf(it.chatId, it.deletedAt ?: 0) } ?: synckey)
                put("chatMsgs", JsonArray(byPeer.map { (peer, msgs) ->
                    buildJsonObject { put("vid", peer); put("msgs", JsonArray(msgs.map { chatJson(it, account) })) }
                }))
                put("delChatMsgs", JsonArray(all.filter { (it.deletedAt ?: 0) > synckey }.map { JsonPrimitive(it.chatId) }))
                put("users", JsonArray(byPeer.keys.mapNotNull { state.account(it)?.userJson() }))
            })
        }
        "POST /chat/read" -> withSession(call) { account ->
            val ranges = call.string("chatIds") ?: throw BadRequest("chatIds is needed")
            val sender = (call.json["vid"] as? JsonPrimitive)?.longOrNull ?: throw BadRequest("vid is needed")
            val chatIds = ranges.split(',').filter { it.isNotBlank() }.flatMap {
                val bounds = it.split('-').map { n -> n.trim().toLongOrNull() ?: throw BadRequest("chatIds are ranges of ids") }
                (bounds.first()..bounds.last()).toList()
            }
            state.readChats(account.vid, sender, chatIds.toSet())
            ok(buildJsonObject { put("succ", true) })
        }
        // Follows: the users the account follows (operType 1) or no longer follows; its following and followers
        // (type 0; type 1, its WeChat friends: the stand-in knows none).
        "POST /friend/follow" -> withSession(call) { account ->
            val vids = (call.json["userVids"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.longOrNull } ?: throw BadRequest("userVids is needed")
            val operType = (call.json["operType"] as? JsonPrimitive)?.contentOrNull ?: throw BadRequest("operType is needed")
            state.follow(account.vid, vids.toSet(), operType == "1")
            ok(buildJsonObject { put("applyUserVids", JsonArray(emptyList())) })
        }
        "GET /friend/list" -> withSession(call) { account ->
            ok(buildJsonObject {
                put("synckey", state.followVersion)
                if (call.query["type"] == "1") {
                    put("wxFriends", JsonArray(emptyList()))
                } else {
                    put("following", followItems(account, state.following(account.vid)))
                    put("follower", followItems(account, state.followers(account.vid)))
                }
            })
        }
        // A track the user uploaded into an album (its audio at cosObjectName): added unsubmitted, then submitted.
        "POST /track/add" -> withSession(call) {
            val album = state.album(call.string("albumId").orEmpty()) ?: return@withSession Reply(404, error(-1, "no such album"))
            val duration = (call.json["duration"] as? JsonPrimitive)?.longOrNull ?: 0L
            val track = state.addTrack(album, call.string("title").orEmpty(), duration).apply { submitted = false }
            ok(buildJsonObject { put("trackId", track.trackId); put("isAlreadyAdd", false) })
        }
        "POST /submit/track" -> withSession(call) {
            val track = state.track(call.string("submitTrackId").orEmpty())
            track?.submitted = true
            ok(buildJsonObject { put("succ", track != null) })
        }
        "POST /update/track" -> withSession(call) {
            val track = state.track(call.string("trackId").orEmpty()) ?: return@withSession Reply(404, error(-1, "no such track"))
            ((call.json["updateContent"] as? JsonObject)?.get("title") as? JsonPrimitive)?.contentOrNull?.let { track.title = it }
            ok(JsonObject(emptyMap()))
        }
        // A track's tags: those inserted are kept (by name), those removed (names) dropped; the track's reads give them.
        "POST /track/tagupdate" -> withSession(call) {
            val track = state.track(call.string("track_id").orEmpty()) ?: return@withSession Reply(404, error(-1, "no such track"))
            (call.json["removed"] as? JsonArray)?.forEach { track.tags.remove((it as? JsonPrimitive)?.contentOrNull) }
            (call.json["inserted"] as? JsonArray)?.forEach { val tag = it.jsonObject; track.tags[(tag["name"] as JsonPrimitive).content] = tag }
            ok(buildJsonObject { put("errCode", 0) })
        }
        "GET /player/recommend" -> withSession(call) {
            val track = state.track(call.query["trackId"].orEmpty()) ?: return@withSession Reply(404, error(-1, "no such track"))
            ok(buildJsonObject { put("tagList", JsonArray(track.tags.values.map { JsonObject(mapOf("scheme" to JsonNull, "utm" to JsonNull) + it) })) })
        }
        // Voice rooms: the iLink login code for the room's network (it names the iLink user), a room opened for an album, entered, its QR code, listed, closed.
        "GET /ilinklogin" -> withSession(call) { account ->
            ok(buildJsonObject { put("ilink_user_id", "ilink_${account.vid}"); put("auth_code", "ilink_${account.vid}:" + ServerState.sha1("${account.vid}:${System.nanoTime()}")) })
        }
        "POST /room/create" -> withSession(call) { account ->
            val album = state.album(call.string("albumid").orEmpty()) ?: return@withSession Reply(404, error(-1, "no such album"))
            val room = state.createRoom(account, album, call.string("title").orEmpty())
            ok(buildJsonObject { put("roomid", room.roomId); put("backend_synckey", room.synckey) })
        }
        "POST /room/enter" -> withSession(call) { account ->
            val room = state.room(call.string("roomid").orEmpty()) ?: return@withSession Reply(404, error(-1, "no such room"))
            if (room.status != 5) room.members += account.vid
            ok(buildJsonObject {
                put("room_token", ServerState.sha1("${room.roomId}:${account.vid}"))
                put("role_type", if (room.creator == account.vid) 0 else 2)
                put("ilink_user_id", "ilink_${account.vid}")
                put("backend_synckey", System.currentTimeMillis())
                put("roominfo", roomJson(room))
            })
        }
        "GET /room/info" -> withSession(call) {
            val room = state.room(call.query["roomid"].orEmpty()) ?: return@withSession Reply(404, error(-1, "no such room"))
            ok(roomJson(room))
        }
        "POST /room/qrcode" -> withSession(call) {
            val room = state.room(call.string("roomid").orEmpty()) ?: return@withSession Reply(404, error(-1, "no such room"))
            ok(buildJsonObject { put("requestId", room.roomId); put("accessToken", ServerState.sha1("qrcode:${room.roomId}")); put("image", qrPng("wehear://recorder?roomId=${room.roomId}")) })
        }
        "GET /room/list" -> withSession(call) { account -> ok(buildJsonObject { put("roomlist", JsonArray(state.rooms(account.vid).map { roomJson(it) })) }) }
        "POST /room/reportstatus" -> withSession(call) {
            val room = state.room(call.string("roomid").orEmpty())
            room?.apply {
                (call.json["room_status"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull()?.let { status = it }
                (call.json["record_duration"] as? JsonPrimitive)?.longOrNull?.let { duration = it }
            }
            ok(buildJsonObject { put("succ", room != null) })
        }
        "POST /room/memberreportstatus" -> withSession(call) { account ->
            val room = state.room(call.string("roomid").orEmpty())
            val status = (call.json["member_status"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull()
            if (room != null && status != null) room.memberStatus[account.vid] = status to ((call.json["member_synckey"] as? JsonPrimitive)?.longOrNull ?: 0L)
            ok(buildJsonObject { put("succ", room != null) })
        }
        else -> Reply(404, error(-1, "no such api: ${call.method} ${call.path}"))
    }

    /** GET /media/<trackId>: the track's audio, whole (no ranges). */
    private fun media(exchange: HttpExchange) {
        val track = state.track(exchange.requestURI.rawPath.removePrefix("/media/"))
        sendFile(exchange, track?.audio, track?.contentType.orEmpty())
    }

    /** GET /download/<versionCode>.apk: the package of the build published. */
    private fun download(exchange: HttpExchange) {
        val release = state.release?.takeIf { exchange.requestURI.rawPath == "/download/${it.versionCode}.apk" }
        sendFile(exchange, release?.apk, "application/vnd.android.package-archive")
    }

    /** GET /bundles/<key>_<version>.zip: the package of the bundle published. */
    private fun bundleZip(exchange: HttpExchange) {
        val bundle = state.bundle?.takeIf { exchange.requestURI.rawPath == "/bundles/${it.key}_${it.version}.zip" }
        sendFile(exchange, bundle?.zip, "application/zip")
    }

    /** GET /app/public/fonts/<name>.zip: a font's package, as the font host serves it. */
    private fun fontZip(exchange: HttpExchange) =
        sendFile(exchange, state.fonts[exchange.requestURI.rawPath.removePrefix("/app/public/fonts/")], "application/zip")

    /** Answers a file's bytes whole, or 404 when there is none at the path; the call is logged either way. */
    private fun sendFile(exchange: HttpExchange, bytes: ByteArray?, contentType: String) {
        state.calls.add("${exchange.requestMethod} ${exchange.requestURI.rawPath} ${if (bytes == null) 404 else 200}")
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
            return
        }
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * GET /web/<page>: a small HTML page as a browser gets it, naming the user whose session the request carries
     * (the vid and skey headers the app's web view sends), else saying no one is signed in.
     */
    private fun page(exchange: HttpExchange) {
        val account = state.session(exchange.requestHeaders.getFirst("vid")?.toLongOrNull(), exchange.requestHeaders.getFirst("skey"))
        val who = account?.let { "Signed in as " + it.name.replace("&", "&amp;").replace("<", "&lt;") } ?: "Not signed in"
        val out = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>$who</p></body></html>".toByteArray(Charsets.UTF_8)
        state.calls.add("${exchange.requestMethod} ${exchange.requestURI.rawPath} 200")
        exchange.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(200, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    /** POST /login: a refresh (refreshToken) or a WeChat login (code, with the guestVid of a guest to keep). */
    private fun login(call: Call): Reply {
        val refreshToken = call.string("refreshToken")
        if (refreshToken != null) {
            // An unknown or replaced refresh token answers errcode -2013, which the app handles as an expired session.
            val account = state.refresh(refreshToken) ?: return ok(buildJsonObject { put("errcode", -2013); put("skey", "") })
            return ok(loginInfo(account, false))
        }
        val code = call.string("code")?.takeIf { it.isNotBlank() } ?: throw BadRequest("code or refreshToken is needed")
        val guestVid = (call.json["guestVid"] as? JsonPrimitive)?.longOrNull ?: 0L
        val (account, created) = state.wechatLogin(code, guestVid)
        return ok(loginInfo(account, created))
    }

    private fun loginInfo(account: ServerState.Account, firstLogin: Boolean) = buildJsonObject {
        put("errcode", 0)
        put("vid", account.vid)
        put("skey", account.skey)
        put("refreshToken", account.refreshToken)
        account.openId?.let { put("openId", it) }
        account.wxAccessToken?.let { put("wxAccessToken", it) }
        put("user", account.userJson())
        put("isFirstLogin", firstLogin)
        put("isGuestLogin", account.isGuest)
        put("userAgreement", ServerState.userAgreement(account))
        put("wxFriendsGranted", false)
    }

    /** The [tracks] this account may play: the free ones and the member tracks it paid for. */
    private fun paidTracks(tracks: List<ServerState.Track>, account: ServerState.Account) =
        JsonArray(tracks.filter { !it.memberOnly || it.trackId in account.paidTracks }.map { JsonPrimitive(it.trackId) })

    /**
     * GET /album/list: the tracks after maxIdx (count of them, all for 0) with the album's synckey, and the
     * tracks this account may play (paidTracks: the free ones and the member tracks it paid for).
     */
    private fun trackPage(call: Call, account: ServerState.Account): Reply {
        val album = state.album(call.query["albumId"].orEmpty()) ?: return Reply(404, error(-1, "no such album"))
        val maxIdx = call.query["maxIdx"]?.toIntOrNull() ?: 0
        val count = call.query["count"]?.toIntOrNull() ?: 0
        val (page, playable) = synchronized(state) {
            album.tracks.filter { it.idx > maxIdx }.let { if (count > 0) it.take(count) else it } to paidTracks(album.tracks, account)
        }
        return ok(buildJsonObject {
            put("synckey", album.synckey)
            put("albumInfo", albumJson(album))
            put("albumInfoExtra", albumExtraJson(album, account))
            put("trackList", JsonArray(page.map { buildJsonObject { put("trackInfo", trackJson(it)); put("trackInfoExtra", trackExtraJson(it, account)) } }))
            put("paidTracks", playable)
            put("users", JsonArray(emptyList()))
        })
    }

    private fun albumJson(album: ServerState.Album) = buildJsonObject {
        put("albumId", album.albumId)
        put("name", album.name)
        put("type", album.type)
        put("authorName", album.authorName)
        put("cover", "")
        put("trackCount", album.tracks.size)
        put("updateTime", album.updateTime)
        put("srcMtime", album.updateTime)
        put("payType", if (album.tracks.any { it.memberOnly }) MEMBER_PAY_TYPE else 0)
        album.tracks.firstOrNull()?.let { put("firstTrackId", it.trackId); put("firstTrackTitle", it.title) }
        album.tracks.lastOrNull()?.let { put("lastTrackId", it.trackId) }
    }

    private fun albumExtraJson(album: ServerState.Album, account: ServerState.Account) = buildJsonObject {
        put("intro", album.intro)
        put("paid", album.tracks.filter { it.memberOnly }.all { it.trackId in account.paidTracks })
        put("totalDuration", album.tracks.sumOf { it.duration })
    }

    /** The account's listening wallet, as GET /syvodex/info and GET /mine's syvoDexInfo give it. */
    private fun syvoDexJson(account: ServerState.Account) = buildJsonObject {
        put("remainSeconds", account.remainSeconds)
        put("weeklyListenSeconds", account.weeklyListenSeconds)
        put("items", JsonArray(state.syvoDexItems.map { item ->
            buildJsonObject {
                put("itemIdx", item.idx)
                put("needSeconds", item.needSeconds)
                put("exchangeSeconds", item.exchangeSeconds)
                put("alreadyHas", item.idx in account.exchanged)
            }
        }))
    }

    private fun trackJson(track: ServerState.Track) = buildJsonObject {
        put("trackId", track.trackId)
        put("albumId", track.album.albumId)
        put("title", track.title)
        put("trackIdx", track.idx)
        put("duration", track.duration)
        put("type", if (track.memberOnly) 2 else if (track.tts) 1 else 0)
        put("payType", if (track.memberOnly) MEMBER_PAY_TYPE else 0)
    }

    private fun trackExtraJson(track: ServerState.Track, account: ServerState.Account) = buildJsonObject {
        // A track's flags are numbers (1/0), as the app's track models read them.
        put("paid", if (track.trackId in account.paidTracks) 1 else 0)
        put("contentMsStart", -1)
        put("contentMsEnd", -1)
        put("tagList", JsonArray(track.tags.values.map { tag -> buildJsonObject { put("name", tag["name"]!!); (tag["scheme"] as? JsonPrimitive)?.contentOrNull?.let { put("scheme", it) } } }))
    }

    /** A track comment as the comment list gives it, with whether [account] likes it. */
    private fun commentJson(review: ServerState.Review, account: ServerState.Account) = buildJsonObject {
        put("commentId", review.reviewId)
        put("refTrackId", review.trackId.orEmpty())
        put("type", 1)
        put("content", review.text)
        put("ms_begin", review.msBegin)
        put("likeCount", review.likedBy.size)
        put("isLike", if (account.vid in review.likedBy) 1 else 0)
        put("vid", review.vid)
        put("clientAddTime", review.createTime)
    }

    /** A chat message as the chat list gives it to [account]: its own messages are read. */
    private fun chatJson(msg: ServerState.ChatMsg, account: ServerState.Account) = buildJsonObject {
        put("chatId", msg.chatId)
        put("createtime", msg.createTime)
        put("type", msg.type)
        put("isRead", if (msg.sender == account.vid || msg.isRead) 1 else 0)
        put("content", msg.content)
        put("intro", chatIntro(msg))
        put("sender", msg.sender)
        put("receiver", msg.receiver)
    }

    private fun chatIntro(msg: ServerState.ChatMsg) = (msg.content["text"] as? JsonPrimitive)?.contentOrNull.orEmpty()

    /** Users [account] follows or is followed by, each with when that began and both follow states. */
    private fun followItems(account: ServerState.Account, since: Map<Long, Long>): JsonArray {
        val following = state.following(account.vid)
        val followers = state.followers(account.vid)
        return JsonArray(since.mapNotNull { (vid, time) ->
            val user = state.account(vid) ?: return@mapNotNull null
            buildJsonObject {
                put("updateTime", time)
                put("user", JsonObject(user.userJson() + mapOf("isFollow" to JsonPrimitive(vid in following), "isFollowBy" to JsonPrimitive(vid in followers))))
            }
        })
    }

    private fun settings(account: ServerState.Account): JsonObject =
        JsonObject(account.settings + ("synckey" to JsonPrimitive(account.synckey)))

    private fun report(call: Call, answer: JsonObject): Reply {
        val vid = state.session(call.vid, call.skey)?.vid ?: 0L
        state.reports.add(ServerState.Report(call.path, vid, call.body))
        return ok(answer)
    }

    private fun withSession(call: Call, block: (ServerState.Account) -> Reply): Reply {
        val account = state.session(call.vid, call.skey) ?: return Reply(401, buildJsonObject {
            put("errcode", -2013)
            put("errmsg", "skey expired")
        })
        return block(account)
    }

    /** A WAV of [millis] of a 440 Hz tone: 16-bit mono PCM at 16 kHz. */
    private fun toneWav(millis: Int): ByteArray {
        val samples = 16 * millis
        val out = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        out.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        out.putInt(16000).putInt(32000).putShort(2).putShort(16).put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) out.putShort((8000 * Math.sin(2 * Math.PI * 440 * i / 16000)).toInt().toShort())
        return out.array()
    }

    /** A QR code of [text] as a base64 PNG: a room's code opens its page. */
    private fun qrPng(text: String): String {
        val matrix = com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200)
        val image = java.awt.image.BufferedImage(matrix.width, matrix.height, java.awt.image.BufferedImage.TYPE_BYTE_BINARY)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) if (!matrix[x, y]) image.setRGB(x, y, -1)
        return java.util.Base64.getEncoder().encodeToString(java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray())
    }

    /** A room as the app's RemoteRoomInfo reads it: its creator (host) and members, each with the user. */
    private fun roomJson(room: ServerState.Room): JsonObject {
        fun member(vid: Long) = buildJsonObject {
            put("app_user_id", vid)
            put("ilink_user_id", "ilink_$vid")
            put("role_type", if (vid == room.creator) 0 else 2)
            put("roomid", room.roomId)
            put("is_enter", if (vid in room.members) 1 else 0)
            room.memberStatus[vid]?.let { (status, synckey) -> put("member_status", status); put("member_synckey", synckey) }
            put("user", state.account(vid)?.userJson() ?: buildJsonObject { put("vid", vid) })
        }
        return buildJsonObject {
            put("roomid", room.roomId)
            put("albumid", room.albumId)
            put("title", room.title)
            put("create_user", member(room.creator))
            put("create_time", room.createTime)
            put("room_status", room.status)
            put("room_synckey", room.synckey)
            put("host_synckey", room.synckey)
            put("members", JsonArray(room.members.map { member(it) }))
            put("record_duration", room.duration)
        }
    }

    private fun ok(json: JsonElement) = Reply(200, json)

    private fun error(code: Int, message: String) = buildJsonObject { put("errcode", code); put("errmsg", message) }

    companion object {
        /** The system property that points the app at this server. */
        const val PROPERTY = "wehear.server"

        /** The key log tickets are sealed with: the one app.report.CosUploader opens them with. */
        private val LOG_TICKET_KEY = "YOUR_AES_KEY_16B".toByteArray(Charsets.UTF_8)

        /** The pay type bit of a track (or an album with such tracks) that a member or a buyer alone may play. */
        private const val MEMBER_PAY_TYPE = 2

        /** Starts a server with empty state on a free port of 127.0.0.1. */
        fun start(): ApiServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            http.executor = Executors.newCachedThreadPool { r -> Thread(r, "api-server").apply { isDaemon = true } }
            val server = ApiServer(http, ServerState())
            http.createContext("/") { server.handle(it) }
            http.createContext("/media/") { server.media(it) }
            http.createContext("/web/") { server.page(it) }
            http.createContext("/download/") { server.download(it) }
            http.createContext("/bundles/") { server.bundleZip(it) }
            http.createContext("/app/public/fonts/") { server.fontZip(it) }
            http.createContext("/app/public/wxtts/") { server.sendFile(it, server.state.ttsModels[it.requestURI.rawPath.removePrefix("/app/public/wxtts/")], "application/zip") }
            http.createContext("/images/") { server.sendFile(it, server.state.images[it.requestURI.rawPath.removePrefix("/images/")], "image/png") }
            http.start()
            return server
        }

        internal fun parseQuery(query: String?): Map<String, String> =
            query.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val key = it.substringBefore('=')
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
    }
}
