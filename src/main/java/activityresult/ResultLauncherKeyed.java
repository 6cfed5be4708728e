/*
 * Keeps the registry and the string key it is built with as final fields, fixed for the launcher's
 * lifetime.
 */
package activityresult;

import contracts.ResultContract;

import androidx.activity.l_2;

public final class ResultLauncherKeyed extends launchers.LauncherBase {
    public final l_2 registry;
    public final String key;

    public ResultLauncherKeyed(l_2 l_2Var, String str, ResultContract contract) {
        this.registry = l_2Var;
        this.key = str;
    }
}
