/*
 * Shows a bitmap through the product of two matrices: a base matrix that fits the bitmap, with its
 * holder's rotation, centred in the view at no more than 3x, and a supplementary matrix holding
 * the user's zoom and pan. Every pan or zoom edits suppMatrix and then pushes getImageViewMatrix
 * into setImageMatrix. Setting a bitmap before the view has a width is deferred to the next
 * onLayout, which also recomputes the base matrix for the new size. Replaced bitmaps go to an
 * optional recycler, and maxScale and minScale are refreshed each time a bitmap is set.
 */
package com.talsarel.school.modules.drawingboard.drawing.touchimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {
	private static final String TAG = "ImageViewTouchBase";

	// This is the base transformation which is used to show the image
	// initially.  The current computation for this shows the image in
	// it's entirety, letterboxing as needed.
	//
	// This matrix is recomputed on layout and when a new bitmap is set.
	private Matrix baseMatrix = new Matrix();

	// This is the supplementary transformation which reflects what
	// the user has done in terms of zooming and panning.
	private Matrix suppMatrix = new Matrix();

	/**
	 * Reused buffer returned by getImageViewMatrix; every caller gets this same instance, and the
	 * next call overwrites it.
	 */
	private final Matrix displayMatrix = new Matrix();
	/**
	 * Scratch array that every getMatrixValue call overwrites.
	 */
	private final float[] matrixValues = new float[9];

    public static interface BitmapRecycler {
        void recycle(Bitmap bitmap);
    }
    
	// The current bitmap being displayed.
	public final RotatedBitmap bitmapHolder = new RotatedBitmap(null);
	private BitmapRecycler recycler;
	
	/**
	 * Start at -1 and are set from the bounds on every onLayout; getMaxScale divides the bitmap
	 * size by them.
	 */
	int thisWidth = -1, thisHeight = -1;

	static final float ZOOM_STEP = 1.25f;

    /**
     * Written by computeBaseMatrix with the fit scale of the base matrix.
     */
    public float scale = 1.0f;
	
	protected Handler handler = new Handler();

    /**
     * Only one deferred bitmap change is kept; a newer one replaces an older one.
     */
    private Runnable pendingLayoutRunnable = null;
	
	private float maxScale;
	private float minScale;

    private float baseScale; // baseMatrix Scale

    public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();	
	}
	
	public ImageViewTouch(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// The MATRIX scale type is needed for setImageMatrix to affect what is drawn.
		setScaleType(ImageView.ScaleType.MATRIX);	
	}

	public void clear() {
		setImageBitmapResetBase(null, true);
	}
	
    protected float getMatrixScaleX(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }
	
	protected float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

    /**
     * Returns the scale of the base matrix multiplied by the user's zoom scale.
     */
    public float getBitmapScale() {
        return getMatrixScaleX(baseMatrix) * getMatrixScaleX(suppMatrix);
    }

	protected Matrix getImageViewMatrix() {
		// The base is applied first and suppMatrix is post-concatenated, so the user's zoom and
		// pan act in view coordinates.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}
	
	protected float getMaxScale() {			
		if (bitmapHolder.getBitmap() == null) {
			return 1F;
		}
		
		// E.g. a 2000x1000 bitmap in a 1000x1000 view gives fw 2 and fh 1, so the maximum is 8.
		float fw = (float) bitmapHolder.getWidth() / thisWidth;
		float fh = (float) bitmapHolder.getHeight() / thisHeight;
		float max = Math.max(fw, fh) * 4;			
		return max;		
	}
	
	protected float getMinScale() {
        float m = getMatrixScaleX(baseMatrix);
        // A base scale below 1 gives a minimum of 1; a base scale of 2 gives 0.5, so base times
        // supplementary stays at least 1.
        if (m < 1f) {
            return 1f;
        }
        return 1f/m;
	}
	
	protected float getScale() {
        return getMatrixScaleX(suppMatrix);
	}
    
    protected void panBy(float dx, float dy) {
    	translate(dx, dy);
    	setImageMatrix(getImageViewMatrix());
    }  

	protected void translate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}
	
	protected void zoomIn() {
		zoomBy(ZOOM_STEP);
	}
	
	protected void zoomBy(float scaleBy) {
		// No-op once the supplementary scale is at or above maxScale.
		if (getScale() >= maxScale) {
			return;
		}
		
		if (bitmapHolder.getBitmap() == null) {
			return;
		}
		
		float cx = getWidth() / 2F;
		float cy = getHeight() / 2F;
		// Scales about the view centre.
		suppMatrix.postScale(scaleBy, scaleBy, cx, cy);
		setImageMatrix(getImageViewMatrix());
	}
	
	protected void zoomOut() {
		zoomOutBy(ZOOM_STEP);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		thisWidth = right - left;
		thisHeight = bottom - top;

		// The field is cleared before the runnable runs, so a deferral stored again during run is
		// not wiped out.
		Runnable r = pendingLayoutRunnable;
		if (r != null) {
			pendingLayoutRunnable = null;
            r.run();
		}
		
		// The base is refit to the new size while suppMatrix, and with it the user's zoom and pan,
		// is kept.
		if (bitmapHolder.getBitmap() != null) {
			computeBaseMatrix(bitmapHolder, baseMatrix);
			setImageMatrix(getImageViewMatrix());		
		}
	}
	
	protected void zoomOutBy(float scaleBy) {		
		if (bitmapHolder.getBitmap() == null) {
			return;
		}
		
		float cx = getWidth() / 2F;
		float cy = getHeight() / 2F;		
				
		// Tries the step on a copy. If the result falls below minScale, suppMatrix becomes a plain
		// minScale scale about the centre, which drops any pan; e.g. 1.0 / 1.25 = 0.8 with
		// minScale 1 sets scale 1.
		Matrix tmp = new Matrix(suppMatrix);
		scaleBy = 1/scaleBy;
		tmp.postScale(scaleBy, scaleBy, cx, cy);		
		
		float s = getMatrixScaleX(tmp);
		
		if (s < minScale) {
			suppMatrix.setScale(minScale, minScale, cx, cy);
		} else {
			suppMatrix.postScale(scaleBy, scaleBy, cx, cy);
		}
				
		setImageMatrix(getImageViewMatrix());
		centerImage(true, true);	
	}
	
	protected void zoomToPoint(float scale, float cx, float cy) {
		
		// Only the upper bound is enforced here.
		float wScale = (scale > maxScale ? maxScale: scale);
		
		float curScale = getScale();
		// E.g. a current scale of 2 and a target of 3 post-scale by 1.5.
		float deltaScale = wScale / curScale;	
		suppMatrix.postScale(deltaScale, deltaScale, cx, cy);
		setImageMatrix(getImageViewMatrix());
		centerImage(true, true);
	}
	
	protected void animateZoom(final float scale, final float cx, final float cy, final float period)  {		
		// Linear ramp; e.g. going from 1 to 2 over 200 ms adds 0.005 per ms. Elapsed time is
		// capped at period, so the last frame targets exactly the requested scale and no further
		// frame is posted.
		final float incrementPerMil = (scale - getScale()) / period;
		final float startScale = getScale();
		final long startTime = System.currentTimeMillis();
		
		handler.post(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(period, now - startTime);
				float target = startScale + (incrementPerMil * currentMs);
				zoomToPoint(target, cx, cy);
								
				if (currentMs < period) {
					handler.post(this);
				}
			}
		});	
	}

	protected void scaleAtNoRedraw(float scale, float cx, float cy) {
        float oldScale = getScale();
        float deltaScale = scale / oldScale;
        suppMatrix.postScale(deltaScale, deltaScale, cx, cy);
        // Refreshes displayMatrix without calling setImageMatrix, so nothing is redrawn.
        getImageViewMatrix();
	}
	
	protected void scaleAt(float scale, float cx, float cy) {
		float oldScale = getScale();
		float deltaScale = scale / oldScale;
		suppMatrix.postScale(deltaScale, deltaScale, cx, cy);
		setImageMatrix(getImageViewMatrix());				
	}
	
	public class ScaleMatrixAnimation extends Animation {
		Matrix startMatrix;
        Matrix endMatrix;
		
		public ScaleMatrixAnimation(Matrix startMatrix, Matrix endMatrix) {
			this.startMatrix = startMatrix;
            this.endMatrix = endMatrix;
		}
		
		@Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
			Matrix m = t.getMatrix();
			float s = getMatrixValue(startMatrix, Matrix.MSCALE_X);
            float e = getMatrixValue(endMatrix, Matrix.MSCALE_X);
            float scale = s / e;
			m.setScale(scale, scale);
		}
	}
	
	protected void animateScaleAt(final float startScale, final float endScale, float cx, float cy) {
		// The pivot floats given this way are absolute pixel positions in the view.
		ScaleAnimation anim = new ScaleAnimation(startScale, endScale, startScale, endScale, cx, cy);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {}
			
			public void onAnimationRepeat(Animation animation) {}
	
			public void onAnimationStart(Animation animation) {}
		});
		startAnimation(anim);
	}
	
	 protected void zoomAndCenterOn(float scale, float viewx, float viewy) {

		 // Center pixel coordinates of view.
		 float cx = getWidth() / 2F;
		 float cy = getHeight() / 2F;

		 // Translate pixels required to center views
		 float dx = cx - viewx;
		 float dy = cy - viewy;
		 panBy(dx, dy);		 
		 zoomToPoint(scale, cx, cy);
	 }

	protected void centerInternal(boolean center_horizontal, boolean center_vertical, boolean noUpdate) {

        if (bitmapHolder.getBitmap() == null) {
            return;
        }

        Matrix m = getImageViewMatrix();		
        float deltaX = 0F, deltaY = 0F;

        RectF r = new RectF(0F, 0F, bitmapHolder.getBitmap().getWidth(), bitmapHolder.getBitmap().getHeight());
        m.mapRect(r);
        float height = r.height();
        float width = r.width();

        if (center_vertical) {										
            float thisHeight = getHeight();

            // A shorter image is centred; a taller one only closes a gap. E.g. in a 1000 px view,
            // a 600 px image with top 100 moves by 200 - 100 = 100, and a 1500 px image with top
            // 50 moves by -50.
            if (height < thisHeight) {
            deltaY = (thisHeight - height)/2F - r.top;
            } else if (r.top > 0) {					
            deltaY = -r.top;
            } else if (r.bottom < thisHeight) {
            deltaY = getHeight() - r.bottom;
            }			
        }

        if (center_horizontal) {
            float thisWidth = getWidth();

            if (width < thisWidth) {
                deltaX = (thisWidth - width)/2F - r.left;
            } else if (r.left > 0) {
                deltaX = -r.left;
            } else if (r.right < thisWidth) {
                deltaX = thisWidth - r.right;
            }
        }

        // Applied to suppMatrix even when both deltas are zero.
        translate(deltaX, deltaY);
        if (!noUpdate) {
            setImageMatrix(getImageViewMatrix());
        }
		
	}
	
	protected void centerImage(boolean vertical, boolean horizontal) {
        centerInternal(vertical, horizontal, false);
	}

    protected void centerImageNoUpdate(boolean vertical, boolean horizontal) {
        centerInternal(vertical, horizontal, true);
    }

	private void computeBaseMatrix(RotatedBitmap bitmapHolder, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		
		float w = bitmapHolder.getWidth();
		float h = bitmapHolder.getHeight();
        float scale;
		
		// Compute display range
		matrix.reset();
        // Takes the smaller fit ratio, each capped at 3. E.g. a 540x540 bitmap in a 1080x1920 view
        // gives min(2, 3) and min(3.56, 3), so 2, and shifts of 0 and (1920 - 1080) / 2 = 420.
        scale = Math.min(Math.min(viewWidth / w, 3), Math.min(viewHeight / h, 3));
		
		// Apply rotation matrix
		matrix.postConcat(bitmapHolder.getRotateMatrix());
		
		float widthAfterRotate = scale * w;
        float heightAfterRotate = scale * h;
		
		float shiftX = (viewWidth - widthAfterRotate) / 2.0F;
        float shiftY = (viewHeight - heightAfterRotate) / 2.0F;
		
		// Apply other matrix
		matrix.postScale(scale, scale);
		this.scale = scale;
		matrix.postTranslate(shiftX, shiftY);
	}

    public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        this.setImageRotateBitmapResetBase(new RotatedBitmap(bitmap), resetSupp);
    }

    private void setBitmapAndRotation(Bitmap bitmap, int rotation) {
		super.setImageBitmap(bitmap);

        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }
        
        // The old bitmap is captured before replacement and recycled only if it is a different
        // object, so setting the same bitmap again keeps it alive.
        Bitmap old = this.bitmapHolder.getBitmap();
        this.bitmapHolder.setBitmap(bitmap);
        this.bitmapHolder.setRotation(rotation);

        if (old != null && old != bitmap) {
            if (recycler != null) {
                recycler.recycle(old);
            }
        }
	}
    
    public void setImageRotateBitmapResetBase(final RotatedBitmap bitmap, final boolean resetSupp) {
		final int viewWidth = getWidth();		
		
		// A width of zero or less means the view has not been laid out yet, so the call is
		// repeated from onLayout.
		if (viewWidth <= 0) {
			pendingLayoutRunnable = new Runnable() {
				public void run() {
					setImageRotateBitmapResetBase(bitmap, resetSupp);
				}
			};
			return;
		}
				
		if (bitmap.getBitmap() != null) {
			computeBaseMatrix(bitmap, baseMatrix);
			setBitmapAndRotation(bitmap.getBitmap(), bitmap.getRotation());
		} else {
			baseMatrix.reset();
			setBitmapAndRotation(null, 0);
		}
		
		// Passing false keeps the user's zoom and pan across a bitmap change.
		if (resetSupp) {
			suppMatrix.reset();
		}
		
		setImageMatrix(getImageViewMatrix());
		// Computed after the holder has its new bitmap, since getMaxScale reads it.
		maxScale = getMaxScale();
		minScale = getMinScale();
        baseScale = getMatrixScaleX(baseMatrix);
	}

    public void zoomTo(float scale) {
        // Zooms the supplementary scale to the given value about the view centre.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        zoomToPoint(scale, cx, cy);
    }

    public void setRecycler(BitmapRecycler recycler) {
        this.recycler = recycler;
    }
}
