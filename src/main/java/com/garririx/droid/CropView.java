package com.garririx.droid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap with a crop frame over it. A touch near an edge or corner drags that edge, a
 * touch inside the frame moves it. The crop and photo rectangles are in bitmap pixels.
 */
public class CropView extends View {

	private Bitmap	mBitmap;
	private RectF	mCrop	= new RectF();
	private RectF	mPhoto	= new RectF();
	private RectF	mScreen	= new RectF();
	private float	mScale	= 1;
	private float	mTouchTolerance;
	private float	mMinSide;
	private Paint	mShadowPaint	= new Paint();
	private Paint	mFramePaint		= new Paint();

	// The edges a touch holds, or all four when it moves the whole frame
	private boolean	mLeft, mTop, mRight, mBottom;
	private float	mLastX, mLastY;

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchTolerance = getResources().getDimension(R.dimen.crop_touch_tolerance);
		mMinSide = getResources().getDimension(R.dimen.crop_min_side);
		mShadowPaint.setColor(getResources().getColor(R.color.crop_shadow_color));
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(3);
	}

	/**
	 * Rotation is accepted for callers that pass it; the bitmap is shown as it is.
	 */
	public void initialize(Bitmap bitmap, RectF cropBounds, RectF photoBounds, int rotation) {
		mBitmap = bitmap;
		mPhoto.set(photoBounds);
		mCrop.set(cropBounds);
		mCrop.intersect(mPhoto);
		invalidate();
	}

	public RectF getCrop() {
		return new RectF(mCrop);
	}

	public RectF getPhoto() {
		return new RectF(mPhoto);
	}

	/**
	 * Fits the photo into the view, centred, and keeps the scale from bitmap to view pixels.
	 */
	private void layoutPhoto() {
		if (mPhoto.width() <= 0 || mPhoto.height() <= 0 || getWidth() == 0 || getHeight() == 0)
			return;
		mScale = Math.min(getWidth() / mPhoto.width(), getHeight() / mPhoto.height());
		float w = mPhoto.width() * mScale;
		float h = mPhoto.height() * mScale;
		mScreen.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
	}

	private RectF toScreen(RectF r) {
		return new RectF(mScreen.left + (r.left - mPhoto.left) * mScale, mScreen.top + (r.top - mPhoto.top) * mScale,
				mScreen.left + (r.right - mPhoto.left) * mScale, mScreen.top + (r.bottom - mPhoto.top) * mScale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null)
			return;
		layoutPhoto();
		canvas.drawBitmap(mBitmap, null, mScreen, null);
		RectF crop = toScreen(mCrop);
		// Shade what lies outside the frame
		canvas.drawRect(mScreen.left, mScreen.top, mScreen.right, crop.top, mShadowPaint);
		canvas.drawRect(mScreen.left, crop.bottom, mScreen.right, mScreen.bottom, mShadowPaint);
		canvas.drawRect(mScreen.left, crop.top, crop.left, crop.bottom, mShadowPaint);
		canvas.drawRect(crop.right, crop.top, mScreen.right, crop.bottom, mShadowPaint);
		canvas.drawRect(crop, mFramePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null)
			return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			layoutPhoto();
			RectF crop = toScreen(mCrop);
			boolean inY = y > crop.top - mTouchTolerance && y < crop.bottom + mTouchTolerance;
			boolean inX = x > crop.left - mTouchTolerance && x < crop.right + mTouchTolerance;
			mLeft = inY && Math.abs(x - crop.left) <= mTouchTolerance;
			mRight = inY && !mLeft && Math.abs(x - crop.right) <= mTouchTolerance;
			mTop = inX && Math.abs(y - crop.top) <= mTouchTolerance;
			mBottom = inX && !mTop && Math.abs(y - crop.bottom) <= mTouchTolerance;
			if (!(mLeft || mRight || mTop || mBottom) && crop.contains(x, y))
				mLeft = mRight = mTop = mBottom = true;
			mLastX = x;
			mLastY = y;
			return mLeft || mRight || mTop || mBottom;
		case MotionEvent.ACTION_MOVE:
			drag((x - mLastX) / mScale, (y - mLastY) / mScale);
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLeft = mRight = mTop = mBottom = false;
			return true;
		}
		return false;
	}

	/**
	 * Moves the held edges by dx, dy bitmap pixels, within the photo and no smaller than the
	 * minimum side.
	 */
	private void drag(float dx, float dy) {
		float minSide = Math.min(mMinSide / mScale, Math.min(mPhoto.width(), mPhoto.height()));
		if (mLeft && mRight) {
			dx = Math.max(mPhoto.left - mCrop.left, Math.min(mPhoto.right - mCrop.right, dx));
			mCrop.offset(dx, 0);
		} else if (mLeft) {
			mCrop.left = Math.max(mPhoto.left, Math.min(mCrop.right - minSide, mCrop.left + dx));
		} else if (mRight) {
			mCrop.right = Math.min(mPhoto.right, Math.max(mCrop.left + minSide, mCrop.right + dx));
		}
		if (mTop && mBottom) {
			dy = Math.max(mPhoto.top - mCrop.top, Math.min(mPhoto.bottom - mCrop.bottom, dy));
			mCrop.offset(0, dy);
		} else if (mTop) {
			mCrop.top = Math.max(mPhoto.top, Math.min(mCrop.bottom - minSide, mCrop.top + dy));
		} else if (mBottom) {
			mCrop.bottom = Math.min(mPhoto.bottom, Math.max(mCrop.top + minSide, mCrop.bottom + dy));
		}
	}
}
