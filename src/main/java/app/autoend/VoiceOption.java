/*
 * Immutable description of one selectable voice: name, model id, audio and trial-audio links with
 * an MD5 of the trial audio, whether it is shared, a default speed, a stage code with its label,
 * and availability. displayName builds the text to show and marks shared voices, while equals,
 * hashCode and toString cover all ten fields. Most string fields may be null; the constructor
 * enforces only stageLabel.
 */
package app.autoend;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

public final class VoiceOption {
    public final boolean available;
    public final double defaultSpeed;
    public final String name;
    public final long modelId;
    public final String audioUrl;
    public final boolean shared;
    public final String trialAudioUrl;
    public final String trialAudioMd5;
    public final int stageCode;
    public final String stageLabel;

    /**
     * Only stageLabel is checked; name, audioUrl, trialAudioUrl and trialAudioMd5 may be null,
     * which is why hashCode guards each of them.
     */
    public VoiceOption(String name, long modelId, String audioUrl, boolean shared, String trialAudioUrl, String trialAudioMd5, double defaultSpeed, int stageCode, String stageLabel, boolean available) {
        if (stageLabel == null) {
            throw new NullPointerException("stageLabel");
        }
        this.name = name;
        this.modelId = modelId;
        this.audioUrl = audioUrl;
        this.shared = shared;
        this.trialAudioUrl = trialAudioUrl;
        this.trialAudioMd5 = trialAudioMd5;
        this.defaultSpeed = defaultSpeed;
        this.stageCode = stageCode;
        this.stageLabel = stageLabel;
        this.available = available;
    }

    /**
     * A shared voice shows as its name plus the fixed suffix (共享), so a shared voice named A reads
     * A(共享); an unshared one returns name unchanged, even when it is null.
     */
    public final String displayName() {
        if (this.shared) {
            return ErrorReporter.concat(this.name, "(共享)");
        }
        return this.name;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VoiceOption)) {
            return false;
        }
        VoiceOption voiceOption = (VoiceOption) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with the Double.hashCode used for defaultSpeed.
        if (!Intrinsics.areEqual(this.name, voiceOption.name) || this.modelId != voiceOption.modelId || !Intrinsics.areEqual(this.audioUrl, voiceOption.audioUrl) || this.shared != voiceOption.shared || !Intrinsics.areEqual(this.trialAudioUrl, voiceOption.trialAudioUrl) || !Intrinsics.areEqual(this.trialAudioMd5, voiceOption.trialAudioMd5) || Double.compare(this.defaultSpeed, voiceOption.defaultSpeed) != 0 || this.stageCode != voiceOption.stageCode || !Intrinsics.areEqual(this.stageLabel, voiceOption.stageLabel) || this.available != voiceOption.available) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Each nullable string adds 0 when null before the running value is multiplied by 31;
        // stageLabel can go through the string helper without a guard because it is never null.
        int result = (this.name == null ? 0 : this.name.hashCode()) * 31;
        result = (Long.hashCode(this.modelId) + result) * 31;
        String audioUrl = this.audioUrl;
        result = ErrorReporter.hashBoolean((result + (audioUrl == null ? 0 : audioUrl.hashCode())) * 31, 31, this.shared);
        String trialAudioUrl = this.trialAudioUrl;
        result = (result + (trialAudioUrl == null ? 0 : trialAudioUrl.hashCode())) * 31;
        String trialAudioMd5 = this.trialAudioMd5;
        result = (result + (trialAudioMd5 != null ? trialAudioMd5.hashCode() : 0)) * 31;
        result = (Double.hashCode(this.defaultSpeed) + result) * 31;
        result = ErrorReporter.hashInt(this.stageCode, result, 31);
        result = ErrorReporter.hashString(this.stageLabel, result, 31);
        // available is added last with no final multiplication, so it moves the hash by
        // Boolean.hashCode alone: 1231 for true, 1237 for false.
        return Boolean.hashCode(this.available) + result;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("VoiceOption(name=");
        sb.append(this.name);
        sb.append(", modelId=");
        sb.append(this.modelId);
        sb.append(", audioUrl=");
        sb.append(this.audioUrl);
        sb.append(", shared=");
        sb.append(this.shared);
        sb.append(", trialAudioUrl=");
        sb.append(this.trialAudioUrl);
        sb.append(", trialAudioMd5=");
        sb.append(this.trialAudioMd5);
        sb.append(", defaultSpeed=");
        sb.append(this.defaultSpeed);
        sb.append(", stageCode=");
        sb.append(this.stageCode);
        sb.append(", stageLabel=");
        sb.append(this.stageLabel);
        sb.append(", available=");
        sb.append(this.available);
        sb.append(")");
        return sb.toString();
    }
}
