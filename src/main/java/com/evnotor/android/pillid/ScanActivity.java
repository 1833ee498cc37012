/*
 * Barcode capture screen built on the ZXing CaptureActivity. When a code is decoded, it beeps,
 * draws the result points and opens Scan2IDActivity with the text and format, then finishes. The
 * screen is fixed to landscape with a transparent window and custom transitions, and it closes
 * when the user leaves it.
 */
package com.evnotor.android.pillid;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

public class ScanActivity extends CaptureActivity {
	
	MediaPlayer mediaPlayer = null;
	
	public void playBeep() {
		try {
			// The beep plays on its own thread so decoding can continue without waiting for it.
			Thread beepthread = new Thread(new BeepRunnable(this));
			beepthread.start();	
		}catch(Exception e) {
		}
	}
	
	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		Bundle bundle = new Bundle();
		// Scan2IDActivity reads this BARCODE text in handleIntent.
		bundle.putString("BARCODE", rawResult.getText());
		bundle.putString("FORMAT", rawResult.getBarcodeFormat().toString());
		playBeep();
		drawResultPoints(barcode, scaleFactor, rawResult);
		Intent intent = new Intent(this, Scan2IDActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtras(bundle);
		setResult(49374, intent);
		this.startActivity(intent);
		// Finishing right after the launch keeps the scanner out of the back stack.
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.shrink_out, R.anim.slide_in_right_to_left);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.scan);	
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		getWindow().setBackgroundDrawable(colorDrawable);	
		this.overridePendingTransition(R.anim.slide_out_left_to_right, R.anim.shrink_out);	
	}
	
	@Override
	protected void onDestroy() {
	    // The player is stopped and released only while it is playing, and any error in doing so
	    // is ignored.
	    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
	    	try {
	    		mediaPlayer.stop();
	    		mediaPlayer.release();
	    		mediaPlayer = null;
	    	}
	    	catch(Exception e) {
	    		
	    	}
	    }
		super.onDestroy();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Leaving through Home or a similar action ends the scanner instead of keeping it in the
		// background.
		finish();
		super.onUserLeaveHint();
	}
}
