package com.garsatix.hypnosis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws two sine waves across its width, the behind one half a wave length ahead of the front one;
 * shift moves both by a fraction of the width.
 */
public class HeaderWaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    int frontColor, behindColor;
    float shift;

    public HeaderWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setWaveShift(float shift) {
        this.shift = shift;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The behind wave is drawn first so the front wave paints over it.
        drawWave(canvas, behindColor, shift + 0.5f);
        drawWave(canvas, frontColor, shift);
    }

    private void drawWave(Canvas canvas, int color, float phase) {
        int w = getWidth(), h = getHeight();
        // The path and paint are shared by both waves, so the path is emptied before each one.
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // The wave swings h/4 around the middle, so it stays inside the view: at h = 100, y
            // runs from 25 to 75.
            path.lineTo(x, h / 2f + h / 4f * (float) Math.sin(2 * Math.PI * ((float) x / w + phase)));
        }
        path.lineTo(w, h);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
