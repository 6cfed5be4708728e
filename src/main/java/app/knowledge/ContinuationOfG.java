/*
 * Keeps the locals of KnowledgeQaCache.unbind across suspensions, including a Context, an id and
 * the cache it works on, plus the step label.
 */
package app.knowledge;

import android.content.Context;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of KnowledgeQaCache.unbind
public final class ContinuationOfG extends ContinuationImpl {
    public KnowledgeQaCache repository;
    public Context context;
    public long id;
    public Object result;
    public final KnowledgeQaCache repository2;
    public int label;

    public ContinuationOfG(KnowledgeQaCache qaCache, Continuation continuation) {
        super(continuation);
        this.repository2 = qaCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags re-entry, and the low bits still name the step that unbind resumes
        // from.
        this.label |= Integer.MIN_VALUE;
        return this.repository2.unbind(null, 0L, null, this);
    }
}
