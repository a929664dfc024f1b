/*
 * Draws a usage dial: a background image stretched to fill the view, a pointer image rotated by an
 * angle derived from the percent, and a button image on top that switches to a pressed version
 * during a touch. setPercent sets the angle and invalidates, and onDraw rebuilds the pointer
 * matrix from the current size on each draw. Touch handling only swaps the button image and then
 * defers to View's default handling, where click listeners fire.
 */
package com.ralrobex.boost.file.ui.myfile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrobex.boost.file.R;

public class UsePrecentView extends View {

    private Bitmap backgroundBitmap;
    private Rect backgroundRect;

    private Bitmap normalButton;
    private Bitmap pressedButton;
    /**
     * Whichever of normalButton and pressedButton onDraw paints; onTouchEvent switches it.
     */
    private Bitmap currentButton;

    private Bitmap pointerBitmap;
    private Rect buttonRect;

    private Rect viewRect = new Rect();
    private Matrix pointerMatrix = new Matrix();
    /**
     * Pointer rotation in degrees, from 225 at 0% to 495 at 100%, a sweep of 270.
     */
    private float angle;


    public UsePrecentView(Context context) {
        super(context);
        initBitmaps(context);
    }

    public UsePrecentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps(context);
    }

    /**
     * Takes a whole percent from 0 to 100; for example, 40 gives 225 + 0.4 * 270 = 333 degrees.
     */
    public void setPercent(int percent) {
        //225~495
        angle = 225 + percent / 100.0f * 270;
        invalidate();
    }

    /**
     * Takes a fraction from 0 to 1, as MyFilesActivity passes; for example, 0.75 gives 225 + 202.5
     * = 427.5 degrees.
     */
    public void setPercent(float percent) {
        //225~495
        angle = 225 + percent * 270;
        invalidate();
    }

    private void initBitmaps(Context context) {
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.filemanager_myfile_artboard);
        // Source rects cover each whole bitmap, so drawBitmap stretches it into the view rect; the
        // button rect comes from the normal image and is reused for the pressed one.
        backgroundRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        normalButton = BitmapFactory.decodeResource(context.getResources(), R.mipmap.filemanager_myfile_anniu);
        pressedButton = BitmapFactory.decodeResource(context.getResources(), R.mipmap.filemanager_myfile_anniu_press);
        buttonRect = new Rect(0, 0, normalButton.getWidth(), normalButton.getHeight());
        currentButton = normalButton;
        pointerBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.filemanager_myfile_ponit);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        viewRect.set(0, 0, width, height);
        // Nothing is drawn until the view has a positive size.
        if (width <= 0 || height <= 0) {
            return;
        }

        canvas.drawBitmap(backgroundBitmap, backgroundRect, viewRect, null);
        // save and restore keep the centering translation from shifting the button drawn
        // afterwards.
        canvas.save();
        updatePointerMatrix(width, height);
        // The matrix rotates the pointer about the origin, so moving the canvas origin to the
        // view's center places that rotation at the middle of the dial.
        canvas.translate(width / 2, height / 2);
        canvas.drawBitmap(pointerBitmap, pointerMatrix, null);
        canvas.restore();
        canvas.drawBitmap(currentButton, buttonRect, viewRect, null);
    }

    private void updatePointerMatrix(int width, int height) {
        // The pointer is scaled to the full view size, then shifted so the view's center sits on
        // the origin.
        float xScale = width / (float) pointerBitmap.getWidth();
        float yScale = height / (float) pointerBitmap.getHeight();
        pointerMatrix.reset();
        pointerMatrix.postScale(xScale, yScale);
        pointerMatrix.postTranslate(-width / 2, -height / 2);
        // post operations apply in call order, so the rotation happens after the centering shift
        // and turns the pointer about the view's center.
        pointerMatrix.postRotate(angle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentButton = pressedButton;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Dragging outside the bounds reverts to the normal image; moving back inside does
                // not restore the pressed one.
                if (x < 0 || y < 0 || y > getHeight() || x > getWidth()) {
                    currentButton = normalButton;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentButton = normalButton;
                invalidate();
                break;

        }
        // Returning the default result lets View handle clicks, so the listener set by the
        // activity still fires.
        return super.onTouchEvent(event);
    }
}
