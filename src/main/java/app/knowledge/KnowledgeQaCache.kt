package app.knowledge

import app.live.LiveApi
import app.live.ApiException
import app.live.KnowledgeQa
import app.account.SessionHelper
import android.content.Context
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared singleton. It keeps each room's Q&A lists in one SharedPreferences file, under per-room
 * keys items_, synced_, dirty_ and dirty_ts_ followed by the room id.
 */
object KnowledgeQaCache {
    // Serializes remote merges and uploads so they don't interleave.
    private val mutex = Mutex()

    /**
     * Goes through the application context, so any Context passed in reaches the same preferences
     * file.
     */
    private fun getPrefs(ctx: Context) =
        ctx.applicationContext.getSharedPreferences("shengyuan_kb_qa", Context.MODE_PRIVATE)

    /**
     * Parses the stored JSON array. Non-object entries are skipped, and so are entries whose q and
     * a are both blank after trimming. A missing id reads as 0 and a missing source as 1. Any
     * parse failure yields an empty list, so corrupt data looks the same as no data.
     */
    private fun readItems(ctx: Context, key: String): List<Qa> {
        val raw = getPrefs(ctx).getString(key, null) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            val out = arrayListOf<Qa>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val q = o.optString("q").trim()
                val a = o.optString("a").trim()
                val id = o.optLong("id", 0L)
                val source = o.optInt("source", 1)
                // Question and answer are trimmed before this check and are stored trimmed in the
                // result.
                if (q.isEmpty() && a.isEmpty()) continue
                out.add(Qa(id, q, a, source))
            }
            out.toList()
        }.getOrElse { emptyList() }
    }

    /**
     * Replaces the whole list under the key. apply() updates the in-memory preferences at once, so
     * a following readItems sees the new list even before it reaches disk.
     */
    private fun writeItems(ctx: Context, key: String, items: List<Qa>) {
        val arr = JSONArray()
        items.forEach { q ->
            arr.put(
                JSONObject()
                    .put("id", q.id)
                    .put("q", q.q)
                    .put("a", q.a)
                    .put("source", q.source)
            )
        }
        getPrefs(ctx).edit().putString(key, arr.toString()).apply()
    }

    /**
     * The local working copy for a room. A non-positive room id always gives an empty list, and
     * saveItems ignores it.
     */
    fun getItems(ctx: Context, id: Long): List<Qa> {
        if (id <= 0L) return emptyList()
        return readItems(ctx, "items_$id")
    }

    fun saveItems(ctx: Context, id: Long, items: List<Qa>) {
        if (id <= 0L) return
        writeItems(ctx, "items_$id", items)
    }

    // A dirty flag older than one day is treated as stale and cleared.
    fun isDirty(ctx: Context, id: Long): Boolean {
        // A dirty flag without a positive timestamp is cleared too. Example: flag set at time t
        // and checked at t plus 25 hours, which exceeds 86,400,000 ms, so the flag is cleared and
        // false is returned.
        if (id <= 0L) return false
        val prefs = getPrefs(ctx)
        if (!prefs.getBoolean("dirty_$id", false)) return false
        val ts = prefs.getLong("dirty_ts_$id", 0L)
        if (ts > 0L && System.currentTimeMillis() - ts <= 24 * 60 * 60 * 1000L) {
            return true
        }
        prefs.edit()
            .putBoolean("dirty_$id", false)
            .remove("dirty_ts_$id")
            .apply()
        return false
    }

    /**
     * Records a timestamp when marking dirty and removes it when clearing, which is what the
     * expiry check in isDirty reads.
     */
    fun setDirty(ctx: Context, id: Long, dirty: Boolean) {
        if (id <= 0L) return
        val prefs = getPrefs(ctx)
        val editor = prefs.edit().putBoolean("dirty_$id", dirty)
        if (dirty) {
            editor.putLong("dirty_ts_$id", System.currentTimeMillis())
        } else {
            editor.remove("dirty_ts_$id")
        }
        editor.apply()
    }

    /**
     * Only an ApiException can count as "already gone": code 30008 or 404, or a message containing
     * the given text. Every other exception returns false.
     */
    private fun isNotFoundError(e: Exception): Boolean {
        val ae = e as? ApiException ?: return false
        if (ae.code == 30008 || ae.code == 404) return true
        return ae.message?.contains("不存在") == true
    }

    /**
     * Returns null on any failure, which is kept distinct from an empty list meaning the server
     * has no items.
     */
    private suspend fun fetchItems(id: Long, token: String): List<Qa>? =
        runCatching {
            LiveApi.listKnowledgeQa(id, token).mapIndexed { _, q ->
                Qa(q.qaId, q.question, q.answer, q.source)
            }
        }.getOrNull()

    /**
     * The synced_ key holds the last list known to be on the server. syncItems compares against it
     * to find deletions and edits.
     */
    fun saveSynced(ctx: Context, id: Long, items: List<Qa>) {
        if (id <= 0L) return
        writeItems(ctx, "synced_$id", items)
    }

    /**
     * Returns the local copy without network when the room id is invalid, when local edits are
     * pending (a merge would overwrite them), or when there is no token.
     */
    suspend fun loadItems(ctx: Context, id: Long): List<Qa> {
        if (id <= 0L) return getItems(ctx, id)
        if (isDirty(ctx, id)) return getItems(ctx, id)
        val token = SessionHelper.token ?: return getItems(ctx, id)
        return mutex.withLock { mergeRemote(ctx, id, token) }
    }

    // Remote items plus local entries that were never uploaded (id 0) and aren't on the server yet.
    private fun withPending(ctx: Context, id: Long, remote: List<Qa>): List<Qa> {
        // Content is compared after trimming. Example: local (0,"Hi","Yo") with remote
        // (5,"Hi","Yo") keeps only the remote entry, so an uploaded item is not listed twice.
        val remoteContentSet = remote.map { it.q.trim() to it.a.trim() }.toSet()
        val pending = getItems(ctx, id).filter { item ->
            item.id == 0L && (item.q.trim() to item.a.trim()) !in remoteContentSet
        }
        return remote + pending
    }

    /**
     * Takes no lock itself; loadItems wraps it in the mutex.
     */
    suspend fun mergeRemote(ctx: Context, id: Long, token: String): List<Qa> {
        val remote = fetchItems(id, token) ?: return getItems(ctx, id)
        // Checked again after the fetch, because a sync may have marked the room dirty meanwhile.
        // In that case the local edits are returned and nothing is saved.
        if (isDirty(ctx, id)) return getItems(ctx, id)
        val merged = withPending(ctx, id, remote)
        saveItems(ctx, id, merged)
        saveSynced(ctx, id, remote)
        return merged
    }

    /**
     * Returns the server's count when the fetch succeeds, otherwise the size of the local copy.
     */
    suspend fun refreshCount(ctx: Context, id: Long): Int {
        if (id <= 0L) return 0
        val token = SessionHelper.token ?: return getItems(ctx, id).size
        if (isDirty(ctx, id)) return getItems(ctx, id).size
        return mutex.withLock {
            val remote = try {
                LiveApi.listKnowledgeQa(id, token).map { q ->
                    Qa(q.qaId, q.question, q.answer, q.source)
                }
            } catch (e: Exception) {
                // This return leaves refreshCount entirely, and leaving withLock releases the
                // mutex.
                return getItems(ctx, id).size
            }
            // Same recheck as in mergeRemote, so a sync started during the fetch keeps its local
            // list.
            if (!isDirty(ctx, id)) {
                saveItems(ctx, id, withPending(ctx, id, remote))
                saveSynced(ctx, id, remote)
            }
            remote.size
        }
    }

    suspend fun uploadItems(ctx: Context, id: Long, items: ArrayList<Qa>): List<Qa> =
        mutex.withLock { syncItems(ctx, id, items) }

    /**
     * Order: snapshot, mark dirty, delete, add, update, refetch, save both lists, clear dirty. If
     * any step throws, the room stays dirty, so loads keep returning the local copy for up to a
     * day.
     */
    suspend fun syncItems(ctx: Context, id: Long, items: List<Qa>): List<Qa> {
        val meaningful = items.filter { it.q.isNotBlank() || it.a.isNotBlank() }
        if (id <= 0L) throw ApiException(-1, "直播间未加载")
        val token = SessionHelper.token
            ?: throw ApiException(-2, "登录状态未就绪，请稍后重试")

        val syncedSnapshot = if (id <= 0L) {
            emptyList()
        } else {
            val key = "synced_$id"
            // On the first sync with no snapshot, the local copy becomes the snapshot, so its
            // positive-id entries are assumed to exist on the server.
            if (!getPrefs(ctx).contains(key)) {
                val seedSynced = getItems(ctx, id)
                writeItems(ctx, key, seedSynced)
                seedSynced
            } else {
                readItems(ctx, key)
            }
        }

        // Set before any server call, so a concurrent load or count refresh won't overwrite the
        // local list with a half-synced server state.
        setDirty(ctx, id, true)

        val existingById = syncedSnapshot.associateBy { it.id }
        val keepIds = meaningful.filter { it.id > 0L }.map { it.id }.toSet()
        // Example: snapshot ids {3, 7} and new items with ids {3, 0} delete only 7.
        val toDelete = syncedSnapshot.filter { it.id > 0L && it.id !in keepIds }
        for (d in toDelete) {
            try {
                if (d.id > 0L) {
                    LiveApi.getJson("/app/knowledgeQa/delete/${d.id}", token)
                }
            } catch (e: Exception) {
                // An item already gone on the server is skipped. Any other error aborts the sync
                // with earlier deletions already done.
                if (isNotFoundError(e)) continue
                throw e
            }
        }

        // Each id-0 item is created by a separate call, in list order. A failure throws after the
        // earlier additions have already reached the server.
        val addedQas = meaningful.map { q ->
            if (q.id > 0L) {
                q
            } else {
                val newId = LiveApi.addKnowledgeQa(
                    token,
                    id,
                    KnowledgeQa(
                        0L,
                        q.q,
                        q.a,
                        0,
                        1,
                        q.source
                    )
                )
                // A non-positive returned id counts as a failed add.
                if (newId <= 0L) {
                    throw ApiException(-1, "新增问答失败：未返回 id")
                }
                Qa.copy(q, newId, q.q, q.a, q.source, 14)
            }
        }

        // Only items found in the snapshot with a changed question, answer or source are updated.
        // Newly added items have no snapshot entry and are skipped.
        for (q in addedQas.filter { it.id > 0L }) {
            val before = existingById[q.id] ?: continue
            if (before.q != q.q || before.a != q.a || before.source != q.source) {
                try {
                    if (q.id > 0L) {
                        val body = JSONObject()
                            .put("qaId", q.id)
                            .put("question", q.q)
                            .put("answer", q.a)
                            .put("sortOrder", 0)
                            .put("enabled", 1)
                        LiveApi.postApi("/app/knowledgeQa/update", token, body)
                    }
                } catch (e: Exception) {
                    // A not-found error on update is ignored; other errors abort the sync.
                    if (!isNotFoundError(e)) throw e
                }
            }
        }
        // The server's fresh list becomes the result. If refetching fails, the locally built list
        // is used. Either way it is stored as both the working copy and the snapshot before the
        // dirty flag is cleared.
        val normalized = fetchItems(id, token) ?: addedQas
        saveItems(ctx, id, normalized)
        saveSynced(ctx, id, normalized)
        setDirty(ctx, id, false)
        return normalized
    }

    // The names that the compiled state classes (ContinuationOfC, F, G, J, K, L) resume through:
    // each is one of the suspend functions above.

    /** [fetchItems]: the server's list for the room, or null when it can't be had. */
    suspend fun getAllOrdered(id: Long, token: String): List<Qa>? = fetchItems(id, token)

    /** [loadItems]: the room's list, merged with the server's when nothing local is pending. */
    suspend fun bind(ctx: Context, id: Long): List<Qa> = loadItems(ctx, id)

    /** [mergeRemote]: the server's list plus local entries not uploaded yet. */
    suspend fun unbind(ctx: Context, id: Long, token: String): List<Qa> = mergeRemote(ctx, id, token)

    /** [refreshCount]: the room's Q&A count, refreshing the local copy from the server. */
    suspend fun upload(ctx: Context, id: Long): Int = refreshCount(ctx, id)

    /** [uploadItems]: sends the room's list to the server under the lock. */
    suspend fun upsertOne(ctx: Context, id: Long, items: ArrayList<Qa>): List<Qa> = uploadItems(ctx, id, items)

    /** [syncItems]: deletes, adds and updates on the server so it holds [items]. */
    suspend fun updateAnswerServer(ctx: Context, id: Long, items: List<Qa>): List<Qa> = syncItems(ctx, id, items)
}
