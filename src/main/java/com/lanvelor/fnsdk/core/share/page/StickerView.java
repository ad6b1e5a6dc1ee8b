/*
 * A view that draws one bitmap under a Matrix and lets touch move it, rotate and scale it
 * together, or delete it. onTouchEvent classifies events through resolveOperation and acts through
 * moveTo, rotateByTouch and scaleByTouch. Each posts to the matrix via applyOperation, which then
 * maps originalPoints into currentPoints; hit tests, handles and the border all read
 * currentPoints. The first active onDraw places the bitmap, centred and shifted by the offsets,
 * through moveTo. Events leave through StickerViewListener: onChange from the change handle and
 * onDelete from the top-left corner.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class StickerView extends View {

	public interface StickerViewListener {
		public void onChange(float x, float y);

		public void onDelete();
	}

	private Bitmap sourceBitmap;
	private Bitmap deleteBitmap;
	private Bitmap controlBitmap;
	/**
	 * Unscaled bitmap size, fixed at setup; moveTo bounds checks use it even after the sticker is
	 * scaled.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private int deleteWidth;
	private int deleteHeight;
	private int controlWidth;
	private int controlHeight;
	/**
	 * Delta for the next translate, set by moveTo and zeroed on any axis whose move was refused.
	 */
	private float translateX = 0;
	private float translateY = 0;

	/**
	 * Ratio for the next scale, set by scaleByTouch.
	 */
	private float scaleFactor = 1f;

	/**
	 * Point hit on the last ACTION_DOWN, as findHitPoint returns it: 0 to 3 for corners, 4 for the
	 * centre, or CTR_NONE.
	 */
	public int current_ctr = CTR_NONE;
	public final static int CTR_LEFT_TOP = 0;
	public final static int CTR_RIGHT_BOTTOM = 2;
	public final static int CTR_MID_MID = 4;
	public final static int CTR_NONE = -1;

	/**
	 * Operation chosen for the previous event; a move becomes a translate only when this is
	 * OPER_SELECTED.
	 */
	public int lastOper = OPER_SELECTED;
	public final static int OPER_TRANSLATE = 0;
	public final static int OPER_SCALE = 1;
	public final static int OPER_ROTATE = 2;
	private boolean selected = true;
	private boolean active = true;
	/**
	 * Cleared by the first active onDraw, which does the initial placement.
	 */
	private boolean needsLayout = true;
	private boolean rotatable = false;
	private boolean scalable = false;
	private boolean translatable = true;
	private boolean deletable = false;
	private boolean changeable = false;
	private boolean moved = false;
	private float offsetX = 0;
	private float offsetY = 0;

	public final static int OPER_DEFAULT = -1;
	public final static int OPER_SELECTED = 3;
	/**
	 * Bitmap-space points fixed at setup; currentPoints holds them after the matrix.
	 */
	private float[] originalPoints;
	private float[] currentPoints;
	private Matrix matrix;
	private Paint paint;
	private Paint borderPaint;
	/**
	 * Touch position from the previous event, the base of the next move delta.
	 */
	private Point lastTouch;
	/**
	 * Tracked centre of the bitmap, while location keeps the last centre that stayed in bounds and
	 * is restored when a move goes out.
	 */
	private Point centerPoint;
	private Point location;
	/**
	 * Angles in degrees: initialDegree from setup, baseDegree after the last rotation,
	 * currentDegree for the rotation being applied.
	 */
	private float initialDegree;
	private float currentDegree;
	private float baseDegree;

	/**
	 * View size, refreshed by each active onDraw and used to bound moves.
	 */
	private int viewWidth;
	private int viewHeight;

	private StickerViewListener listener = null;

	private String imgPath = null;

	public StickerView(Context context, Bitmap bm) {
		super(context);
		setupBitmaps(bm);
	}

	public StickerView(Context context, Bitmap bm, float offsetX, float offsetY) {
		super(context);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		setupBitmaps(bm);
	}

	/**
	 * BitmapFactory.decodeFile returns null on failure, and setupBitmaps then throws when reading
	 * the width.
	 */
	public StickerView(Context context, String imgPath) {
		super(context);
		this.imgPath = imgPath;
		Bitmap bm = BitmapFactory.decodeFile(imgPath);
		setupBitmaps(bm);
	}

	public StickerView(Context context, String imgPath, float offsetX,
			float offsetY) {
		super(context);
		this.imgPath = imgPath;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		Bitmap bm = BitmapFactory.decodeFile(imgPath);
		setupBitmaps(bm);
	}

	/**
	 * Euclidean distance; callers pass the first point as the first two arguments and the second
	 * point as the last two.
	 */
	private float distance(float x0, float x1, float y0, float y1) {
		return (float) Math.sqrt((x0 - y0) * (x0 - y0) + (x1 - y1) * (x1 - y1));
	}

	/**
	 * DOWN selects when a handle or the image is hit, and UP returns to selected. On MOVE, the
	 * bottom-right handle rotates, a press on the top-left keeps the previous operation, and any
	 * other press turns selection into translation. Other actions keep lastOper.
	 */
	private int resolveOperation(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		int action = event.getAction();
		int operation = lastOper;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			current_ctr = findHitPoint(x, y);
			if (current_ctr != CTR_NONE || isInsideImage(x, y)) {
				operation = OPER_SELECTED;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (current_ctr == CTR_LEFT_TOP) {
			} else if (current_ctr == CTR_RIGHT_BOTTOM) {
				operation = OPER_ROTATE;
			} else {
				if (lastOper == OPER_SELECTED) {
					operation = OPER_TRANSLATE;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			operation = OPER_SELECTED;
		default:

		}

		return operation;
	}

	/**
	 * Scale and rotate pivot on the current centre, points 8 and 9. Each call posts onto the
	 * matrix, so changes accumulate across events.
	 */
	private void applyOperation(int operation) {
		switch (operation) {
		case OPER_TRANSLATE:
			if (translatable) {
				matrix.postTranslate(translateX, translateY);
			}
			break;
		case OPER_SCALE:
			if (scalable) {
				matrix.postScale(scaleFactor, scaleFactor, currentPoints[8],
						currentPoints[9]);
			}
			break;
		case OPER_ROTATE:
			if (rotatable) {
				matrix.postRotate(currentDegree - baseDegree,
						currentPoints[8], currentPoints[9]);
			}
			break;
		default:
		}
		// Runs for every operation, disabled or default included, so currentPoints stays in step
		// with the matrix.
		matrix.mapPoints(currentPoints, originalPoints);
	}

	/**
	 * The delete and control bitmaps come from shared SharePageRes. When either is null its size
	 * stays 0, and the hit box of findHitPoint and isInRotateHandle shrinks to the touch point.
	 */
	private void setupBitmaps(Bitmap bm) {
		sourceBitmap = bm;
		this.deleteBitmap = SharePageRes.deleteBm;
		this.controlBitmap = SharePageRes.controlBm;
		bitmapWidth = sourceBitmap.getWidth();
		bitmapHeight = sourceBitmap.getHeight();
		if (deleteBitmap != null) {
			deleteWidth = deleteBitmap.getWidth();
			deleteHeight = deleteBitmap.getHeight();
		}
		if (controlBitmap != null) {
			controlWidth = controlBitmap.getWidth();
			controlHeight = controlBitmap.getHeight();
		}
		// four corners followed by the center, as x/y pairs
		originalPoints = new float[] { 0, 0, bitmapWidth, 0, bitmapWidth,
				bitmapHeight, 0, bitmapHeight, bitmapWidth / 2,
				bitmapHeight / 2, };
		currentPoints = originalPoints.clone();
		matrix = new Matrix();
		centerPoint = new Point(bitmapWidth / 2, bitmapHeight / 2);
		location = new Point(bitmapWidth / 2, bitmapHeight / 2);
		lastTouch = new Point(0, 0);
		paint = new Paint();
		paint.setAntiAlias(true);
		borderPaint = new Paint();
		borderPaint.setColor(Color.BLACK);
		borderPaint.setAntiAlias(true);
		// Angle from the centre to the bottom-right corner, so getDegree starts at 0; e.g. a
		// 100x50 bitmap gives about 116.57.
		initialDegree = baseDegree = computeDegree(new Point(bitmapWidth,
				bitmapHeight), new Point(bitmapWidth / 2, bitmapHeight / 2));
		// OPER_DEFAULT posts nothing; this only fills currentPoints from the identity matrix.
		applyOperation(OPER_DEFAULT);
	}

	private void drawBorder(Canvas canvas) {
		canvas.drawLine(currentPoints[0], currentPoints[1], currentPoints[2],
				currentPoints[3], borderPaint);
		canvas.drawLine(currentPoints[2], currentPoints[3], currentPoints[4],
				currentPoints[5], borderPaint);
		canvas.drawLine(currentPoints[4], currentPoints[5], currentPoints[6],
				currentPoints[7], borderPaint);
		canvas.drawLine(currentPoints[0], currentPoints[1], currentPoints[6],
				currentPoints[7], borderPaint);
	}

	/**
	 * Maps the touch back through the inverse matrix into bitmap space and tests strict bounds, so
	 * rotated or scaled stickers are hit by their drawn shape. Points exactly on an edge count as
	 * outside.
	 */
	private boolean isInsideImage(int x, int y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);

		float[] transformed = { 0, 0 };
		inverse.mapPoints(transformed, new float[] { x, y });
		if (transformed[0] > 0 && transformed[0] < sourceBitmap.getWidth()) {
			if (transformed[1] > 0 && transformed[1] < sourceBitmap.getHeight()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a control-sized box around the touch and returns the index of the first point inside
	 * it: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, 4 centre. With a 40-wide
	 * control, a touch at (100,100) checks 80 to 120 on each axis.
	 */
	private int findHitPoint(int x, int y) {
		int idx = 0;
		Rect rect = new Rect(x - controlWidth / 2, y - controlHeight / 2, x
				+ controlWidth / 2, y + controlHeight / 2);
		for (int i = 0; i < currentPoints.length; i = i + 2) {
			if (rect.contains((int) currentPoints[i],
					(int) currentPoints[i + 1])) {
				return idx;
			}
			idx++;
		}
		return -1;
	}

	private void drawDeleteButton(Canvas canvas) {
		canvas.drawBitmap(deleteBitmap, currentPoints[0] - deleteWidth / 2,
				currentPoints[1] - deleteHeight / 2, paint);
	}

	/**
	 * The factor is the touch's distance from the top-left corner over the current diagonal, so
	 * dragging the bottom-right handle along the diagonal scales about the centre; e.g. diagonal
	 * 100 and a touch 120 away give 1.2.
	 */
	private void scaleByTouch(MotionEvent event) {
		float x0 = currentPoints[0];
		float y0 = currentPoints[1];
		float x1 = currentPoints[4];
		float y1 = currentPoints[5];
		float newX = event.getX();
		float newY = event.getY();
		float d1 = distance(x0, y0, x1, y1);
		float d2 = distance(newX, newY, x0, y0);
		scaleFactor = d2 / d1;
		// Shrinking is refused once the scale is below 0.3; growing is not limited here.
		if (!(getScaleValue() < 0.3f && scaleFactor < 1)) {
			applyOperation(OPER_SCALE);
		}
	}

	private void drawRotateButton(Canvas canvas) {
		canvas.drawBitmap(controlBitmap, currentPoints[4] - controlWidth / 2,
				currentPoints[5] - controlHeight / 2, paint);
	}

	/**
	 * With two pointers the angle is taken between the fingers, with one between the touch and the
	 * centre. Only the change since baseDegree is applied.
	 */
	private void rotateByTouch(MotionEvent event) {
		if (event.getPointerCount() == 2) {
			currentDegree = computeDegree(
					new Point((int) event.getX(0), (int) event.getY(0)),
					new Point((int) event.getX(1), (int) event.getY(1)));
		} else {
			currentDegree = computeDegree(
					new Point((int) event.getX(), (int) event.getY()),
					new Point((int) currentPoints[8], (int) currentPoints[9]));
		}
		applyOperation(OPER_ROTATE);
		// Advancing the base makes the next event apply only its own delta, not the total again.
		baseDegree = currentDegree;
	}

	/**
	 * Tests whether a control-sized box around the touch contains a point near the centre of the
	 * change button that drawChangeButton draws.
	 */
	private boolean isInRotateHandle(int x, int y) {
		Rect rect = new Rect(x - controlWidth / 2, y - controlHeight / 2, x
				+ controlWidth / 2, y + controlHeight / 2);
		return rect.contains((int) currentPoints[4] + controlWidth / 2,
				(int) currentPoints[5] - bitmapHeight / 2);
	}

	/**
	 * Moves by the delta from lastTouch. Each axis keeps its move only if the unscaled box around
	 * the new centre stays strictly inside the view; otherwise that delta is zeroed and the centre
	 * restored from location.
	 */
	private void moveTo(int x, int y) {
		moved = true;
		this.translateX = x - lastTouch.x;
		this.translateY = y - lastTouch.y;

		this.centerPoint.x += translateX;
		this.centerPoint.y += translateY;

		int left = this.centerPoint.x - bitmapWidth / 2;
		// E.g. width 100, view 500, centre 60 moving to 40: the left edge at -10 fails, so x stays
		// at 60.
		if (left > 0 && this.centerPoint.x + bitmapWidth / 2 < this.viewWidth) {
			this.location.x = this.centerPoint.x;
		} else {
			this.translateX = 0;
			this.centerPoint.x = this.location.x;
		}

		int top = this.centerPoint.y - this.bitmapHeight / 2;
		if (top > 0 && this.centerPoint.y + this.bitmapHeight / 2 < viewHeight) {
			this.location.y = this.centerPoint.y;
		} else {
			this.translateY = 0;
			this.centerPoint.y = this.location.y;
		}

		applyOperation(OPER_TRANSLATE);
	}

	private void drawChangeButton(Canvas canvas) {
		canvas.drawBitmap(controlBitmap, currentPoints[4] + 5, currentPoints[5]
				- bitmapHeight / 2 - controlHeight / 2, paint);
	}

	/**
	 * Angle of the vector from p2 to p1, measured from straight up, clockwise positive, in the
	 * range -180 to 180. E.g. (1,1) gives 135 and (-1,1) gives -135.
	 */
	public float computeDegree(Point p1, Point p2) {
		float tran_x = p1.x - p2.x;
		float tran_y = p1.y - p2.y;
		float degree = 0.0f;
		degree = (float) (Math.asin(tran_x
				/ Math.sqrt(tran_x * tran_x + tran_y * tran_y)) * 180 / Math.PI);
		// Coincident points give NaN from 0/0, which is reported as 0.
		if (!Float.isNaN(degree)) {
			if (tran_x >= 0 && tran_y <= 0) {
				return degree;
			} else if (tran_x <= 0 && tran_y <= 0) {
				return degree;
			} else if (tran_x <= 0 && tran_y >= 0) {
				degree = -180 - degree;
				return degree;
			} else if (tran_x >= 0 && tran_y >= 0) {
				degree = 180 - degree;
				return degree;
			}
		}
		return 0;
	}

	public void enableChange(boolean changeable) {
		this.changeable = changeable;
	}

	public void enableDelete(boolean deletable) {
		this.deletable = deletable;
	}

	public void enableRotate(boolean rotatable) {
		this.rotatable = rotatable;
	}

	public void enableScale(boolean scalable) {
		this.scalable = scalable;
	}

	public void enableTrans(boolean translatable) {
		this.translatable = translatable;
	}

	public float[] getCenterPoint() {
		return new float[] { currentPoints[8], currentPoints[9] };
	}

	/**
	 * Net rotation since setup.
	 */
	public float getDegree() {
		return baseDegree - initialDegree;
	}

	public String getImgPath() {
		return this.imgPath;
	}

	public boolean getIsActive() {
		return this.active;
	}

	public Point getLocation() {
		return this.location;
	}

	/**
	 * Ratio of the current to the original centre-to-top-left distance; a 100x100 bitmap doubled
	 * gives sqrt(20000/5000) = 2.
	 */
	public float getScaleValue() {
		float src = ((originalPoints[8] - originalPoints[0])
				* (originalPoints[8] - originalPoints[0]) + (originalPoints[9] - originalPoints[1])
				* (originalPoints[9] - originalPoints[1]));
		float dst = ((currentPoints[8] - currentPoints[0])
				* (currentPoints[8] - currentPoints[0]) + (currentPoints[9] - currentPoints[1])
				* (currentPoints[9] - currentPoints[1]));
		return (float) Math.sqrt(dst / src);
	}

	public boolean hasMoved(){
		return this.moved;
	}
	
	public void hide() {
		this.active = false;
		invalidate();
	}

	/**
	 * Inactive stickers draw nothing. Border and handles show only while selected, and the rotate
	 * handle needs both rotatable and scalable, matching onTouchEvent's combined rotate and scale.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (this.active) {
			viewWidth = this.getWidth();
			viewHeight = this.getHeight();

			if (needsLayout) {
				needsLayout = false;

				// With lastTouch still at (0,0), moveTo translates the top-left to (dx,dy).
				// Overflow is pulled back to 5 px inside; e.g. view 500, bitmap 100 and offset 250
				// give 450, clamped to 395.
				int dx = (int) ((viewWidth - bitmapWidth) / 2 + offsetX);
				if (dx + bitmapWidth > viewWidth) {
					dx = viewWidth - bitmapWidth - 5;
				}

				int dy = (int) ((viewHeight - bitmapHeight) / 2 + offsetY);
				if (dy + bitmapHeight > viewHeight) {
					dy = viewHeight - bitmapHeight - 5;
				}

				moveTo(dx, dy);
				
				// The initial placement does not count as a user move for hasMoved.
				moved = false;
			}

			canvas.drawBitmap(sourceBitmap, matrix, paint);
			if (selected) {
				drawBorder(canvas);
				if (this.rotatable && this.scalable) {
					drawRotateButton(canvas);
				}
				if (this.deletable) {
					drawDeleteButton(canvas);
				}
				if (this.changeable) {
					drawChangeButton(canvas);
				}
			}
		}
	}

	/**
	 * Checks in priority order: the change handle when changeable, then a hit on the image or any
	 * point, else deselect. Returning selected leaves a touch outside the sticker unconsumed, so
	 * views beneath can receive it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.active) {
			return false;
		}
		int x = (int) event.getX(), y = (int) event.getY();
		// Only an ACTION_UP still inside the handle fires onChange, with the centre relative to
		// the view centre; e.g. centre (300,200) in a 400x400 view reports (100,0).
		if (changeable && isInRotateHandle(x, y)) {
			selected = true;

			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				if (this.isInRotateHandle((int) event.getX(),
						(int) event.getY()) && listener != null) {
					this.listener.onChange(this.currentPoints[8] - viewWidth
							/ 2, this.currentPoints[9] - viewHeight / 2);
				}
			}
		} else {
			if (isInsideImage(x, y) || findHitPoint(x, y) != CTR_NONE) {

				// The top-left corner deletes when deletable; otherwise a touch there changes
				// nothing, not even selection.
				if (findHitPoint(x, y) == CTR_LEFT_TOP) {
					if (this.deletable) {
						if (this.listener != null) {
							listener.onDelete();
						}
						this.active = false;
						invalidate();
					}
				} else {
					int operation = resolveOperation(event);
					switch (operation) {
					case OPER_ROTATE:
						rotateByTouch(event);
						// The bottom-right handle rotates and scales on the same move.
						scaleByTouch(event);
						break;
					case OPER_TRANSLATE:
						// Translation needs the touch over the image itself, not only near a
						// point.
						if (isInsideImage(x, y)) {
							moveTo(x, y);
						}
						break;
					}
					// Updated on every event, DOWN included, so the first MOVE delta is measured
					// from the press point.
					lastTouch.x = x;
					lastTouch.y = y;
					lastOper = operation;
					selected = true;
					invalidate();
				}
			} else {
				selected = false;
				invalidate();
			}
		}
		return selected;
	}

	public void setIsSelected(boolean selected) {
		this.selected = selected;
		this.invalidate();
	}

	public void setStickerViewListener(StickerViewListener listener) {
		this.listener = listener;
	}

	public void show() {
		this.active = true;
		invalidate();
	}
}
