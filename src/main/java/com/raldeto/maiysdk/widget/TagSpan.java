/*
 * getSize and draw share one padding, a third of the text size, so the width reserved in the line
 * matches the drawn box plus a one-pad gap. draw borrows the caller's Paint and restores it
 * afterwards.
 */
package com.raldeto.maiysdk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its label in a rounded box in place of the spanned text (the tag before a strategy title).
 */
public class TagSpan extends ReplacementSpan {
    private static final int TAG_COLOR = 0xFFFF5A5A;
    private final String label;

    public TagSpan(String label) {
        this.label = label;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: with 30px text, pad is 10, so a 40px-wide label reserves 70px, which is 20 for
        // padding inside the box and 10 for the gap.
        float pad = paint.getTextSize() / 3;
        // box width plus a gap before the title
        return Math.round(paint.measureText(label) + pad * 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float pad = paint.getTextSize() / 3;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float oldStroke = paint.getStrokeWidth();

        // The box runs from the font's ascent to its descent around baseline y, so it frames the
        // label's glyphs.
        RectF box = new RectF(x, y + fm.ascent, x + paint.measureText(label) + pad * 2, y + fm.descent);
        paint.setColor(TAG_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, paint.getTextSize() / 16));
        canvas.drawRoundRect(box, pad, pad, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(label, x + pad, y, paint);

        // The Paint is shared with the rest of the line's text, so its color, style and stroke are
        // put back.
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldStroke);
    }
}
