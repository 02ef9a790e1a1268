/*
 * Paints a dark overlay across the whole view except a circular hole. The hole is centred
 * horizontally at one third of the height, with a radius of half the width, so a 1080 by 1920 view
 * gets a hole centred at (540, 640) with radius 540.
 */
package com.ralvalix.driver.ui.facemask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Objects;

public final class FocusView extends View {

    // Paints
    public Paint maskPaint;
    public Paint borderPaint;
    public final Path path = new Path();

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Both paints are transparent, so the circle and path drawn with them add nothing visible.
     */
    public final void initPaints() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setStrokeWidth(10f);

        borderPaint = new Paint();
        borderPaint.setColor(Color.TRANSPARENT);
        borderPaint.setStrokeWidth(10f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        path.reset();
        path.addCircle(getWidth() / 2f, (getHeight() / 3f), (getWidth() / 2f), Path.Direction.CW);
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        // Draw overlay
        canvas.drawCircle(getWidth() / 2f, (getHeight() / 3f), getWidth() / 2f, Objects.requireNonNull(maskPaint));
        canvas.drawPath(path, Objects.requireNonNull(borderPaint));
        // The inverse even-odd fill makes the clip cover everything outside the circle, so
        // drawColor darkens only that area.
        canvas.clipPath(path);
        canvas.drawColor(Color.parseColor("#252830"));
    }

}
