/*
 * Keeps the locals of KnowledgeQaCache.upsertOne across suspensions: a list of items, an id, a
 * Mutex and the step label.
 */
package app.knowledge;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

// Suspension state of KnowledgeQaCache.upsertOne
public final class ContinuationOfK extends ContinuationImpl {
    public Object result;
    public List items;
    public int label;
    public long id;
    public final KnowledgeQaCache repository;
    public Object lastResult;
    public Mutex cursor;

    public ContinuationOfK(KnowledgeQaCache qaCache, Continuation continuation) {
        super(continuation);
        this.repository = qaCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // As in ContinuationOfF, the resumed value lands in lastResult, and the sign bit of label
        // marks re-entry into upsertOne with this object.
        this.lastResult = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.upsertOne(null, 0L, null, this);
    }
}
