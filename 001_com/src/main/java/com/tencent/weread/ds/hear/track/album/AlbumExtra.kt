/*
 * Holds an album's extra data (purchase and subscription flags, listening progress, counts,
 * category and author links, tags and rating detail) as one immutable value that
 * kotlinx.serialization can encode and decode.
 */
package com.tencent.weread.ds.hear.track.album

import com.tencent.weread.ds.hear.track.TrackTagTO
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input that lacks a key still decodes. Missing flags become
 * false, counts and times become zero, and text and rating detail become null. The tagList and
 * bookAuthorSeg lists become empty rather than null. TrackTagTO, AlbumRatingDetail and
 * BookAuthorSeg must themselves be serializable for this class to compile.
 */
@Serializable
data class AlbumExtra(
    val paid: Boolean = false,
    val isSubscribed: Boolean = false,
    val totalLikeCnt: Int = 0,
    val bookAuthor: String? = null,
    val isUpdate: Boolean = false,
    val intro: String? = null,
    val categorySummary: String? = null,
    val totalDuration: Long = 0,
    val totalWordCount: Int = 0,
    val listenCount: Int = 0,
    val listenTime: Int = 0,
    val trackProgress: Long = 0,
    val albumProgress: Long = 0,
    val lastListenTime: Long = 0,
    val estimateTotalFileSize: Double = 0.0,
    val todayListenCnt: Int = 0,
    val maxLevel: Int = 0,
    val majorCategoryType: Int = 0,
    val majorCategoryName: String? = null,
    val categoryScheme: String? = null,
    val subStoreScheme: String? = null,
    val authorTypeName: String? = null,
    val authorScheme: String? = null,
    val thirdPartyFrom: String? = null,
    val thirdPartyScheme: String? = null,
    val totalCommentCnt: Int = 0,
    val maxTrackCtime: Long = 0,
    val tagList: List<TrackTagTO> = emptyList(),
    val subscribeCnt: Int = 0,
    val newLikeCnt: Int = 0,
    val newReviewCnt: Int = 0,
    val newSubscribeCnt: Int = 0,
    val isOwner: Boolean = false,
    val dataAccessable: Boolean = false,
    val isFinish: Boolean = false,
    val trackId: String? = null,
    val offListen: Boolean = false,
    val progressRemainTime: Long = 0,
    val albumRatingDetail: AlbumRatingDetail? = null,
    val bookAuthorSeg: List<BookAuthorSeg> = emptyList(),
    /** The album needs no purchase; false unless the server says so. */
    val isFree: Boolean = false,
)
