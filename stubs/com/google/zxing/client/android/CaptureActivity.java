/*
 * Stand-in for the barcode scanner app's CaptureActivity, which is not published as a library
 * and drives a camera (a device). It holds only what ScanActivity uses: the camera's decoder
 * calls handleDecode with a decoded Result, and drawResultPoints marks the result's points on
 * the barcode picture. Nothing here opens a camera.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

public class CaptureActivity extends Activity {

    /** Called with each decoded barcode; subclasses act on it. */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
    }

    /** Draws a green dot (3 by 3 pixels) on the barcode picture at each of the result's points. */
    public void drawResultPoints(Bitmap barcode, float scaleFactor, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (barcode == null || points == null) {
            return;
        }
        for (ResultPoint point : points) {
            if (point == null) {
                continue;
            }
            int x = Math.round(scaleFactor * point.getX());
            int y = Math.round(scaleFactor * point.getY());
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (x + dx >= 0 && y + dy >= 0 && x + dx < barcode.getWidth() && y + dy < barcode.getHeight()) {
                        barcode.setPixel(x + dx, y + dy, Color.GREEN);
                    }
                }
            }
        }
    }
}
