package app.member

import app.central.MemberRepository
import app.central.SchemeMatcher
import com.tencent.wehear.core.central.ShareExperienceCardInfo

/** The share card for opt ("send" to give one away, "consume" for the cards received). */
suspend fun MemberRepository.fetchShareCard(opt: String): ShareExperienceCardInfo? = getShareExperienceCardInfo(opt)

/** Loads the share card for opt again, after a card was given away. */
suspend fun MemberRepository.refresh(opt: String): ShareExperienceCardInfo? = getShareExperienceCardInfo(opt)

/** Opens the scheme, as matches does. */
internal fun SchemeMatcher.handleScheme(scheme: String): Boolean = matches(scheme)
