package activityresult;

import contracts.ResultContract;

/**
 * Pairs a result callback with the contract it was registered with.
 */
public final class CallbackContractPair {
    public final ActivityResultCallback callback;
    public final ResultContract contract;

    public CallbackContractPair(ActivityResultCallback activityResultCallback, ResultContract contract) {
        this.callback = activityResultCallback;
        this.contract = contract;
    }
}
