/*
 * Draws a CPU chip over a circuit inside a shell image and sweeps a blue fill up and down over the
 * circuit so that it looks like a scan. On each size change, setupScan decodes five bitmaps,
 * scales them all by one factor taken from the view height, works out their positions and builds
 * the scan animator, and then onViewReady is sent. startScan runs that animator, whose updates
 * move the fill's bottom edge and a light bitmap, and onScanFinished is sent when the value
 * reaches 0.
 */
package com.ralrobex.boost.file.ui.cooldown.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;

/**
 * Animated CPU scan view used during cooling.
 */
public class ScanCpuView extends View{

    private Bitmap shellBitmap, cpuBitmap, lightBitmap, circuitBitmap, shadeBitmap;
    /**
     * Source rects cover each whole bitmap. Destination rects hold the scaled sizes at origin 0,0,
     * and the canvas is translated to place them.
     */
    private Rect shellSrc, cpuSrc, lightSrc, circuitSrc, shadeSrc;
    /**
     * Blue area over the circuit; the animator moves its bottom edge while its top stays at
     * circuitY.
     */
    private Rect scanRect;
    private Rect shellDst, cpuDst, lightDst, circuitDst, shadeDst;
    private Paint bitmapPaint;
    private Paint fillPaint;
    private Matrix matrix;

    private Context context;
    private ScanCpuListener listener;

    private int viewWidth, viewHeight;
    private int shellX;
    private int cpuX, cpuY;
    private int circuitX, circuitY;
    private int lightHeight;
    /**
     * The scan edge's y in view pixels, used to place the light bitmap.
     */
    private int scanBottom;
    /**
     * Current animator value, from 0 to 100; 0 hides the light and signals the end.
     */
    private int scanProgress;
    private int circuitWidth, circuitHeight;

    private ValueAnimator scanAnimator;

    public void setCpuScanAnimListener(ScanCpuListener listener){
        this.listener = listener;
    }

