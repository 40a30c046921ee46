/*
 * Renders each bitmap passed to setImageBitmap into a new bitmap clipped to a shape (rounded
 * rectangle, oval, circle or plain rectangle), can stroke a border around that shape, and then
 * fades the result in from transparent. Style comes from XML attributes through init or from code
 * through setStyleInfo. Both store the shape, border and corner values and create the three paints
 * that setImageBitmap draws with, so one of them must run before the first setImageBitmap call.
 */
package com.aldezo.boboservice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldezo.boboservice.R;

/**
 * 1.可设置是否显示边框、边框宽度、边框颜色 2.可设置显示形状 3.显示图片时淡入。
 * 
 */
public class ImageViewPlus extends ImageView {

	public enum Shape {
		NONE, ROUNDRECT, Oval, Circle;
	}

	/**
	 * imageview 显示外型
	 */
	Shape curShape = Shape.NONE;
	/**
	 * imageview边框颜色值
	 */
	private int StrokeColor;
	/**
	 * imageview 边框粗细
	 */
	private float StrokeBorder;

	/**
	 * 圆角宽度
	 */
	private float roundWidth;

	/**
	 * OvalPaint draws the opaque mask, OvalDrawBitmapPaint merges the image onto it with SRC_IN,
	 * and BorderPaint strokes the outline behind existing pixels with DST_OVER.
	 */
	Paint OvalPaint;
	Paint OvalDrawBitmapPaint;
	Paint BorderPaint;

	/**
	 * This constructor skips init, so setStyleInfo must be called before setImageBitmap or the
	 * paints stay unset.
	 */
	public ImageViewPlus(Context context) {
		super(context);
	}

	public ImageViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs);

	}

	public ImageViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(attrs);

	}

	/**
	 * The paints are rebuilt on every call. Shape, color, corner radius and border width are stored.
	 */
	public void setStyleInfo(Shape mShape, int color, float Round, float wBorder) {
		curShape = mShape;
		StrokeColor = color;
		StrokeBorder = wBorder;
		roundWidth = Round;
		OvalDrawBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		OvalDrawBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		BorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BorderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		BorderPaint.setStrokeWidth(StrokeBorder);
		BorderPaint.setColor(color);
		BorderPaint.setStyle(Paint.Style.STROKE);

		OvalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	}

	public void init(AttributeSet attrs) {
		TypedArray t = getContext().obtainStyledAttributes(attrs,
				R.styleable.ImageViewPlusAttrs);

		// The border color defaults to opaque black, and the shape's default 0 selects ROUNDRECT.
		int borderColor = t.getColor(R.styleable.ImageViewPlusAttrs_ivpBorderColor, Color.BLACK);
		float borderThickness = t.getDimension(R.styleable.ImageViewPlusAttrs_ivpBorderWidth, 0);
		float RoundWidth = t.getDimension(R.styleable.ImageViewPlusAttrs_ivpRoundWidth, 0);
		int nIndex = t.getInt(R.styleable.ImageViewPlusAttrs_ivpShape, 0);
		// The attribute value is not the enum ordinal: 0, 1 and 2 select ROUNDRECT, Oval and
		// Circle, and any other value selects NONE.
		switch (nIndex) {
		case 0:
			curShape = Shape.ROUNDRECT;
			break;
		case 1:
			curShape = Shape.Oval;
			break;
		case 2:
			curShape = Shape.Circle;
			break;

		default:
			curShape = Shape.NONE;
			break;
		}

		t.recycle();

		setStyleInfo(curShape, borderColor, RoundWidth, borderThickness);

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

		// These are read after super.setImageBitmap, so the drawable already wraps bm and the mask
		// and result bitmap take its size.
		int w = getDrawable().getIntrinsicWidth();
		int h = getDrawable().getIntrinsicHeight();

		// 给Result这个Bitmap创建Canvas
		Bitmap Result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas ResultCanvas = new Canvas(Result);

		// Shapes are inset by StrokeBorder on every side to leave a margin for the border, so
		// w=100 with StrokeBorder=4 gives a mask from 4 to 96.
		switch (curShape) {
		case ROUNDRECT:
			ResultCanvas.drawRoundRect(new RectF(StrokeBorder, StrokeBorder, w
					- StrokeBorder, h - StrokeBorder), roundWidth, roundWidth,
					OvalPaint);
			break;

		case Oval:
			ResultCanvas.drawOval(new RectF(StrokeBorder, StrokeBorder, w
					- StrokeBorder, h - StrokeBorder), OvalPaint);
			break;

		case Circle:
			// radius holds the shorter side, and halving it gives the real radius. For w=200,
			// h=100 and StrokeBorder=4, the mask circle is centred at (100, 50) with radius 50 - 4
			// = 46.
			int radius = (w > h) ? h : w;
			ResultCanvas.drawCircle(w / 2, h / 2, radius / 2-StrokeBorder, OvalPaint);
			break;

		default:
			// No shape: the mask is the whole image.
			ResultCanvas.drawRect(0, 0, w, h, OvalPaint);
			break;
		}

		// 设置图片与形状的融合模式
		ResultCanvas.saveLayer(new RectF(0, 0, w, h), OvalDrawBitmapPaint,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		// The image is drawn into the offscreen layer. When restore merges that layer back with
		// the SRC_IN paint, only image pixels over opaque mask pixels survive, so the picture
		// takes the mask's shape.
		ResultCanvas.drawBitmap(bm, 0, 0, new Paint());
		ResultCanvas.restore();

		if (StrokeBorder > 0) {
			switch (curShape) {
			case ROUNDRECT:
				// The stroke is centred half a width outside the mask, so it fills the inset.
				ResultCanvas.drawRoundRect(new RectF(StrokeBorder / 2, StrokeBorder / 2, w
						- StrokeBorder / 2, h - StrokeBorder / 2),
						roundWidth, roundWidth, BorderPaint);
				break;
			case Oval:
				ResultCanvas.drawOval(new RectF(0, 0, w, h), BorderPaint);
				break;

			case Circle:
				int radius = (w > h) ? h : w;
				// In the example above the radius is 50 - 2 = 48, so a stroke 4 wide spans 46 to
				// 50 and meets the mask edge, and DST_OVER keeps it behind the image.
				ResultCanvas.drawCircle(w / 2, h / 2, radius / 2-StrokeBorder/2, BorderPaint);
				break;

			default:
				break;
			}
		}
		 
			// This replaces the drawable that super.setImageBitmap set, so the shaped result is
			// what finally shows.
			fadeInDisplay(Result);
			 
	}

	private void fadeInDisplay(Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
		    new Drawable[]{
		        TRANSPARENT_DRAWABLE,
		        new BitmapDrawable(getResources(), bitmap)
		    });
		setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(250);
	}
	/**
	 * Shared first layer of every fade transition.
	 */
	private final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
	
}
