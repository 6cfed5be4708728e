/*
 * Describes an IntentSender launch: the sender, an optional fill-in Intent, and a flags mask with
 * its values. It also moves them through a Parcel. writeToParcel writes the four fields in a fixed
 * order and CREATOR reads them back in that same order, so a change to one side must be mirrored
 * in the other.
 */
package activityresult;

public final class IntentSenderRequest implements android.os.Parcelable {
    public static final android.os.Parcelable.Creator<IntentSenderRequest> CREATOR = new android.os.Parcelable.Creator<IntentSenderRequest>() {
        @Override
        public IntentSenderRequest createFromParcel(android.os.Parcel parcel) {
            android.content.IntentSender sender = parcel.readParcelable(android.content.IntentSender.class.getClassLoader());
            android.content.Intent fillIn = parcel.readParcelable(android.content.Intent.class.getClassLoader());
            // The first readInt yields flagsMask and the second flagsValues, because Java
            // evaluates the arguments left to right.
            return new IntentSenderRequest(sender, fillIn, parcel.readInt(), parcel.readInt());
        }

        @Override
        public IntentSenderRequest[] newArray(int size) {
            return new IntentSenderRequest[size];
        }
    };
    public final android.content.Intent fillInIntent;
    public final int flagsMask;
    public final int flagsValues;
    public final android.content.IntentSender intentSender;

    @Override
    public final int describeContents() {
        return 0;
    }

    public IntentSenderRequest(android.content.IntentSender intentSender, android.content.Intent intent, int i, int i2) {
        this.intentSender = intentSender;
        this.fillInIntent = intent;
        this.flagsMask = i;
        this.flagsValues = i2;
    }

    @Override
    public final void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeParcelable(this.intentSender, i);
        parcel.writeParcelable(this.fillInIntent, i);
        parcel.writeInt(this.flagsMask);
        parcel.writeInt(this.flagsValues);
    }
}
