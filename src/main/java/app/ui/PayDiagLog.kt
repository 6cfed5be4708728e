package app.ui

import app.autoend.DiagLogger

/**
 * [DiagLogger.logKeypoint] as the payment code calls it, naming the upload flag `server`: the
 * line goes to the app log, and with server = true an upload to the server is scheduled.
 */
fun DiagLogger.logKeypoint(tag: String, msg: String, server: Boolean) {
    logKeypoint(tag, msg, upload = server)
}
