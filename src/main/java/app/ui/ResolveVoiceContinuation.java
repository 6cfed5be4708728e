/*
 * Carries the state of MainActivity.resolveVoiceUrl between suspensions. invokeSuspend stores the
 * resumed value, sets the sign bit of labelBits, and calls that function again with this object as
 * its continuation.
 */
package app.ui;

import com.alvavan.app.MainActivity;

public final class ResolveVoiceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

	public int labelBits;
	public Object result;
	public MainActivity host;
	public String sourceId;
	public String sourceName;
	public long startTime;
	public long endTime;
	public kotlin.jvm.functions.Function1 resultCallback;

	public final MainActivity activity;

	public ResolveVoiceContinuation(MainActivity activity, kotlin.coroutines.Continuation continuation) {
		super(continuation);
		this.activity = activity;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		this.labelBits |= Integer.MIN_VALUE;
		// Marks the continuation as resumed and re-enters the suspending call.
		return MainActivity.resolveVoiceUrl(activity, null, 0L, null, null, this);
	}
}
