/*
 * Runs RechargePackageFetcher for the query and switches to the IO dispatcher itself, so a
 * main-thread caller can await it directly.
 */
package app.ui

import app.live.RechargePackageFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchSummaryTask(private val query: String) {
    suspend fun run(): app.live.RechargeGate? {
        return withContext(Dispatchers.IO) { RechargePackageFetcher(query).fetch() }
    }
}
