package app.live;

import java.util.List;

/**
 * The setup a room needs before a live can start (voice, product, knowledge base, live address),
 * each step with whether it is done and the page that does it.
 */
public final class SetupChecklist {
    public static final SetupChecklist INSTANCE = new SetupChecklist();

    private SetupChecklist() {
    }

    /** The room's setup steps in the order the config page lists them. */
    public static List<SetupStep> stepsFor(BackendRoom room) {
        return LiveApi.INSTANCE.buildSetupSteps(room);
    }
}
