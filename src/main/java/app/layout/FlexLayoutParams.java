/*
 * Margin-based layout parameters that add flex fields and can be written to and rebuilt from a
 * Parcel. writeToParcel and CREATOR must list the same fields in the same order, because a Parcel
 * holds no field names.
 */
package app.layout;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class FlexLayoutParams extends ViewGroup.MarginLayoutParams implements LayoutParamsMarker {
    public int gravity;

    public float flexGrow;

    public float flexShrink;

    public int flexBasis;

    public float weight;

    public int orderIndex;

    public int lineIndex;

    public int spanSize;

    public int anchorId;

    public boolean wrapBefore;

    public FlexLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FlexLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * The copy constructors copy only what the superclass copies, so every added flex field starts
     * at zero or false.
     */
    public FlexLayoutParams(ViewGroup.MarginLayoutParams params) {
        super(params);
    }

    public FlexLayoutParams(ViewGroup.LayoutParams params) {
        super(params);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(gravity);
        out.writeFloat(flexGrow);
        out.writeFloat(flexShrink);
        out.writeInt(flexBasis);
        out.writeFloat(weight);
        out.writeInt(orderIndex);
        out.writeInt(lineIndex);
        out.writeInt(spanSize);
        out.writeInt(anchorId);
        // The boolean is written as one byte, 1 or 0. Reading treats any non-zero byte as true.
        out.writeByte(wrapBefore ? (byte) 1 : (byte) 0);
        // Margins are written bottom, left, right, top, then height and width. Adding or moving a
        // field here needs the same change in createFromParcel, or later values shift into the
        // wrong fields.
        out.writeInt(bottomMargin);
        out.writeInt(leftMargin);
        out.writeInt(rightMargin);
        out.writeInt(topMargin);
        out.writeInt(height);
        out.writeInt(width);
    }

    public static final Parcelable.Creator<FlexLayoutParams> CREATOR = new Parcelable.Creator<FlexLayoutParams>() {
        @Override
        public FlexLayoutParams createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel writes them.
            FlexLayoutParams params = new FlexLayoutParams(0, 0);
            params.gravity = in.readInt();
            params.flexGrow = in.readFloat();
            params.flexShrink = in.readFloat();
            params.flexBasis = in.readInt();
            params.weight = in.readFloat();
            params.orderIndex = in.readInt();
            params.lineIndex = in.readInt();
            params.spanSize = in.readInt();
            params.anchorId = in.readInt();
            params.wrapBefore = in.readByte() != 0;
            params.bottomMargin = in.readInt();
            params.leftMargin = in.readInt();
            params.rightMargin = in.readInt();
            params.topMargin = in.readInt();
            // The 0, 0 given to the constructor is replaced here by the written height and width.
            params.height = in.readInt();
            params.width = in.readInt();
            return params;
        }

        @Override
        public FlexLayoutParams[] newArray(int size) {
            return new FlexLayoutParams[size];
        }
    };
}
