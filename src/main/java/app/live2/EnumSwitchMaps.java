/*
 * Static tables that turn enum ordinals into the case numbers used by switch statements elsewhere.
 * They are filled once, when the class is first used. Each array is sized to its enum's current
 * number of constants, and any slot not set stays 0, a value no assignment here uses as a case
 * number. Each write sits in its own try, so a NoSuchFieldError leaves only that one slot unset.
 */
package app.live2;

import app.autoend.TrainState;
import app.live.AddressInfo;
import app.live.LiveType;

/* Ordinal lookup tables used by switches over these enums. */
public abstract class EnumSwitchMaps {
    /**
     * Indexed by AddressInfo ordinal. Only ordinal 2 is set, to case 1; every other ordinal reads
     * 0.
     */
    public static final int[] addressInfoMapping;
    /**
     * Indexed by TrainState ordinal. Case labels 1 to 12 are spread over ordinals 0 to 11; for
     * example, ordinal 10 is case 1 and ordinal 9 is case 11.
     */
    public static final int[] trainStageMapping;

    static {
        int[] purchaseModes = new int[LiveType.values().length];
        try {
            purchaseModes[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            LiveType mode = LiveType.TUANGOU;
            purchaseModes[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            LiveType mode = LiveType.TUANGOU;
            purchaseModes[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        int[] addressInfos = new int[AddressInfo.values().length];
        try {
            addressInfos[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        addressInfoMapping = addressInfos;
        // Sized from TrainState.values(), so the writes up to index 11 need at least 12 constants.
        // With fewer, a write throws ArrayIndexOutOfBoundsException, which these catch blocks do
        // not catch, and class initialization fails.
        int[] trainStages = new int[TrainState.values().length];
        try {
            trainStages[10] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[8] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[7] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[0] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[1] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[2] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[3] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[4] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[5] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[6] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[9] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            TrainState stage = TrainState.PRE_TRAIN;
            trainStages[11] = 12;
        } catch (NoSuchFieldError e) {
        }
        // Example lookups: ordinal 8 gives case 2, ordinal 0 gives case 4 and ordinal 11 gives
        // case 12.
        trainStageMapping = trainStages;
    }
}
