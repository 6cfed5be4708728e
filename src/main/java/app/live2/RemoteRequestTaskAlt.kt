/*
 * Queries LiveApi.getImportStatus with the token and title, returning the untyped result.
 */
package app.live2

import app.live.LiveApi

class RemoteRequestTaskAlt(private val token: String, private val title: String) {
    suspend operator fun invoke(): Any? {
        return LiveApi.getImportStatus(this.token, this.title)

    }
}
