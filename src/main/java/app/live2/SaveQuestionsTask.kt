/*
 * Uploads the old items followed by the new ones as one fresh list through KnowledgeQaCache and
 * returns the upload result.
 */
package app.live2

import app.knowledge.KnowledgeQaCache
import app.knowledge.Qa
import com.alvavan.app.MainActivity

internal suspend fun saveQuestionsTask(activity: MainActivity, classId: Long, old: List<Qa>, newItems: List<Qa>) =
    KnowledgeQaCache.uploadItems(activity, classId, ArrayList(old + newItems))

