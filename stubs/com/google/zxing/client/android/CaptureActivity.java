/*
 * Stand-in for the barcode scanner app's CaptureActivity, which is not published as a library
 * and drives a camera (a device). It holds only what ScanActivity uses: the camera's decoder
 * calls handleDecode with a decoded Result, and drawResultPoints marks the result's points on
 * the barcode picture. Nothing here opens a camera.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

public class CaptureActivity extends Activity {

    /** Called with each decoded barcode; subclasses act on it. */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
    }

    /** Draws a dot on the barcode picture at each of the result's points. */
    public void drawResultPoints(Bitmap barcode, float scaleFactor, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (barcode == null || points == null) {
            return;
        }
        Canvas canvas = new Canvas(barcode);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4.0f);
        for (ResultPoint point : points) {
            if (point != null) {
                canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
            }
        }
    }
}
