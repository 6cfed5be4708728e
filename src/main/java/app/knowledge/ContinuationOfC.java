/*
 * Carries the resumed value and step label for KnowledgeQaCache.getAllOrdered.
 */
package app.knowledge;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of KnowledgeQaCache.getAllOrdered
public final class ContinuationOfC extends ContinuationImpl {
    public Object result;
    public int label;
    public final KnowledgeQaCache repository;

    public ContinuationOfC(KnowledgeQaCache qaCache, Continuation continuation) {
        super(continuation);
        this.repository = qaCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption while the low bits keep the saved step;
        // getAllOrdered is then re-entered with this object.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getAllOrdered(0L, null, this);
    }
}
