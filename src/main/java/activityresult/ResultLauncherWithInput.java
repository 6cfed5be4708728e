/*
 * Launches a request registered under a string key, handing the input to the registry as an
 * Intent.
 */
package activityresult;

import contracts.ResultContract;

import androidx.activity.l_2;
import androidx.fragment.app.n_2;

public final class ResultLauncherWithInput extends launchers.LauncherBase {
    public final ResultContract contract;
    public final String key;
    public final l_2 registry;

    public ResultLauncherWithInput(l_2 l_2Var, String str, n_2 n_2Var) {
        this.registry = l_2Var;
        this.key = str;
        this.contract = n_2Var;
    }

    public final void launch(Object obj) {
        // With no number stored for the key, launch throws IllegalStateException without calling
        // the registry.
        Number num = (Number) this.registry.b.get(this.key);
        if (num != null) {
            this.registry.d_3.add(this.key);
            // The key added to d_3 is removed again if anything in the try throws, including a
            // failed cast to Intent, and the exception is then rethrown.
            try {
                this.registry.b(num.intValue(), this.contract, (android.content.Intent) obj);
            } catch (Exception e) {
                this.registry.d_3.remove(this.key);
                throw e;
            }
        } else {
            throw new java.lang.IllegalStateException(("Attempting to launch an unregistered ActivityResultLauncher with contract " + this.contract + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().").toString());
        }
    }
}
