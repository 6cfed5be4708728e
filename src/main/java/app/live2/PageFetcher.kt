/*
 * Requests a knowledge Q&A preview for a question in a room, passing a fixed 10 as the third
 * argument.
 */
package app.live2

import app.live.LiveApi

private suspend fun pageFetcher(question: String, roomId: Long) = LiveApi.generateKnowledgeQaPreview(question, roomId, 10)
