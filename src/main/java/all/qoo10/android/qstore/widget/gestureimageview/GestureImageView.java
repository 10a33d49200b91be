package all.qoo10.android.qstore.widget.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image, zooms with pinch and double tap, pans and flings. The position is
 * the image centre in view coordinates and is clamped by assigning the boundary value itself, so a
 * listener can compare it with the boundaries by exact equality.
 */
public class GestureImageView extends ImageView
{
	/** 최대 배율 (시작 배율의 배수) */
	private static final float MAX_ZOOM = 4f;
	/** 더블탭 배율 (시작 배율의 배수) */
	private static final float DOUBLE_TAP_ZOOM = 2.5f;
	/**
	 * One frame is about 16 ms, close to 60 frames per second; ZOOM_TIME is the length in ms of a
	 * double-tap zoom.
	 */
	private static final long FRAME_TIME = 16;
	private static final long ZOOM_TIME = 200;

	private final Matrix mMatrix = new Matrix();
	private final GestureData mGestureData = new GestureData();
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private GestureImageViewListener mListener;

	private float mScale = 1f;
	private float mStartScale = 1f;
	private float mMaxScale = 1f;
	/** 이미지 중심 위치 */
	private float mX, mY;
	private float mBoundaryLeft, mBoundaryRight, mBoundaryTop, mBoundaryBottom;
	private int mViewWidth, mViewHeight;

	private Animation mAnimation;
	private long mLastFrameTime;
	/**
	 * update returns true to be called again. An animation that has been replaced meanwhile must
	 * not clear the new one, so mAnimation is only cleared when it is still the same.
	 */
	private final Runnable mAnimationRunner = new Runnable()
	{
		@Override
		public void run()
		{
			Animation animation = mAnimation;
			if(animation == null)
			{
				return;
			}
			long now = SystemClock.uptimeMillis();
			// The real time since the last step is passed, so a late frame moves further.
			if(animation.update(GestureImageView.this, now - mLastFrameTime))
			{
				mLastFrameTime = now;
				postDelayed(this, FRAME_TIME);
			}
			else if(mAnimation == animation)
			{
				mAnimation = null;
				// The pager reads the data of the last report, so the end of a fling or zoom is reported too.
				notifyTouch();
			}
		}
	};

