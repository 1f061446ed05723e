/*
 * Shows a photo under a fixed square crop frame and lets the user drag and pinch it. The photo's
 * bitmap, matrix, touch points and bounds (photoRectF) live in the CutCoverItem; onTouchEvent
 * feeds pointer positions into it, and doActionDown classifies each move event before doMove,
 * doMove1 or doScale runs. onDraw paints the photo through the item's matrix, then the dimmed
 * bands and the white outline of the frame. View size, frame size and mPaint are first set in
 * onDraw, so savePic and isPhotoBig give meaningful results only after the view has drawn once.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CutCoverView extends View {
    /**
     * Modes returned by doActionDown; -1 means the touch is outside the photo and nothing is
     * moved.
     */
    private static final int MOVE = 1;
    private static final int SCALE = 2;
    private int mode;
    private static final int MOVE_FIRST_POINT = 3;
    private static final int MOVE_SECOND_POINT = 4;
    /**
     * cutHeight is the side of the square frame, centred vertically; on a 1080 x 1920 view the
     * frame spans rows 420 to 1500.
     */
    private float width, height, cutHeight;
    private CutCoverItem mCoverItem;
    private Paint mPaint;

    public CutCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCoverItem = new CutCoverItem(context);
    }

    public void setBitmap(String pathName) {
        mCoverItem.setPhotoBitmap(pathName);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are captured once, the first time either is zero, and passed to the item; later
        // size changes are not picked up.
        if (height == 0 || width == 0) {
            height = getHeight();
            width = getWidth();
            cutHeight = width * 1;
            mPaint = new Paint();
            mCoverItem.setViewSize(width, height);
        }
        drawPhoto(canvas);
        drawCover(canvas);
    }
    
    public void clearBitmap() {
    	// Recycling and nulling the bitmap makes drawPhoto skip it; no redraw is requested here.
    	if(mCoverItem.mBitmap != null && !mCoverItem.mBitmap.isRecycled()){
    		mCoverItem.mBitmap.recycle();
    		mCoverItem.mBitmap = null;
    	}
    }

    private void drawCover(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#7f4b4b4b"));
        // The two translucent bands cover everything above and below the frame.
        canvas.drawRect(new RectF(0, 0, width, (height - cutHeight) / 2), mPaint);
        canvas.drawRect(new RectF(0, (height + cutHeight) / 2, width, height), mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        canvas.drawLine(0, (height - cutHeight) / 2, width, (height - cutHeight) / 2, mPaint);
        canvas.drawLine(0, (height + cutHeight) / 2, width, (height + cutHeight) / 2, mPaint);
        canvas.drawLine(0, (height - cutHeight) / 2, 0, (height + cutHeight) / 2, mPaint);
        canvas.drawLine(width, (height - cutHeight) / 2, width, (height + cutHeight) / 2, mPaint);
    }

    private void drawPhoto(Canvas canvas) {
    	System.out.println("-----drawPhoto-"+mCoverItem.mBitmap+"--"+mCoverItem.matrix+"--"+mPaint);
        if (mCoverItem.mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mCoverItem.mBitmap, mCoverItem.matrix, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN records the first pointer, ACTION_UP resets both stored points to (0, 0),
        // and a second finger is handed to Down before any move.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mCoverItem.setPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                mCoverItem.setPoint1(0, 0);
                mCoverItem.setPoint(0, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mCoverItem.Down(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mode = doActionDown(event);
                switch (mode) {
                    case MOVE:
                    case MOVE_FIRST_POINT:
                        doMove(event);
                        invalidate();
                        return true;
                    case MOVE_SECOND_POINT:
                        doMove1(event);
                        invalidate();
                        return true;
                    case SCALE:
                        doScale(event);
                        invalidate();
                        return true;
                }
            // A mode of -1 matches no case and falls through to here, so the view is still
            // redrawn.
            default:
                break;
        }
        invalidate();
        return true;
    }

    private int doActionDown(MotionEvent event) {
        int returnMode;
        // With one pointer the photo moves only if the touch lies inside photoRectF. With two,
        // both inside means a pinch and the first pointer is stored as the reference; otherwise
        // the first pointer is used if it is inside, and the second in every other case, even when
        // neither is inside.
        if (event.getPointerCount() == 1) {
            returnMode = mCoverItem.photoRectF.contains(event.getX(), event.getY()) ? MOVE : -1;
        } else {
            if (mCoverItem.photoRectF.contains(event.getX(0), event.getY(0))
                    && mCoverItem.photoRectF.contains(event.getX(1), event.getY(1))) {
                returnMode = SCALE;
                mCoverItem.setPoint(event.getX(0), event.getY(0));
            } else {
                returnMode = mCoverItem.photoRectF.contains(event.getX(0), event.getY(0)) ?
                        MOVE_FIRST_POINT : MOVE_SECOND_POINT;
            }
        }
        return returnMode;
    }

    private void doMove(MotionEvent event) {
        mCoverItem.setPoint(event.getX(), event.getY());
        mCoverItem.Move();
    }

    private void doMove1(MotionEvent event) {
        mCoverItem.setPoint1(event.getX(1), event.getY(1));
        mCoverItem.Move();
    }

    private void doScale(MotionEvent event) {

        mCoverItem.Scale(event);
    }

    public Bitmap savePic() {
        // Renders only the photo, not the overlay, into a view-sized bitmap, then cuts out the
        // frame rows; on 1080 x 1920 that is 1080 x 1080 starting at row 420.
        Bitmap mBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        final Canvas tempCanvas = new Canvas(mBitmap);
        tempCanvas.drawBitmap(mCoverItem.mBitmap, mCoverItem.getMatrix(), mPaint);
        tempCanvas.save(Canvas.ALL_SAVE_FLAG);
        tempCanvas.restore();
        Bitmap tempBitmap = Bitmap.createBitmap(mBitmap, 0, (int) ((height - cutHeight) / 2), (int) width, (int) cutHeight);
        mBitmap.recycle();
        return tempBitmap;
    }

    public boolean isPhotoBig() {
        boolean isbig = false;
        // True when the photo covers the frame shrunk by 10 px on each side, e.g. rectangle (10,
        // 430, 1070, 1490) on a 1080 x 1920 view.
        if (mCoverItem.photoRectF.contains(new RectF(10, (height - cutHeight) / 2 + 10, width - 10, (height + cutHeight) / 2 - 10))) {
            isbig = true;
        }
        return isbig;
    }
}
