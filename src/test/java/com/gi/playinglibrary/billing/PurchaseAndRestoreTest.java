/*
 * Drives in-app purchase and restore end to end under Robolectric. The app binds to the
 * MarketBillingService built in setUp; pump delivers that service's broadcasts and runs the
 * PlayingBillingService instances they start. Each test then checks the resulting screens,
 * dialogs, toasts and saved preferences. Tests opt into a working bind with bindStore, and into a
 * paid purchase with userPaysNextPurchase, before starting a screen. Two tests instead make the
 * bind fail or leave the binder null. buyFromPlaying follows the full path from Playing's buy view
 * through the purchase screen and back with its result.
 */
package com.gi.playinglibrary.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.MarketBillingService;
import com.gi.androidmarket.billing.market.Consts;
import com.gi.playinglibrary.PlayingResources;
import com.gi.talkingpocoyo.Playing;
import com.gi.talkingpocoyo.PlayingStarter;
import com.gi.talkingpocoyo.ViewIds;
import com.gi.talkingpocoyo.billing.PocoyoRestoreTransactions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndRestoreTest {

	private Application app;
	/**
	 * Created per test in setUp. bindStore hands this instance to the app's bind, and the
	 * signature tests read its public key.
	 */
	private MarketBillingService store;
	/**
	 * Running start id for the services that pump runs. It is incremented before each use, so ids
	 * begin at 1 and never repeat within a test.
	 */
	private int startId;
	/**
	 * Set only by buyFromPlaying; leave uses null to tell whether Playing was started.
	 */
	private ActivityController<Playing> playing;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		store = new MarketBillingService(app);
	}

	@After
	public void leave() {
		if (playing != null) {
			// To the background only: destroying Playing would exit the process.
			playing.pause().stop();
			PlayingStarter.closeZip();
		}
	}

	/** The store stand-in answers the app's bind (without this, Robolectric hands over a null binder). */
	private void bindStore() {
		// The app's bind intent must carry this action and package for the service to be handed
		// over.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE),
				new ComponentName(Consts.MARKET_PACKAGE, "MarketBillingService"), store);
	}

	/** Delivers the store's broadcasts and runs the billing service they start, as the system would. */
	private void pump() {
		// Ten passes are a fixed bound. Each pass idles the main looper, which delivers the
		// broadcasts, and then runs every service started so far, whose work can queue further
		// broadcasts for the next pass.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				// Each started intent gets its own service instance, created and given one start
				// command, as the system would deliver it.
				Robolectric.buildService(PlayingBillingService.class, started).create().startCommand(0, ++startId);
			}
		}
	}

	/** Playing, as the default build starts it (in-app purchase on), and a click on its buy view. */
	private PlayingBillingAgreeActivity buyFromPlaying() throws Exception {
		PlayingStarter.loadData(app);
		playing = PlayingStarter.create(PlayingStarter.intent(app, PlayingStarter.PREMIUM_URL));
		// Checked before clicking, so a hidden buy view fails here rather than at the later result
		// checks.
		assertEquals(View.VISIBLE, playing.get().findViewById(ViewIds.buyItem).getVisibility());
		playing.get().findViewById(ViewIds.buyItem).performClick();
		ShadowActivity.IntentForResult started = shadowOf(playing.get()).getNextStartedActivityForResult();
		// 9089 is the request code Playing starts the purchase screen with. The same intent is
		// reused to build that screen and to return its result.
		assertEquals(9089, started.requestCode);
		// setup takes the screen through create, start and resume before pump delivers what the
		// store sends.
		PlayingBillingAgreeActivity activity = Robolectric.buildActivity(PlayingBillingAgreeActivity.class, started.intent).setup().get();
		pump();
		// The click comes only after pump, once the store's first answers have been handled.
		activity.findViewById(PlayingResources.PlayingId.buyButton).performClick();
		pump();
		// Back to Playing with the purchase screen's answer.
		shadowOf(playing.get()).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		// Idling lets Playing handle the result before callers check its views and flags.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The purchase screen alone, started as PlayingBaseActivity.buyItem starts it. */
	private PlayingBillingAgreeActivity startPurchaseScreen() {
		// The bundle is nested under playing_extras and carries the item id, message template and
		// price the screen is given.
		Bundle extras = new Bundle();
		extras.putString("In_App_Id", "premium");
		extras.putString("In_App_Message", "Unlock for %@");
		extras.putString("In_App_Price", "1,99");
		Intent intent = new Intent(app, PlayingBillingAgreeActivity.class).putExtra("playing_extras", extras);
		PlayingBillingAgreeActivity activity = Robolectric.buildActivity(PlayingBillingAgreeActivity.class, intent).setup().get();
		pump();
		return activity;
	}

	/**
	 * Holds the talking_suscription and billing_sync_successful entries that the tests check after
	 * a purchase or a restore.
	 */
	private SharedPreferences talkingPreferences() {
		return app.getSharedPreferences("talking_preferences", Context.MODE_PRIVATE);
	}

	@Test
	public void buyAnsweredUnpaidShowsToastAndLeavesPlayingFree() throws Exception {
		bindStore();
		PlayingBillingAgreeActivity activity = buyFromPlaying();

		// An unpaid answer must end with the cancel toast, a finishing screen, no saved purchase,
		// and Playing still offering both its buy and premium views.
		assertEquals(app.getString(PlayingResources.PlayingString.purchaseCanceled), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertNull(talkingPreferences().getString("talking_suscription", null));
		assertFalse(Playing.isPremium);
		assertEquals(View.VISIBLE, playing.get().findViewById(ViewIds.premiumButton).getVisibility());
		assertEquals(View.VISIBLE, playing.get().findViewById(ViewIds.buyItem).getVisibility());
	}

	@Test
	public void storeThatCannotBeBoundShowsCannotConnectWithOkAndHelp() {
		// Every bind with the billing action now fails, so the screen must fall back to the
		// cannot-connect dialog.
		shadowOf(app).declareActionUnbindable(Consts.MARKET_BILLING_SERVICE_ACTION);
		startPurchaseScreen();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title and both buttons are compared with their string resources rather than with
		// literal text.
		assertEquals(app.getString(com.gi.androidmarket.R.string.title_marketnotconnect), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(android.R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(app.getString(com.gi.androidmarket.R.string.help_button), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void purchasePaidInTheStoreMakesPlayingPremium() throws Exception {
		bindStore();
		// With the store's own public key set, the signed purchase data verifies and is saved.
		SecuritySingleton.getInstance().setBase64EncodedPublicKey(store.getBase64PublicKey());
		store.userPaysNextPurchase();
		PlayingBillingAgreeActivity activity = buyFromPlaying();

		assertEquals("pocoyo_premium", talkingPreferences().getString("talking_suscription", null));
		// 9809 is the result code the purchase screen returns after a verified purchase; the
		// key-mismatch test checks that it is absent.
		assertEquals(9809, shadowOf(activity).getResultCode());
		assertTrue(Playing.isPremium);
		assertEquals(View.INVISIBLE, playing.get().findViewById(ViewIds.premiumButton).getVisibility());
		assertEquals(View.GONE, playing.get().findViewById(ViewIds.bannerContainer).getVisibility());
		assertEquals(View.GONE, playing.get().findViewById(ViewIds.buyItem).getVisibility());
	}

	@Test
	public void purchaseSignedForAnotherKeyIsNotSaved() {
		bindStore();
		// This key is not the store's, so the signature check must fail even though the user pays.
		SecuritySingleton.getInstance().setBase64EncodedPublicKey("YOUR_BASE64_ENCODED_PUBLIC_KEY");
		store.userPaysNextPurchase();
		PlayingBillingAgreeActivity activity = startPurchaseScreen();

		activity.findViewById(PlayingResources.PlayingId.buyButton).performClick();
		pump();

		assertNull(talkingPreferences().getString("talking_suscription", null));
		// Only the success code is ruled out; which failure code the screen sets is left open.
		assertFalse(shadowOf(activity).getResultCode() == 9809);
	}

	@Test
	public void restoreScreenRestoresNoneAndOpensPlaying() {
		bindStore();
		// Built with no intent, then pump lets the restore request run against the bound store.
		PocoyoRestoreTransactions activity = Robolectric.buildActivity(PocoyoRestoreTransactions.class).setup().get();
		pump();

		// The store has nothing to restore, yet the sync still counts as successful and the screen
		// hands over to Playing.
		assertTrue(talkingPreferences().getBoolean("billing_sync_successful", false));
		assertEquals(Playing.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nullBinderIsBillingUnavailableAndOkStillOpensPlaying() {
		// There is no bindStore here, so Robolectric passes a null binder and billing counts as
		// unavailable.
		PocoyoRestoreTransactions activity = Robolectric.buildActivity(PocoyoRestoreTransactions.class).setup().get();
		pump();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(com.gi.androidmarket.R.string.title_marketinapp), shadowOf(dialog).getTitle().toString());
		// Pressing OK, followed by pump, must still start Playing while leaving the sync flag
		// unset.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pump();
		assertFalse(talkingPreferences().getBoolean("billing_sync_successful", false));
		assertEquals(Playing.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