	public GestureImageView(Context context)
	{
		super(context);
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// onScroll gives the previous point minus the current one, so the signs are
				// flipped to move the image with the finger.
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// At the start scale the image fits the view and cannot be moved, so flings are
				// ignored.
				if(mScale > mStartScale)
				{
					FlingAnimation fling = new FlingAnimation();
					fling.setVelocityX(velocityX);
					fling.setVelocityY(velocityY);
					fling.setListener(new FlingAnimationListener()
					{
						@Override
						public void onMove(float distanceX, float distanceY)
						{
							moveBy(distanceX, distanceY);
						}

						@Override
						public void onComplete()
						{
						}
					});
					runAnimation(fling);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				// A zoomed image goes back to the start scale, otherwise it zooms in on the tapped point.
				animateZoom(mScale > mStartScale ? mStartScale : Math.min(mStartScale * DOUBLE_TAP_ZOOM, mMaxScale), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if(mListener != null)
				{
					mListener.onSingleClicked();
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector)
			{
				// A pinch stops a running fling or zoom so that both do not move the image.
				stopAnimation();
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// getScaleFactor is relative to the previous scale event, so it is multiplied onto
				// the current scale.
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener)
	{
		mListener = listener;
	}

	/**
	 * Image Loader clears the view before loading and sets the bitmap later, so each new image
	 * (or none) is fitted again.
	 */
	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		// Clearing the animation makes the runner stop at its next step.
		mAnimation = null;
		fitImage(false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if(changed)
		{
			// A zoomed image keeps its zoom when only the view size changes.
			fitImage(mScale != mStartScale);
			if(mListener != null)
			{
				mListener.onPosition(mX, mY);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A new touch stops a running fling or zoom (before the detectors, as a double tap starts one).
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			stopAnimation();
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// The last touch point is passed along with every report.
		mGestureData.setX(event.getX());
		mGestureData.setY(event.getY());
		notifyTouch();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Fits the drawable inside the view and centres it. With keepZoom the scale stays (within the
	 * new limits) and so does the offset of the image centre from the view centre.
	 */
	private void fitImage(boolean keepZoom)
	{
		Drawable d = getDrawable();
		// The offsets are taken before the view size is updated, because they are measured from
		// the old view centre.
		float offsetX = keepZoom ? mX - mViewWidth / 2f : 0;
		float offsetY = keepZoom ? mY - mViewHeight / 2f : 0;
		mViewWidth = getWidth();
		mViewHeight = getHeight();
		if(d == null || mViewWidth <= 0 || mViewHeight <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
		{
			// Without an image (or a size) there is nothing to zoom.
			mStartScale = mMaxScale = mScale = 1f;
		}
		else
		{
			// For example, a 1000x500 image in a 500x500 view gives min(0.5, 1) = 0.5, with a
			// maximum scale of 2.0.
			mStartScale = Math.min((float) mViewWidth / d.getIntrinsicWidth(), (float) mViewHeight / d.getIntrinsicHeight());
			mMaxScale = mStartScale * MAX_ZOOM;
			// A kept zoom is clamped into the new range, since the start scale changes with the
			// view size.
			mScale = keepZoom ? Math.max(mStartScale, Math.min(mScale, mMaxScale)) : mStartScale;
		}
		mX = mViewWidth / 2f + offsetX;
		mY = mViewHeight / 2f + offsetY;
		applyPosition();
	}

	/**
	 * Scales around the focus point; the scale is kept between the start and the maximum scale.
	 */
	private void zoomTo(float scale, float focusX, float focusY)
	{
		if(scale < mStartScale)
		{
			scale = mStartScale;
		}
		else if(scale > mMaxScale)
		{
			scale = mMaxScale;
		}
		// An unchanged scale, such as a pinch at a limit, moves nothing and is not reported.
		if(scale == mScale)
		{
			return;
		}
		// This keeps the focus point still. For example, with focus 100 and centre 200, going from
		// scale 1 to 2 gives 100 + 100 * 2 = 300.
		mX = focusX + (mX - focusX) * scale / mScale;
		mY = focusY + (mY - focusY) * scale / mScale;
		mScale = scale;
		applyPosition();
		if(mListener != null)
		{
			mListener.onScale(mScale, mStartScale);
		}
	}

	private void moveBy(float distanceX, float distanceY)
	{
		// Not clamped here; applyPosition clamps.
		mX += distanceX;
		mY += distanceY;
		applyPosition();
	}

	/**
	 * Clamps the position to the boundaries and sets the image matrix. A side no larger than the
	 * view is centred, and both of its boundaries are the centre.
	 */
	private void applyPosition()
	{
		Drawable d = getDrawable();
		// Rounding of the fit scale can leave a fitted side a fraction of a pixel larger than the view.
		float halfWidth = d == null ? 0 : d.getIntrinsicWidth() * mScale / 2f;
		float halfHeight = d == null ? 0 : d.getIntrinsicHeight() * mScale / 2f;
		if(halfWidth * 2 <= mViewWidth + 1)
		{
			mBoundaryLeft = mBoundaryRight = mViewWidth / 2f;
		}
		else
		{
			// For example, a half width of 600 in an 800 view gives a centre between 200 and 600,
			// which keeps both image edges outside the view edges.
			mBoundaryLeft = mViewWidth - halfWidth;
			mBoundaryRight = halfWidth;
		}
		if(halfHeight * 2 <= mViewHeight + 1)
		{
			mBoundaryTop = mBoundaryBottom = mViewHeight / 2f;
		}
		else
		{
			mBoundaryTop = mViewHeight - halfHeight;
			mBoundaryBottom = halfHeight;
		}
		mX = mX < mBoundaryLeft ? mBoundaryLeft : (mX > mBoundaryRight ? mBoundaryRight : mX);
		mY = mY < mBoundaryTop ? mBoundaryTop : (mY > mBoundaryBottom ? mBoundaryBottom : mY);
		// Without a drawable or a size only the boundaries are set.
		if(d != null && mViewWidth > 0)
		{
			mMatrix.setScale(mScale, mScale);
			// The image is scaled about its top-left corner and then moved so that its centre
			// lands on (mX, mY).
			mMatrix.postTranslate(mX - halfWidth, mY - halfHeight);
			setImageMatrix(mMatrix);
		}
	}

	private void animateZoom(final float scale, final float focusX, final float focusY)
	{
		final float startScale = mScale;
		runAnimation(new Animation()
		{
			private long mElapsed;

			@Override
			public boolean update(GestureImageView view, long time)
			{
				// For example, after 100 ms of a 200 ms zoom the scale is halfway to the target.
				mElapsed += time;
				// The last step sets the target itself, so the start scale is met exactly.
				float ratio = Math.min(1f, (float) mElapsed / ZOOM_TIME);
				view.zoomTo(ratio < 1f ? startScale + (scale - startScale) * ratio : scale, focusX, focusY);
				return ratio < 1f;
			}
		});
	}

	/**
	 * Runs the animation about every 16 ms on the UI thread; update gets the milliseconds since
	 * the last step.
	 */
	private void runAnimation(Animation animation)
	{
		// Any running animation is replaced, and old callbacks are removed so that only one runner
		// is queued.
		mAnimation = animation;
		mLastFrameTime = SystemClock.uptimeMillis();
		removeCallbacks(mAnimationRunner);
		postDelayed(mAnimationRunner, FRAME_TIME);
	}

	private void stopAnimation()
	{
		mAnimation = null;
		removeCallbacks(mAnimationRunner);
	}

	/**
	 * Only the horizontal position and boundaries are reported. The same GestureData object is
	 * passed every time, so a listener that keeps it will see later values.
	 */
	private void notifyTouch()
	{
		if(mListener != null)
		{
			mGestureData.setCurruntScale(mScale);
			mGestureData.setStartScale(mStartScale);
			mGestureData.setCurruntPoint(mX);
			mGestureData.setBoundaryLeft(mBoundaryLeft);
			mGestureData.setBoundaryRight(mBoundaryRight);
			mListener.onTouch(mGestureData);
		}
	}
}
