/*
 * A suspend wrapper that requests the coin summary with a fixed argument of 7.
 */
package app.ui

import app.live.LiveApi

suspend fun fetchModule(liveLabel: String) = LiveApi.getCoinSummary(7, liveLabel)
