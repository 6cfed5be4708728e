package app.ui;

import com.alvavan.app.MainActivity;

public final class ResolveVoiceContinuation extends g0.c_2 {

	public int labelBits;
	public Object result;
	public MainActivity host;
	public String sourceId;
	public String sourceName;
	public long startTime;
	public long endTime;
	public n0.l_2 resultCallback;

	public final MainActivity activity;

	public ResolveVoiceContinuation(MainActivity activity, e0.d_2 continuation) {
		super(continuation);
		this.activity = activity;
	}

	@Override
	public final Object n(Object obj) {
		// Re-entry passes null and zero arguments, so result and the saved fields must carry
		// everything the call needs.
		this.result = obj;
		this.labelBits |= Integer.MIN_VALUE;
		// Marks the continuation as resumed and re-enters the suspending call.
		return MainActivity.resolveVoiceUrl(activity, null, 0L, null, null, this);
	}
}
