/*
 * Clips the image to a rounded rectangle or an oval, inset by half the border width, and draws the
 * image inside that clip. It then strokes the same path as the border. Attributes are read once in
 * the constructor, and the path is rebuilt from the current size on every draw.
 */
package com.renvetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvetix.R;

/**
 * ImageView with rounded corners (or an oval) and an optional border, set by the
 * corner_radius, border_width, border_color and oval attributes.
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private float borderWidth;
	private boolean oval;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK));
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = borderWidth / 2;
		// The stroke is centred on the path, so insetting by half its width keeps the whole border
		// inside the view: a 4 px border puts the path 2 px from each edge.
		rect.set(half, half, getWidth() - half, getHeight() - half);
		clipPath.reset();
		if (oval) {
			// An oval ignores cornerRadius.
			clipPath.addOval(rect, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// The clip is removed before the border is drawn, so the outer half of the stroke is not
		// cut off.
		canvas.restoreToCount(save);
		if (borderWidth > 0) {
			canvas.drawPath(clipPath, borderPaint);
		}
	}
}
