/*
 * A one-argument Kotlin function that takes a String, posts it as the text of its TextView and
 * returns Unit at once, before the text is set.
 */
package app.status;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** 把播放状态文字显示到 TextView 上（在 TextView 所在线程执行）。 */
public final class StatusSetter extends Lambda<Object> implements Function1<Object, Object> {
    public final int kind;
    public final TextView target;

    public StatusSetter(int kind, TextView target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object obj) {
        // A non-String argument throws ClassCastException here, on the caller's thread.
        String msg = (String) obj;
        TextView view = this.target;
        view.post(() -> view.setText(msg));
        return Unit.INSTANCE;
    }
}
