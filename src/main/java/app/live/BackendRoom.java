/*
 * Immutable value record of one room's settings. The constructor stores 33 values exactly as
 * given. copy builds a variant in which up to seven fields are replaced. equals, hashCode and
 * toString each walk every field in declaration order. Because equals and hashCode cover the same
 * fields, equal rooms always get equal hashes. The boxed fields (Long, Integer, Double) may hold
 * null: equals treats two nulls as equal, and hashCode counts a null as 0.
 */
package app.live;

import app.util.ErrorReporter;
import kotlin.jvm.internal.Intrinsics;

public final class BackendRoom {

    /**
     * copy can replace only roomName, remark, speakerModelId, productDescription, activityCleared,
     * scriptForbiddenWords and liveUrl; roomId and every other field are always carried over from
     * the source room.
     */
    public final long roomId;
    public final String roomName;
    public final String livePositionId;
    public final int status;
    public final String remark;
    /**
     * speakerModelId and assistantModelId are nullable Longs; copy may replace speakerModelId,
     * null included, but always keeps assistantModelId.
     */
    public final Long speakerModelId;
    public final Long assistantModelId;
    public final String productDescription;
    public final String activityText;
    /**
     * The one boolean field: copy either keeps it or sets it to false, since copy has no argument
     * that could set it to true.
     */
    public final boolean activityCleared;
    /**
     * Boxed Integer, so it may be null as well as any int value; the constructor does not check
     * its range.
     */
    public final Integer rewriteType;
    public final String scriptForbiddenWords;
    public final String knowledgePrompt;
    public final String knowledgeFileUrl;
    public final String knowledgeFileName;
    /**
     * doubaoConfig, audioModels and knowledgePrompt are plain strings kept as given; nothing in
     * this class parses them.
     */
    public final String doubaoConfig;
    public final Long liveDurationMinutes;
    public final String audioModels;
    public final String liveUrl;
    public final String updateTime;
    public final Integer randomSpeedFactorEnabled;
    public final Integer smartPauseEnabled;
    /**
     * The Min and Max pairs here and below are stored exactly as passed. The constructor does not
     * check that a Min is at or below its Max, so readers of these fields cannot rely on that
     * order.
     */
    public final Double hostVoiceModelSpeedFactorMin;
    public final Double hostVoiceModelSpeedFactorMax;
    public final Integer randomVolumeFactorEnabled;
    public final Double hostVoiceModelVolumeMin;
    public final Double hostVoiceModelVolumeMax;
    public final Integer smartRandomMin;
    public final Integer smartRandomMax;
    public final Integer smartRoundMin;
    public final Integer smartRoundMax;
    public final String doubaoSelectedModelId;
    /**
     * Included in equals, hashCode and toString like every other field, so its value appears in
     * the toString text.
     */
    public final String doubaoApiKey;

    /**
     * Arguments run in the same order as the field declarations and are stored without checks, so
     * every reference field accepts null. The 33 arguments are matched by position only, so
     * swapping two arguments of the same type still compiles.
     */
    public BackendRoom(long j, String str, String str2, int i, String str3, Long l, Long l2, String str4,
            String str5, boolean z, Integer num, String str6, String str7, String str8, String str9, String str10,
            Long l3, String str11, String str12, String str13, Integer num2, Integer num3, Double d,
            Double d2, Integer num4, Double d3, Double d4, Integer num5, Integer num6, Integer num7, Integer num8,
            String str14, String str15) {
        this.roomId = j;
        this.roomName = str;
        this.livePositionId = str2;
        this.status = i;
        this.remark = str3;
        this.speakerModelId = l;
        this.assistantModelId = l2;
        this.productDescription = str4;
        this.activityText = str5;
        this.activityCleared = z;
        this.rewriteType = num;
        this.scriptForbiddenWords = str6;
        this.knowledgePrompt = str7;
        this.knowledgeFileUrl = str8;
        this.knowledgeFileName = str9;
        this.doubaoConfig = str10;
        this.liveDurationMinutes = l3;
        this.audioModels = str11;
        this.liveUrl = str12;
        this.updateTime = str13;
        this.randomSpeedFactorEnabled = num2;
        this.smartPauseEnabled = num3;
        this.hostVoiceModelSpeedFactorMin = d;
        this.hostVoiceModelSpeedFactorMax = d2;
        this.randomVolumeFactorEnabled = num4;
        this.hostVoiceModelVolumeMin = d3;
        this.hostVoiceModelVolumeMax = d4;
        this.smartRandomMin = num5;
        this.smartRandomMax = num6;
        this.smartRoundMin = num7;
        this.smartRoundMax = num8;
        this.doubaoSelectedModelId = str14;
        this.doubaoApiKey = str15;
    }

