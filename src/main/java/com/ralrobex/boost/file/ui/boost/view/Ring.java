/*
 * Draws one circle centred on half the view's width, using a fixed radius and a Paint. The paint
 * and radius come either from styled XML attributes or from constructor arguments.
 */
package com.ralrobex.boost.file.ui.boost.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;

public class Ring extends View {

	private int radius;
	private Paint paint;

	private int alpha;
	private int color;

	private int style;
	private int size;

	public Ring(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		TypedArray array = context.obtainStyledAttributes(attributeSet,
				R.styleable.Ring);

		// Attributes are read by index in R.styleable.Ring order. size is a diameter in dp that is
		// halved into a pixel radius, so a size of 100 dp gives dipToPx(100) / 2.
		size = array.getInt(2, 0);
		alpha = array.getInt(0, 0);
		color = array.getInt(1, 0);
		style = array.getInt(3, 0);

		radius = FileSizeFormatter.dipToPx(context, size) / 2;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		// Alpha is applied only when the attribute is present; otherwise the alpha in the color
		// value stays.
		if (array.hasValue(0)) {
			paint.setAlpha(alpha);
		}
		array.recycle();
		// Style values other than 0, 1 and 2 leave the Paint's default style.
		switch (style) {
		case 0:
			paint.setStyle(Paint.Style.FILL);
			break;
		case 1:
			paint.setStyle(Paint.Style.STROKE);
			break;
		case 2:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			break;
		}

		invalidate();
	}

	/**
	 * Takes the radius in pixels directly. A null style becomes STROKE, and the color stays at the
	 * Paint default until setPaintColor is called.
	 */
	public Ring(Context context, int mRadius, float mStrokeWidth, Paint.Style mStyle) {
		super(context);

		paint = new Paint();
		paint.setAntiAlias(true);
		if (mStyle == null) {
			paint.setStyle(Paint.Style.STROKE);
		} else {
			paint.setStyle(mStyle);
		}
		paint.setStrokeWidth(mStrokeWidth);

		radius = mRadius;
	}

	public void setPaintColor(int mColor) {
		paint.setColor(mColor);
		invalidate();
	}

	/**
	 * Overloads View's float setAlpha. This int version changes only the paint's alpha (0–255),
	 * not the view's alpha.
	 */
	public void setAlpha(int mAlpha) {
		paint.setAlpha(mAlpha);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The same value is used for x and y, so the circle is centred only when the view is
		// square.
		int center = getWidth() / 2;
		canvas.drawCircle(center, center, radius, paint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
