/*
 * Carries an activity's result code and an optional returned Intent, and moves both through a
 * Parcel. writeToParcel and CREATOR share one layout: the code, then a 0/1 presence flag, then the
 * Intent only when the flag is 1. The two sides must therefore change together.
 */
package activityresult;

public final class ActivityResult implements android.os.Parcelable {
    public static final android.os.Parcelable.Creator<ActivityResult> CREATOR = new android.os.Parcelable.Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(android.os.Parcel parcel) {
            // Java evaluates arguments left to right, so the code is read before the flag,
            // matching the write order.
            return new ActivityResult(parcel.readInt(), parcel.readInt() == 0 ? null : android.content.Intent.CREATOR.createFromParcel(parcel));
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };
    public final int resultCode;
    public final android.content.Intent data;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        String resultCodeString;
        StringBuilder append = new StringBuilder("ActivityResult{resultCode=");
        int i = this.resultCode;
        // -1 prints as RESULT_OK and 0 as RESULT_CANCELED; any other code prints as its number, so
        // 5 gives "5".
        if (i != -1) {
            resultCodeString = i != 0 ? String.valueOf(i) : "RESULT_CANCELED";
        } else {
            resultCodeString = "RESULT_OK";
        }
        return append.append(resultCodeString).append(", data=").append(this.data).append('}').toString();
    }

    public ActivityResult(int i, android.content.Intent intent) {
        this.resultCode = i;
        this.data = intent;
    }

    @Override
    public final void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeInt(this.resultCode);
        android.content.Intent intent = this.data;
        parcel.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(parcel, i);
        }
    }
}
