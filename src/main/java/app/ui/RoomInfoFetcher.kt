/*
 * A suspend wrapper that returns member detail for the label, possibly null.
 */
package app.ui

import app.live.LiveApi
import app.live.MemberBrief

suspend fun fetchRoomInfo(liveLabel: String): MemberBrief? = LiveApi.getMemberDetail(liveLabel)
