package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.video.spherical.OrientationListener$Listener;

/** Listens to scroll events on a view and translates them into an accumulated scroll offset. */
public final class SphericalTouchListener extends GestureDetector.SimpleOnGestureListener
    implements View.OnTouchListener, OrientationListener$Listener {

  /** The pixel-diff on each axis is divided by this value. */
  public final float sensitivity;
  /** Receives scroll changes and taps */
  public final ScrollTarget scrollListener;
  /** Last touch coordinates (in pixels) */
  public final PointF lastTouch;
  /** Helper class for figuring out which kind of gesture just happened */
  public final GestureDetector gestureDetector;
  /** Accumulated scroll offset; y is clamped to [-45, 45] */
  public final PointF scrollOffset;
  /** Negated roll reported by the orientation listener; drags are rotated by this angle. */
  public volatile float yaw;

  /**
   * Constructs a scroll listener
   *
   * @param ctx The context
   * @param scrollListener Receives scroll changes and taps
   */
  public SphericalTouchListener(Context ctx, ScrollTarget scrollListener) {
    lastTouch = new PointF();
    scrollOffset = new PointF();
    this.scrollListener = scrollListener;
    this.sensitivity = 25.0F;
    gestureDetector = new GestureDetector(ctx, this);
    // Starts at pi until the first orientation callback. Until then cos is -1 and sin is 0, so
    // drags come out negated on both axes.
    yaw = (float) Math.PI;
  }

  @Override
  public boolean onTouch(View v, MotionEvent e) {
    return gestureDetector.onTouchEvent(e);
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return scrollListener.view.performClick();
  }

  @Override
  public boolean onDown(MotionEvent e) {
    lastTouch.x = e.getX();
    lastTouch.y = e.getY();
    return true; // Must return true in order to catch other motion events
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // Deltas are measured from the previous event, not from e1, so each call adds only the new
    // movement. Example: 50 px at sensitivity 25 adds 2.
    float dx = (e2.getX() - lastTouch.x) / sensitivity;
    float dy = (e2.getY() - lastTouch.y) / sensitivity;
    lastTouch.x = e2.getX();
    lastTouch.y = e2.getY();

    float c = (float) Math.cos(yaw);
    float s = (float) Math.sin(yaw);

    // The vertical offset is clamped to +-45
    scrollOffset.x -= c * dx - s * dy;
    scrollOffset.y = Math.max(-45.0F, Math.min(45.0F, c * dy + s * dx + scrollOffset.y));

    // Every call passes the same PointF, which keeps changing after this call returns.
    scrollListener.onScrollChange(scrollOffset);
    return true;
  }

  @Override
  public void onOrientationChange(float[] rotation, float mono) {
    // The field is volatile so onScroll sees this write even when this callback runs on another
    // thread.
    this.yaw = -mono;
  }
}
