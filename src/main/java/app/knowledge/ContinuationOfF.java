/*
 * Keeps the locals of KnowledgeQaCache.bind across suspensions: a name, an id, a Mutex and the
 * step label.
 */
package app.knowledge;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

// Suspension state of KnowledgeQaCache.bind
public final class ContinuationOfF extends ContinuationImpl {
    public Object result;
    public String name;
    public int label;
    public long id;
    public final KnowledgeQaCache repository;
    public Object lastResult;
    public Mutex cursor;

    public ContinuationOfF(KnowledgeQaCache qaCache, Continuation continuation) {
        super(continuation);
        this.repository = qaCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value goes to lastResult, not result, and the sign bit of label flags
        // re-entry into bind with this object.
        this.lastResult = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.bind(null, 0L, this);
    }
}
