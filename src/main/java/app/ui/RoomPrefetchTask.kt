/*
 * Returns the room's count from KnowledgeQaCache.refreshCount.
 */
package app.ui

import app.knowledge.KnowledgeQaCache
import com.alvavan.app.MainActivity

suspend fun prefetchRoom(activity: MainActivity, actualRoomId: Long): Int = KnowledgeQaCache.refreshCount(activity, actualRoomId)
