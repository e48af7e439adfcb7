/*
 * Suspends while RoomActions answers an anchor invite, accepting or declining.
 */
package app.recorder

import app.voip.room.RoomActions

suspend fun answerInviteAnchor(invite: Boolean) = RoomActions.answerInvite(invite)