    /**
     * Builds a new room from backendRoom, using bit k of mask i for constructor argument position
     * k: a set bit keeps the source value, and a clear bit takes the matching argument. Only the
     * bits with values 2, 16, 32, 128, 512, 2048 and 262144 (positions 1, 4, 5, 7, 9, 11, 18) are
     * tested; other bits have no effect. Example: i = 264880 sets all seven except 2, so only
     * roomName becomes str. With i = 0 all seven are replaced, and activityCleared becomes false.
     */
    public static BackendRoom copy(BackendRoom backendRoom, String str, String str2, Long l, String str3,
            String str4, String str5, int i) {
        return new BackendRoom(
                backendRoom.roomId,
                (i & 2) != 0 ? backendRoom.roomName : str,
                backendRoom.livePositionId,
                backendRoom.status,
                (i & 16) != 0 ? backendRoom.remark : str2,
                (i & 32) != 0 ? backendRoom.speakerModelId : l,
                backendRoom.assistantModelId,
                (i & 128) != 0 ? backendRoom.productDescription : str3,
                backendRoom.activityText,
                (i & 512) != 0 ? backendRoom.activityCleared : false,
                backendRoom.rewriteType,
                (i & 2048) != 0 ? backendRoom.scriptForbiddenWords : str4,
                backendRoom.knowledgePrompt,
                backendRoom.knowledgeFileUrl,
                backendRoom.knowledgeFileName,
                backendRoom.doubaoConfig,
                backendRoom.liveDurationMinutes,
                backendRoom.audioModels,
                (262144 & i) != 0 ? backendRoom.liveUrl : str5,
                backendRoom.updateTime,
                backendRoom.randomSpeedFactorEnabled,
                backendRoom.smartPauseEnabled,
                backendRoom.hostVoiceModelSpeedFactorMin,
                backendRoom.hostVoiceModelSpeedFactorMax,
                backendRoom.randomVolumeFactorEnabled,
                backendRoom.hostVoiceModelVolumeMin,
                backendRoom.hostVoiceModelVolumeMax,
                backendRoom.smartRandomMin,
                backendRoom.smartRandomMax,
                backendRoom.smartRoundMin,
                backendRoom.smartRoundMax,
                backendRoom.doubaoSelectedModelId,
                backendRoom.doubaoApiKey);
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true without comparing any fields; null or any object that is
        // not a BackendRoom fails the instanceof test and returns false.
        if (this != other) {
            if (!(other instanceof BackendRoom)) {
                return false;
            }
            BackendRoom backendRoom = (BackendRoom) other;
            // Primitive fields compare by value, and all other fields go through Intrinsics.areEqual.
            // Every field takes part, so two rooms differing only in updateTime are not equal.
            if (this.roomId != backendRoom.roomId
                    || !Intrinsics.areEqual(this.roomName, backendRoom.roomName)
                    || !Intrinsics.areEqual(this.livePositionId, backendRoom.livePositionId)
                    || this.status != backendRoom.status
                    || !Intrinsics.areEqual(this.remark, backendRoom.remark)
                    || !Intrinsics.areEqual(this.speakerModelId, backendRoom.speakerModelId)
                    || !Intrinsics.areEqual(this.assistantModelId, backendRoom.assistantModelId)
                    || !Intrinsics.areEqual(this.productDescription, backendRoom.productDescription)
                    || !Intrinsics.areEqual(this.activityText, backendRoom.activityText)
                    || this.activityCleared != backendRoom.activityCleared
                    || !Intrinsics.areEqual(this.rewriteType, backendRoom.rewriteType)
                    || !Intrinsics.areEqual(this.scriptForbiddenWords, backendRoom.scriptForbiddenWords)
                    || !Intrinsics.areEqual(this.knowledgePrompt, backendRoom.knowledgePrompt)
                    || !Intrinsics.areEqual(this.knowledgeFileUrl, backendRoom.knowledgeFileUrl)
                    || !Intrinsics.areEqual(this.knowledgeFileName, backendRoom.knowledgeFileName)
                    || !Intrinsics.areEqual(this.doubaoConfig, backendRoom.doubaoConfig)
                    || !Intrinsics.areEqual(this.liveDurationMinutes, backendRoom.liveDurationMinutes)
                    || !Intrinsics.areEqual(this.audioModels, backendRoom.audioModels)
                    || !Intrinsics.areEqual(this.liveUrl, backendRoom.liveUrl)
                    || !Intrinsics.areEqual(this.updateTime, backendRoom.updateTime)
                    || !Intrinsics.areEqual(this.randomSpeedFactorEnabled, backendRoom.randomSpeedFactorEnabled)
                    || !Intrinsics.areEqual(this.smartPauseEnabled, backendRoom.smartPauseEnabled)
                    || !Intrinsics.areEqual(this.hostVoiceModelSpeedFactorMin,
                            backendRoom.hostVoiceModelSpeedFactorMin)
                    || !Intrinsics.areEqual(this.hostVoiceModelSpeedFactorMax,
                            backendRoom.hostVoiceModelSpeedFactorMax)
                    || !Intrinsics.areEqual(this.randomVolumeFactorEnabled,
                            backendRoom.randomVolumeFactorEnabled)
                    || !Intrinsics.areEqual(this.hostVoiceModelVolumeMin, backendRoom.hostVoiceModelVolumeMin)
                    || !Intrinsics.areEqual(this.hostVoiceModelVolumeMax, backendRoom.hostVoiceModelVolumeMax)
                    || !Intrinsics.areEqual(this.smartRandomMin, backendRoom.smartRandomMin)
                    || !Intrinsics.areEqual(this.smartRandomMax, backendRoom.smartRandomMax)
                    || !Intrinsics.areEqual(this.smartRoundMin, backendRoom.smartRoundMin)
                    || !Intrinsics.areEqual(this.smartRoundMax, backendRoom.smartRoundMax)
                    || !Intrinsics.areEqual(this.doubaoSelectedModelId, backendRoom.doubaoSelectedModelId)
                    || !Intrinsics.areEqual(this.doubaoApiKey, backendRoom.doubaoApiKey)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with Long.hashCode(roomId) * 31, then folds in roomName, livePositionId
        // and status through the ErrorReporter helpers, each passed 31 as the multiplier.
        int iC = ErrorReporter.mixStringHash(this.livePositionId,
                ErrorReporter.mixStringHash(this.roomName, Long.hashCode(this.roomId) * 31, 31), 31);
        int hashCode = ErrorReporter.mixIntHash(this.status, iC, 31);
        String str = this.remark;
        // From here, each nullable field adds its own hash, or 0 when it is null, and the sum is
        // multiplied by 31 before the next field; int overflow simply wraps.
        int iHashCode = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        Long l = this.speakerModelId;
        int iHashCode2 = (iHashCode + (l == null ? 0 : l.hashCode())) * 31;
        Long l2 = this.assistantModelId;
        int iHashCode3 = (iHashCode2 + (l2 == null ? 0 : l2.hashCode())) * 31;
        String str2 = this.productDescription;
        int iHashCode4 = (iHashCode3 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.activityText;
        // activityCleared, the only boolean, goes through mixBooleanHash instead of an inline null
        // check.
        int iB = ErrorReporter.mixBooleanHash(
                (iHashCode4 + (str3 == null ? 0 : str3.hashCode())) * 31, 31, this.activityCleared);
        Integer num = this.rewriteType;
        int iHashCode5 = (iB + (num == null ? 0 : num.hashCode())) * 31;
        String str4 = this.scriptForbiddenWords;
        int iHashCode6 = (iHashCode5 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.knowledgePrompt;
        int iHashCode7 = (iHashCode6 + (str5 == null ? 0 : str5.hashCode())) * 31;
        String str6 = this.knowledgeFileUrl;
        int iHashCode8 = (iHashCode7 + (str6 == null ? 0 : str6.hashCode())) * 31;
        String str7 = this.knowledgeFileName;
        int iHashCode9 = (iHashCode8 + (str7 == null ? 0 : str7.hashCode())) * 31;
        String str8 = this.doubaoConfig;
        int iHashCode10 = (iHashCode9 + (str8 == null ? 0 : str8.hashCode())) * 31;
        Long l3 = this.liveDurationMinutes;
        // audioModels, like roomName and livePositionId, is passed to mixStringHash with no null
        // check here, while the nullable fields around it are checked inline.
        int iC2 = ErrorReporter.mixStringHash(this.audioModels,
                (iHashCode10 + (l3 == null ? 0 : l3.hashCode())) * 31, 31);
        String str9 = this.liveUrl;
        int iHashCode11 = (iC2 + (str9 == null ? 0 : str9.hashCode())) * 31;
        String str10 = this.updateTime;
        int iHashCode12 = (iHashCode11 + (str10 == null ? 0 : str10.hashCode())) * 31;
        Integer num2 = this.randomSpeedFactorEnabled;
        int iHashCode13 = (iHashCode12 + (num2 == null ? 0 : num2.hashCode())) * 31;
        Integer num3 = this.smartPauseEnabled;
        int iHashCode14 = (iHashCode13 + (num3 == null ? 0 : num3.hashCode())) * 31;
        Double d = this.hostVoiceModelSpeedFactorMin;
        int iHashCode15 = (iHashCode14 + (d == null ? 0 : d.hashCode())) * 31;
        Double d2 = this.hostVoiceModelSpeedFactorMax;
        int iHashCode16 = (iHashCode15 + (d2 == null ? 0 : d2.hashCode())) * 31;
        Integer num4 = this.randomVolumeFactorEnabled;
        int iHashCode17 = (iHashCode16 + (num4 == null ? 0 : num4.hashCode())) * 31;
        Double d3 = this.hostVoiceModelVolumeMin;
        int iHashCode18 = (iHashCode17 + (d3 == null ? 0 : d3.hashCode())) * 31;
        Double d4 = this.hostVoiceModelVolumeMax;
        int iHashCode19 = (iHashCode18 + (d4 == null ? 0 : d4.hashCode())) * 31;
        Integer num5 = this.smartRandomMin;
        int iHashCode20 = (iHashCode19 + (num5 == null ? 0 : num5.hashCode())) * 31;
        Integer num6 = this.smartRandomMax;
        int iHashCode21 = (iHashCode20 + (num6 == null ? 0 : num6.hashCode())) * 31;
        Integer num7 = this.smartRoundMin;
        int iHashCode22 = (iHashCode21 + (num7 == null ? 0 : num7.hashCode())) * 31;
        Integer num8 = this.smartRoundMax;
        int iHashCode23 = (iHashCode22 + (num8 == null ? 0 : num8.hashCode())) * 31;
        String str11 = this.doubaoSelectedModelId;
        int iHashCode24 = (iHashCode23 + (str11 == null ? 0 : str11.hashCode())) * 31;
        String str12 = this.doubaoApiKey;
        // The last field is added without a final * 31. Since equals compares the same 33 fields,
        // any field added to one of the two methods must also be added to the other to keep equal
        // rooms hashing alike.
        return iHashCode24 + (str12 != null ? str12.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Prints every field as name=value in declaration order between "BackendRoom(" and ")"; a
        // null String or boxed field appended to the StringBuilder shows as the text null, and
        // ErrorReporter.appendAndBuild adds the last value and the closing parenthesis.
        StringBuilder sb = new StringBuilder("BackendRoom(roomId=");
        sb.append(this.roomId);
        sb.append(", roomName=");
        sb.append(this.roomName);
        sb.append(", livePositionId=");
        sb.append(this.livePositionId);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", remark=");
        sb.append(this.remark);
        sb.append(", speakerModelId=");
        sb.append(this.speakerModelId);
        sb.append(", assistantModelId=");
        sb.append(this.assistantModelId);
        sb.append(", productDescription=");
        sb.append(this.productDescription);
        sb.append(", activityText=");
        sb.append(this.activityText);
        sb.append(", activityCleared=");
        sb.append(this.activityCleared);
        sb.append(", rewriteType=");
        sb.append(this.rewriteType);
        sb.append(", scriptForbiddenWords=");
        sb.append(this.scriptForbiddenWords);
        sb.append(", knowledgePrompt=");
        sb.append(this.knowledgePrompt);
        sb.append(", knowledgeFileUrl=");
        sb.append(this.knowledgeFileUrl);
        sb.append(", knowledgeFileName=");
        sb.append(this.knowledgeFileName);
        sb.append(", doubaoConfig=");
        sb.append(this.doubaoConfig);
        sb.append(", liveDurationMinutes=");
        sb.append(this.liveDurationMinutes);
        sb.append(", audioModels=");
        sb.append(this.audioModels);
        sb.append(", liveUrl=");
        sb.append(this.liveUrl);
        sb.append(", updateTime=");
        sb.append(this.updateTime);
        sb.append(", randomSpeedFactorEnabled=");
        sb.append(this.randomSpeedFactorEnabled);
        sb.append(", smartPauseEnabled=");
        sb.append(this.smartPauseEnabled);
        sb.append(", hostVoiceModelSpeedFactorMin=");
        sb.append(this.hostVoiceModelSpeedFactorMin);
        sb.append(", hostVoiceModelSpeedFactorMax=");
        sb.append(this.hostVoiceModelSpeedFactorMax);
        sb.append(", randomVolumeFactorEnabled=");
        sb.append(this.randomVolumeFactorEnabled);
        sb.append(", hostVoiceModelVolumeMin=");
        sb.append(this.hostVoiceModelVolumeMin);
        sb.append(", hostVoiceModelVolumeMax=");
        sb.append(this.hostVoiceModelVolumeMax);
        sb.append(", smartRandomMin=");
        sb.append(this.smartRandomMin);
        sb.append(", smartRandomMax=");
        sb.append(this.smartRandomMax);
        sb.append(", smartRoundMin=");
        sb.append(this.smartRoundMin);
        sb.append(", smartRoundMax=");
        sb.append(this.smartRoundMax);
        sb.append(", doubaoSelectedModelId=");
        sb.append(this.doubaoSelectedModelId);
        sb.append(", doubaoApiKey=");
        return ErrorReporter.appendAndBuild(sb, this.doubaoApiKey, ")");
    }
}
