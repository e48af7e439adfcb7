/*
 * Returns only the member builder value of a map entry and ignores the key.
 */
package app.voip.room

object EntryValueSelector : Function1<Map.Entry<*, RoomMemberBuilder>, RoomMemberBuilder> {
    override fun invoke(entry: Map.Entry<*, RoomMemberBuilder>): RoomMemberBuilder = entry.component2()
}
