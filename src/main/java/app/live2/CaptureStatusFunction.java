/*
 * One-argument function whose behaviour is picked by kind, with owner and target holding the
 * objects that case needs. Kind 0 takes a message and posts an ActionRunnable with the stored text
 * view to the activity's UI thread. Kind 1 turns a capture script file name into a count summary
 * string. Any other kind removes the target runnable from the owner Handler and ignores its
 * argument. The second constructor fixes kind 1 with the CaptureScriptStore singleton and a
 * context.
 */
package app.live2;

import android.content.Context;
import android.widget.TextView;

import com.alvavan.app.MainActivity;

import java.util.Map;

import app.capture.CaptureScriptStore;
import app.ui.ActionRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class CaptureStatusFunction extends Lambda implements Function1 {
    public final int kind;
    public final Object owner;
    public final Object target;

    public CaptureStatusFunction(Object obj, int i, Object obj2) {
        super(1);
        this.kind = i;
        this.owner = obj;
        this.target = obj2;
    }

    public CaptureStatusFunction(Context context) {
        super(1);
        this.kind = 1;
        this.owner = CaptureScriptStore.INSTANCE;
        this.target = context;
    }

    public final Object invoke(Object obj) {
        int i = this.kind;
        Object obj2 = this.owner;
        Object obj3 = this.target;
        switch (i) {
            case 0: {
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "msg");
                TextView textView = (TextView) obj3;
                MainActivity mainActivity = (MainActivity) obj2;
                mainActivity.runOnUiThread(new ActionRunnable(textView, str, mainActivity));
                return Unit.INSTANCE;
            }
            case 1: {
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "n");
                Map map = CaptureScriptStore.captureCounts;
                Integer num = (Integer) map.get(str);
                // First figure: the count in captureCounts before loading, or 0 when the name has
                // no entry.
                int intValue = num != null ? num.intValue() : 0;
                ((CaptureScriptStore) obj2).getClass();
                Context context = (Context) obj3;
                Intrinsics.checkNotNullParameter(context, "context");
                // Loading happens between the two reads of captureCounts, so the first figure is
                // the count before loading and the second is the larger of countFor and the count
                // after loading.
                CaptureScriptStore.ensureLoaded(context);
                int a = CaptureScriptStore.countFor(str);
                Integer num2 = (Integer) map.get(str);
                // Example: for "chat_capture.js", with 3 stored before loading, countFor giving 5
                // and 4 stored after, the result is "chat=3/5". A name without those suffixes is
                // kept whole.
                return StringsKt.removeSuffix(StringsKt.removeSuffix(str, (CharSequence) ".js"), (CharSequence) "_capture") + "=" + intValue + "/" + Math.max(a, num2 != null ? num2.intValue() : 0);
            }
            default:
                ((android.os.Handler) obj2).removeCallbacks((Runnable) obj3);
                return Unit.INSTANCE;
        }
    }
}
