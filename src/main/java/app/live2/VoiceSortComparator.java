/*
 * Compares VoiceModel objects, and kind picks the ordering. Kinds 0 and 1 order by the parsed
 * createdAt timestamp in ascending order. Any other kind orders by modelId with the largest first.
 */
package app.live2;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;
import app.autoend.UploadSupport;
import app.autoend.VoiceModel;

public final class VoiceSortComparator implements Comparator {
    public final int kind;

    public VoiceSortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int iCompareNullable;
        int i = this.kind;
        VoiceModel voiceModel = (VoiceModel) obj;
        VoiceModel voiceModel2 = (VoiceModel) obj2;
        switch (i) {
            case 0:
                List allowedExtensions2 = UploadSupport.allowedExtensions;
                // compareValues treats null as smaller than any value, so if parseTimestamp
                // returns null for a model, that model sorts ahead of the rest.
                iCompareNullable = ComparisonsKt.compareValues(UploadSupport.parseTimestamp(voiceModel.createdAt), UploadSupport.parseTimestamp(voiceModel2.createdAt));
                break;
            case 1:
                List allowedExtensions = UploadSupport.allowedExtensions;
                iCompareNullable = ComparisonsKt.compareValues(UploadSupport.parseTimestamp(voiceModel.createdAt), UploadSupport.parseTimestamp(voiceModel2.createdAt));
                break;
            default:
                // Newest model id first
                iCompareNullable = ComparisonsKt.compareValues(voiceModel2.modelId, voiceModel.modelId);
                break;
        }
        return iCompareNullable;
    }
}
