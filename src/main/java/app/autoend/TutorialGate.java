/*
 * Keeps process-wide tutorial state in static fields, loaded once from a private SharedPreferences
 * file keyed by the last account. init must run before prefs(), because prefs() reads the stored
 * application context; later init calls return at once. On load, openedPages is refilled with the
 * account's stored pages, keeping only names found in steps.
 */
package app.autoend;

import kotlin.collections.SetsKt;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TutorialGate {

    public static final TutorialGate INSTANCE = new TutorialGate();
    public static Context context = null;

    public static final List<String> steps = CollectionsKt.listOf(new String[]{"step-1", "step-2", "step-3", "faq-1", "faq-2", "faq-3"});
    private static final Set<String> steplessPages = SetsKt.setOf(new String[]{"pg-tutorial", "pg-login", "pg-register", "pg-agreement"});
    public static String lastAccount = "anon";
    public static final LinkedHashSet<String> openedPages = new LinkedHashSet<>();

    public static void init(Context context2) {
        // The null check makes init run its body once per process; the application context is
        // stored because it outlives the caller's context.
        if (context != null) {
            return;
        }
        context = context2.getApplicationContext();
        String string = prefs().getString("last_account", "anon");
        if (string == null) {
            string = "anon";
        }
        lastAccount = string;
        prefs().getString("pending_target", "pg-home");
        openedPages.clear();
        // Only pages that are known steps are restored from the stored comma-separated list.
        String string2 = prefs().getString("opened." + lastAccount, "");
        // For a stored "step-1,pg-home,faq-2" this keeps step-1 and faq-2. An empty string splits
        // into one empty item, which is dropped, so the set stays empty.
        Iterable iterableSplit = StringsKt.split(string2 == null ? "" : string2, new String[]{","}, false, 0);
        ArrayList arrayList = new ArrayList();
        Iterator it = iterableSplit.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (steps.contains((String) next)) {
                arrayList.add(next);
            }
        }
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            openedPages.add((String) it2.next());
        }
        prefs().getBoolean("done." + lastAccount, false);
    }

    public static SharedPreferences prefs() {
        Context context2 = context;
        // Mode 0 is Context.MODE_PRIVATE. If init has not set context, this throws
        // NullPointerException.
        SharedPreferences sharedPreferences = context2.getSharedPreferences("tutorial_gate_v1", 0);
        return sharedPreferences;
    }
}
