/*
 * Holds the anchor a FlexboxLayoutManager lays out from: adapter position, flex line, pixel
 * coordinate and whether layout runs from the end. reset marks every field as unset and derives
 * layoutFromEnd from the manager's j(), a and b; assignCoordinate then sets coordinate from the
 * OrientationHelper stored in the manager's m.
 */
package unnamed;

import androidx.recyclerview.widget.OrientationHelper;

import com.google.android.flexbox.FlexboxLayoutManager;

/** A data class which is used for storing the current anchor information. */
public final class AnchorInfo {

  public final FlexboxLayoutManager layoutManager;

  public int position;

  public int flexLinePosition;

  public int coordinate;

  public int perpendicularCoordinate;

  public boolean layoutFromEnd;

  public boolean valid;

  public boolean assignedFromSavedState;

  public AnchorInfo(FlexboxLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
    perpendicularCoordinate = 0;
  }

  /**
   * When j() is false and e is set, the non-end case measures from the right as width minus m.m();
   * for example, width 1080 and m.m() of 40 give 1040. Every other case takes m.i() when laying
   * out from the end and m.m() otherwise.
   */
  public void assignCoordinate() {

    if (!layoutManager.j() && layoutManager.e) {
      if (layoutFromEnd) {
        coordinate = layoutManager.m.i();
      } else {
        coordinate = layoutManager.getWidth() - layoutManager.m.m();
      }
    } else {
      OrientationHelper helper = layoutManager.m;
      if (layoutFromEnd) {
        coordinate = helper.i();
      } else {
        coordinate = helper.m();
      }
    }
  }

  /**
   * The value -1 in both positions and Integer.MIN_VALUE in coordinate mean unset. When b is 0,
   * layoutFromEnd follows a: it is true for a == 1 if j() holds and for a == 3 otherwise. For any
   * other b it is true only when b == 2.
   */
  public void reset() {
    position = -1;
    flexLinePosition = -1;
    coordinate = Integer.MIN_VALUE;
    valid = false;
    assignedFromSavedState = false;
    if (layoutManager.j()) {
      if (layoutManager.b == 0) {
        layoutFromEnd = layoutManager.a == 1;
      } else {
        layoutFromEnd = layoutManager.b == 2;
      }
    } else {
      if (layoutManager.b == 0) {
        layoutFromEnd = layoutManager.a == 3;
      } else {
        layoutFromEnd = layoutManager.b == 2;
      }
    }
  }

  @Override
  public String toString() {
    return "AnchorInfo{"
        + "mPosition="
        + position
        + ", mFlexLinePosition="
        + flexLinePosition
        + ", mCoordinate="
        + coordinate
        + ", mPerpendicularCoordinate="
        + perpendicularCoordinate
        + ", mLayoutFromEnd="
        + layoutFromEnd
        + ", mValid="
        + valid
        + ", mAssignedFromSavedState="
        + assignedFromSavedState
        + '}';
  }
}