    public ScanCpuView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Every bitmap is reloaded and the animator rebuilt on each size change.
        setupScan(context);
        if (listener!=null)
            listener.onViewReady();
    }

    private void initPaint() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // Opaque blue fill for the scan area.
        fillPaint.setColor(0xff4c83ff);
        fillPaint.setFilterBitmap(true);
    }

    public void setupScan(final Context context) {
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        matrix = new Matrix();
        shellBitmap = loadBitmap(context, R.mipmap.cooldown_scan_shell);
        cpuBitmap = loadBitmap(context, R.mipmap.cooldown_scan_cpu);
        lightBitmap = loadBitmap(context, R.mipmap.cooldown_scan_light);
        circuitBitmap = loadBitmap(context, R.mipmap.cooldown_scan_circuit);
        shadeBitmap = loadBitmap(context, R.mipmap.cooldown_scan_shade);
        // All five bitmaps are scaled by the same factor, with the shell as reference, so their
        // relative sizes stay fixed.
        int bitmapHeight = shellBitmap.getHeight();
        // The shell takes four fifths of the view height: a 1000 px view and a 400 px shell bitmap
        // give height 800 and scale 2.0.
        int height = viewHeight*4/5;
        float scale = (float) height / bitmapHeight;
        shellSrc = bitmapRect(shellBitmap);
        cpuSrc = bitmapRect(cpuBitmap);
        lightSrc = bitmapRect(lightBitmap);
        circuitSrc = bitmapRect(circuitBitmap);
        shadeSrc = bitmapRect(shadeBitmap);

        int shellWidth = (int) (shellBitmap.getWidth()*scale);
        shellDst = sizeRect(shellWidth, (int) (shellBitmap.getHeight()*scale));
        cpuDst = sizeRect((int) (cpuBitmap.getWidth()*scale), (int) (cpuBitmap.getHeight()*scale));
        lightDst = sizeRect((int) (lightBitmap.getWidth()*scale), (int) (lightBitmap.getHeight()*scale));
        circuitDst = sizeRect((int) (circuitBitmap.getWidth()*scale), (int) (circuitBitmap.getHeight()*scale));
        shadeDst = sizeRect((int) (shadeBitmap.getWidth()*scale), (int) (shadeBitmap.getHeight()*scale));

        lightHeight = lightDst.height();
        circuitWidth = circuitDst.width();
        circuitHeight = circuitDst.height();

        // The shell and the circuit are centred horizontally, and the shell sits at the top (y =
        // 0).
        shellX = (viewWidth - shellDst.width())/2;
        circuitX = (viewWidth - circuitWidth)/2;
        // The circuit is centred vertically inside the shell and then moved 20 dp down.
        circuitY = (shellDst.height()-circuitHeight)/2 + FileSizeFormatter.dpToPx(context, 20.0f);

        cpuX = viewWidth/2 - (cpuDst.width()/2);
        // The CPU is centred horizontally; dividing its height by 1.3 instead of 2 puts the chip
        // slightly above the circuit's centre.
        cpuY = circuitY + circuitHeight/2 - (int) (cpuDst.height()/1.3f);
        scanRect = new Rect(circuitX, circuitY, circuitX+circuitWidth, circuitY+circuitHeight);

        // The value passes through 100, 2, 98 and 0 over 2400 ms, so the fill shrinks almost
        // completely, grows back, and then shrinks to nothing.
        scanAnimator = ValueAnimator.ofInt(100, 2, 98, 0).setDuration(2400);
        scanAnimator.addUpdateListener(animation -> {
            // Maps the percentage onto the circuit height: with circuitHeight 300 and value 50,
            // the bottom is circuitY + 150.
            scanRect.bottom = (int) (circuitHeight / 100f * (int) animation.getAnimatedValue() + circuitY);
            scanBottom = (int) (circuitHeight / 100f * (int) animation.getAnimatedValue() + circuitY);
            scanProgress = (int) animation.getAnimatedValue();
            invalidate();
            // Only the last stretch, from 98 to 0, reaches 0, and the listener is called on every
            // update whose value is 0.
            if (scanProgress==0) {
                if (listener!=null)
                    listener.onScanFinished();
            }
        });
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order matters: the fill goes over the circuit but under the CPU, the light and
        // the shade.
        drawShell(canvas);
        drawCircuit(canvas);
        canvas.drawRect(scanRect, fillPaint);
        drawCpu(canvas);
        drawLight(canvas);
        drawShade(canvas);
    }

    private void drawCpu(final Canvas canvas) {
        canvas.save();
        canvas.translate(cpuX, cpuY);
        canvas.drawBitmap(cpuBitmap, cpuSrc, cpuDst, bitmapPaint);
        canvas.restore();
    }

    private void drawLight(final Canvas canvas) {
        if (scanProgress!=0) {
            canvas.save();
            // The light sits a third of its height above the scan edge, at x = 0 with no
            // horizontal offset.
            canvas.translate(0, (int) (scanBottom - lightHeight / 3));
            canvas.drawBitmap(lightBitmap, lightSrc, lightDst, bitmapPaint);
            canvas.restore();
        }
    }

    private void drawCircuit(final Canvas canvas) {
        canvas.save();
        canvas.translate(circuitX, circuitY);
        canvas.drawBitmap(circuitBitmap, circuitSrc, circuitDst, bitmapPaint);
        canvas.restore();
    }

    private void drawShade(final Canvas canvas) {
        canvas.save();
        // The shade uses the circuit's origin so that it lines up over the circuit.
        canvas.translate(circuitX, circuitY);
        canvas.drawBitmap(shadeBitmap, shadeSrc, shadeDst, bitmapPaint);
        canvas.restore();
    }

    private void drawShell(final Canvas canvas) {
        canvas.save();
        canvas.translate(shellX, 0);
        canvas.drawBitmap(shellBitmap, shellSrc, shellDst, bitmapPaint);
        canvas.restore();
    }

    private Bitmap loadBitmap(final Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public Rect bitmapRect(final Bitmap bitmap) {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Rect sizeRect(int width, int height) {
        return new Rect(0, 0, width, height);
    }

    /**
     * scanAnimator is created in setupScan, so call this only after onViewReady.
     */
    public void startScan() {
        scanAnimator.start();
    }

    /**
     * Afterwards the bitmaps are recycled, so the view must not be drawn again until setupScan
     * reloads them on a size change.
     */
    public void releaseResources() {
        if (cpuBitmap!=null && !cpuBitmap.isRecycled())
            cpuBitmap.recycle();
        if (circuitBitmap!=null && !circuitBitmap.isRecycled())
            circuitBitmap.recycle();
        if (lightBitmap!=null && !lightBitmap.isRecycled())
            lightBitmap.recycle();
        if (shellBitmap!=null && !shellBitmap.isRecycled())
            shellBitmap.recycle();
        if (shadeBitmap!=null && !shadeBitmap.isRecycled())
            shadeBitmap.recycle();

        if (scanAnimator!=null)
            scanAnimator.cancel();
    }

    public interface ScanCpuListener {
        void onViewReady();
        void onScanFinished();
    }

}
