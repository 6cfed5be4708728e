/*
 * Fetches a member's detail by key and turns any thrown error into a null result.
 */
package app.live2

import app.live.LiveApi
import app.live.MemberBrief

suspend fun detailFetcher(key: String): MemberBrief? =
    try {
        LiveApi.getMemberDetail(key)
    } catch (e: Throwable) {
        null
    }
