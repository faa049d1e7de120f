/*
 * Draws one bitmap through a translation matrix in a view that fills its container, and lets the
 * user drag it. setBitmap and onSizeChanged both call centre, which sets the matrix once the view
 * has a width; so a bitmap set before layout is centred when the size arrives. onDraw draws the
 * bitmap and, when inEdit is true, the frame and delete control at the mapped bounds. onTouchEvent
 * hit-tests a down against those same bounds and reports delete, or select and bring-to-front, to
 * the OperationListener. Each later move shifts the matrix by the change in position.
 */
package valtalio.man.women.photosuit.couplephotosuit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One picture over the photo. The view is as large as its container and draws the picture
 * wherever it has been dragged to, first centred. In edit mode a frame and a delete control at the
 * frame's top-left corner are drawn around it. A touch outside the picture is left to the views
 * below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * True once the matrix holds the centring translation. setBitmap clears it, so a new bitmap is
     * centred again and any drag is lost.
     */
    private boolean centred;
    private boolean inEdit;
    private OperationListener operationListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the drawn circle and also the tap distance that counts as delete: 24 pixels at
     * density 2.0.
     */
    private final float deleteRadius;
    /**
     * Position of the previous event, used to turn each move into an offset.
     */
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        deleteRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        // The colour of deletePaint is set in onDraw: red for the circle, then white for the
        // cross.
        deletePaint.setStrokeWidth(2 * density);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        centred = false;
        centre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private void centre() {
        if (!centred && bitmap != null && getWidth() > 0) {
            // Centres by translation only, with no scaling. A 96-pixel bitmap in a 400 by 300 view
            // goes to (152, 102). A bitmap larger than the view gets negative offsets and is
            // clipped.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            centred = true;
        }
    }

    private RectF pictureBounds() {
        // The bitmap's own rectangle mapped through the matrix gives where it lies in the view.
        // Callers must have a non-null bitmap.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            RectF bounds = pictureBounds();
            canvas.drawRect(bounds, framePaint);
            deletePaint.setColor(Color.RED);
            // The circle is centred on the frame's top-left corner, so a quarter of it overlaps
            // the picture.
            canvas.drawCircle(bounds.left, bounds.top, deleteRadius, deletePaint);
            deletePaint.setColor(Color.WHITE);
            // Each arm of the cross reaches half the radius from the centre in both directions.
            float arm = deleteRadius / 2;
            canvas.drawLine(bounds.left - arm, bounds.top - arm, bounds.left + arm, bounds.top + arm, deletePaint);
            canvas.drawLine(bounds.left - arm, bounds.top + arm, bounds.left + arm, bounds.top - arm, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF bounds = pictureBounds();
                // Delete is tested first, so a down on the part of the control that lies inside
                // the picture deletes instead of selecting. Outside edit mode the control has no
                // hit area.
                if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= deleteRadius) {
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                    return true;
                }
                if (!bounds.contains(x, y)) {
                    // Returning false for a down outside the picture means this view gets no more
                    // events for the gesture, so they go on to the views below.
                    return false;
                }
                if (operationListener != null) {
                    operationListener.onSelect(this);
                    operationListener.onBringToFront(this);
                }
                // bringToFront moves this view to the end of its parent's children, so it draws on
                // top and gets later touches first.
                bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the previous event. Because the down also records its
                // position, the first move is measured from the down point.
                matrix.postTranslate(x - lastX, y - lastY);
                invalidate();
                break;
        }
        // Reached for every event this view keeps, including the up, so the next move is measured
        // from here.
        lastX = x;
        lastY = y;
        return true;
    }
}
