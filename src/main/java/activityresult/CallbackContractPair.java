/*
 * Holds a result callback together with its contract as two final references, set once in the
 * constructor and never replaced.
 */
package activityresult;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

public final class CallbackContractPair {
    public final ActivityResultCallback callback;
    public final ActivityResultContract contract;

    public CallbackContractPair(ActivityResultCallback activityResultCallback, ActivityResultContract contract) {
        this.callback = activityResultCallback;
        this.contract = contract;
    }
}
