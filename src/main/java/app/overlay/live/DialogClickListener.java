/*
 * Handles a dialog button click, with the action chosen by type. Type 0, built with the overlay
 * service, brings up MainActivity with the open_address_page extra set to true. Any other type,
 * built with MainActivity, opens the system screen that controls whether this package may install
 * unknown apps.
 */
package app.overlay.live;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.util.ErrorReporter;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final ContextWrapper wrapper;
    public final int type;

    public DialogClickListener(ContextWrapper contextWrapper, int i) {
        this.type = i;
        this.wrapper = contextWrapper;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ContextWrapper contextWrapper = this.wrapper;
        switch (this.type) {
            case 0:
                // The cast ties type 0 to an OverlayService wrapper; building this type with any
                // other context throws ClassCastException.
                Context context = (OverlayService) contextWrapper;
                try {
                    Intent intent = new Intent(context, (Class<?>) MainActivity.class);
                    intent.setFlags(805306368);
                    intent.putExtra("open_address_page", true);
                    context.startActivity(intent);
                    return;
                } catch (Throwable th) {
                    // A failure to start the activity is wrapped and dropped, so the click simply
                    // has no effect.
                    ResultKt.createFailure(th);
                    return;
                }
            default:
                Context context2 = (MainActivity) contextWrapper;
                // That settings action exists from API 26 on; on lower versions the click does
                // nothing.
                if (Build.VERSION.SDK_INT >= 26) {
                    Object outcome;
                    try {
                        context2.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES").setData(Uri.parse("package:" + context2.getPackageName())).addFlags(268435456));
                        outcome = Unit.INSTANCE;
                    } catch (Throwable th2) {
                        outcome = ResultKt.createFailure(th2);
                    }
                    // Only a Result.Failure carries an exception. A successful start leaves
                    // failure null, and nothing is logged.
                    Throwable failure = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
                    if (failure != null) {
                        ErrorReporter.logError("无法跳转安装权限页：", failure.getMessage(), "AppUpdater");
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
