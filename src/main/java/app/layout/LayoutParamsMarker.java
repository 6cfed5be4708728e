/*
 * Marker type for layout params that must be Parcelable; it adds no members.
 */
package app.layout;

import android.os.Parcelable;

public interface LayoutParamsMarker extends Parcelable {}
