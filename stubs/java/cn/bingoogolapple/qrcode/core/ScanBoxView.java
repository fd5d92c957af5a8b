// Stand-in for the BGAQRCode Android library's scan box view (not served by any registry): the
// frame drawn over the camera preview. It keeps the box width, height, top offset and border size
// the code sets, dims the area outside the box and draws the border.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ScanBoxView extends android.view.View {
    private int rectWidth;
    private int rectHeight;
    private int topOffset;
    private int borderSize;
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();

    public ScanBoxView(Context context) {
        super(context);
        maskPaint.setColor(0x60000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
        invalidate();
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
        invalidate();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        invalidate();
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (rectWidth <= 0 || rectHeight <= 0 || w <= 0 || h <= 0)
            return;
        int left = Math.max(0, (w - rectWidth) / 2);
        int top = Math.max(0, topOffset);
        int right = Math.min(w, left + rectWidth);
        int bottom = Math.min(h, top + rectHeight);
        canvas.drawRect(0, 0, w, top, maskPaint);
        canvas.drawRect(0, bottom, w, h, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, w, bottom, maskPaint);
        if (borderSize > 0) {
            borderPaint.setStrokeWidth(borderSize);
            canvas.drawRect(left, top, right, bottom, borderPaint);
        }
    }
}
