/*
 * Keeps the locals of KnowledgeQaCache.updateAnswerServer across suspensions so that an iteration
 * in progress can resume: the iterator, the current Qa, three general slots, a Context, an id and
 * the step label.
 */
package app.knowledge;

import android.content.Context;
import java.util.Iterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of KnowledgeQaCache.updateAnswerServer
public final class ContinuationOfL extends ContinuationImpl {
    public KnowledgeQaCache repository;
    public Context context;
    public Object first;
    public Object second;
    public Object third;
    public int label;
    public long id;
    public Iterator iterator;
    public Qa qa;
    public final KnowledgeQaCache repository2;
    public Object result;

    public ContinuationOfL(KnowledgeQaCache qaCache, Continuation continuation) {
        super(continuation);
        this.repository2 = qaCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags re-entry while the low bits keep the step.
        this.label |= Integer.MIN_VALUE;
        return this.repository2.updateAnswerServer(null, 0L, null, this);
    }
}
