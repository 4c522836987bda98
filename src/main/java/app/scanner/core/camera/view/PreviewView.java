/*
 * Draws a green square outline, stroked 4 pixels wide, centred in the view.
 */
package app.scanner.core.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class PreviewView extends View {
    private final Paint paint = new Paint();

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(Color.GREEN);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The side is three fifths of the shorter edge. A 1080 by 1920 view gives a side of 648, a
        // left of 216 and a top of 636.
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, this.paint);
    }
}
