/*
 * Parcelable creator that rebuilds MotionPhotoMetadata through its constructor taking a Parcel and
 * a null second argument, and allocates null-filled arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.mp4.MotionPhotoMetadata;

/** {@link Parcelable.Creator} for {@link MotionPhotoMetadata}. */
public final class MotionPhotoMetadataCreator implements Parcelable.Creator<MotionPhotoMetadata> {

  @Override
  public MotionPhotoMetadata createFromParcel(Parcel parcel) {
    return new MotionPhotoMetadata(parcel, null);
  }

  @Override
  public MotionPhotoMetadata[] newArray(int size) {
    return new MotionPhotoMetadata[size];
  }
}
