/*
 * The activity, room id and full item list are handed unchanged to the upload call, with no
 * filtering.
 */
package app.live2

import app.knowledge.KnowledgeQaCache
import app.knowledge.Qa

import com.alvavan.app.MainActivity

/**
 * 把当前列表整表上传，并返回上传结果。
 */
class RoomListRefresher(
    private val roomId: Long,
    private val items: ArrayList<Qa>,
    private val activity: MainActivity
) {
    suspend operator fun invoke() = KnowledgeQaCache.uploadItems(activity, roomId, items)
}
