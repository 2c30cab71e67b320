/*
 * An abstract drawing step that subclasses implement to paint onto a Canvas given a Matrix, a
 * DrawLocalFrame and an int.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class MatrixDrawable {
    /**
     * One Matrix shared by all callers. Matrix is mutable, so any change to it affects every user.
     */
    public static final Matrix IDENTITY = new Matrix();

    public abstract void draw(Matrix matrix, DrawLocalFrame drawLocalFrame, int i, Canvas canvas);
}
