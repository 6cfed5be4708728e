/*
 * Sends a best-effort logout request on the IO dispatcher, but only when a session token exists.
 * Any failure is discarded by runCatching.
 */
package app.live2

import app.account.SessionHelper
import app.live.LiveApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun logoutTask() {
    val token = SessionHelper.token
    if (token != null) {
        runCatching {
            withContext(Dispatchers.IO) { LiveApi.getJson("/app/member/logout", token) }
        }
    }
}
