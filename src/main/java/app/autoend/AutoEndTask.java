/*
 * Runs as ContentSync's retry. It returns quietly unless the app context, token and room are all
 * non-null, and otherwise launches a ContentWriteBack on ContentSync.scope.
 */
package app.autoend;

import android.content.Context;

import app.account.SessionHelper;
import app.live.BackendRoom;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** 补送未同步的房间内容（ContentSync.retryRunnable）：有登录和房间时在后台回写一次。 */
public final class AutoEndTask implements Runnable {
    @Override
    public void run() {
        Context context = ContentSync.appContext;
        String token = SessionHelper.token;
        BackendRoom room = SessionHelper.room;
        if (context == null || token == null || room == null) {
            return;
        }
        // launch returns at once and the write-back runs on the scope's IO dispatcher, so run()
        // never blocks the main handler.
        BuildersKt.launch(ContentSync.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> new ContentWriteBack(token, room, context).execute(cont));
    }
}
