/*
 * Shows a cross-promotion screen with an install button and a close button. It reports its
 * lifecycle to the static interstitial listener held by CrossPromotionMediationEvent:
 * onPresentScreen on create and onDismissScreen on destroy. That listener and promoUrl must be set
 * before this activity starts.
 */
package com.gi.adslibrary.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gi.adslibrary.R;
import com.gi.adslibrary.mediation.CrossPromotionMediationEvent;

public class CrossPromotionActivity extends Activity {

	private Button installButton;
	private Button closeButton;
	private ImageView promoImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crosspromo);
		
		CrossPromotionMediationEvent.customEventInterstitialListener.onPresentScreen();
		
		closeButton = (Button) findViewById(R.id.closeButton);
		installButton = (Button) findViewById(R.id.installButton);
		promoImage = (ImageView) findViewById(R.id.imageViewPromo);

		closeButton.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});
		
		installButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			// Opens the promoted app's market page.
			public void onClick(View view) {
				// This screen stays open beneath the page that opens, so onDismissScreen fires
				// only once the user closes the screen or the system destroys it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CrossPromotionMediationEvent.promoUrl));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reached both from the close button's finish() and from the system ending the activity.
		CrossPromotionMediationEvent.customEventInterstitialListener.onDismissScreen();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
