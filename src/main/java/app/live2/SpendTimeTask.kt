package app.live2

import app.knowledge.KnowledgeQaCache
import com.alvavan.app.MainActivity

/**
 * 调用 [KnowledgeQaCache.loadItems] 并返回其结果。
 */
internal suspend fun spendTime(activity: MainActivity, minutes: Long) = KnowledgeQaCache.loadItems(activity, minutes)
