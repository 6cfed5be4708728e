/*
 * Requests upload credentials from LiveApi for the token and title, returning the untyped result.
 */
package app.live2

import app.live.LiveApi

class RemoteRequestTaskTwo(private val token: String, private val title: String) {
    suspend operator fun invoke(): Any? {
        return LiveApi.getUploadCredentials(this.token, this.title)
    }
}
