/*
 * Drives the game activity through Robolectric and checks two things: what it sends to the game's
 * scripts, which UnityPlayer.UnitySendMessage logs under the tag Unity, and what Games logs under
 * its own tag. Each test starts from an activity already set up by launch. Tests that need a
 * billing store register Store for the billing bind intent and launch again through
 * launchWithStore. Dialog and banner checks first run the main looper with idle, so that posted
 * work is done before the assertion. sent, last and logged read the log afresh each time, so
 * message counts include the two sent at launch.
 */
package com.gk1.naver.bubble_gum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// The game's calls on GMainApp as Robolectric launches it. README's start command runs start().
@RunWith(RobolectricTestRunner.class)
public class GMainAppTest
{
	// A billing service answering RESPONSE_CODE m_iCode; a test registers it as the store.
	static class Store extends IInAppBillingService.Stub
	{
		/**
		 * Every answer carries this as RESPONSE_CODE, and consumePurchase returns it too. The
		 * tests treat 0 as success and set 7 to make the store fail.
		 */
		int m_iCode = 0;
		/**
		 * The ITEM_ID_LIST last passed to getSkuDetails, or null until that is called.
		 */
		List<String> m_kAskedIds;
		/**
		 * Token last passed to consumePurchase; it stays null when no purchase is consumed.
		 */
		String m_strConsumedToken;

		/**
		 * A fresh Bundle on each call holding only the code; each store method adds its own extra
		 * to it.
		 */
		Bundle answer()
		{
			Bundle kAnswer = new Bundle();
			kAnswer.putInt("RESPONSE_CODE", m_iCode);
			return kAnswer;
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
		{
			m_kAskedIds = skusBundle.getStringArrayList("ITEM_ID_LIST");
			Bundle kAnswer = answer();
			// One detail entry is always added, whatever ids were asked and whatever the code, so
			// the No details dialog seen with code 7 follows from the code and not from an empty
			// list.
			kAnswer.putStringArrayList("DETAILS_LIST", new ArrayList<String>(List.of("{\"productId\":\"gem\"}")));
			return kAnswer;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			Bundle kAnswer = answer();
			// The intent's action is the sku. A mutability flag is needed because recent Android
			// levels refuse a PendingIntent created without one.
			kAnswer.putParcelable("BUY_INTENT", PendingIntent.getActivity(getApplication(), 0, new Intent(sku), PendingIntent.FLAG_IMMUTABLE));
			return kAnswer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			m_strConsumedToken = purchaseToken;
			return m_iCode;
		}
	}

	ActivityController<GMainApp> m_kController;
	GMainApp m_kApp;
	Store m_kStore = new Store();

	@Before
	public void launch()
	{
		// setup runs create, start, postCreate, resume and visible, so the launch messages are
		// already logged when a test body begins.
		m_kController = Robolectric.buildActivity(GMainApp.class).setup();
		m_kApp = m_kController.get();
	}

	void launchWithStore()
	{
		Intent kBind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Robolectric hands m_kStore to a bind only for this exact action and package. With
		// nothing registered, the bind finds no service, as in
		// noBillingServiceAlertsAndPaysNothing.
		shadowOf(getApplication()).setComponentNameAndServiceForBindServiceForIntent(kBind, new ComponentName("com.android.vending", "Store"), m_kStore);
		// Launches a second activity, since the one from @Before bound before the store was
		// registered; m_kController and m_kApp now refer to the new one.
		launch();
	}

	static void idle()
	{
		// Runs everything posted to the main looper so far, so work the activity posted is done
		// before a check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// What the stand-ins logged under a tag: "Unity" for messages to the game's scripts.
	static List<String> logged(String strTag)
	{
		List<String> kLogged = new ArrayList<String>();
		for (ShadowLog.LogItem kItem : ShadowLog.getLogsForTag(strTag))
			kLogged.add(kItem.msg.replace("-GameScriptPre ", ""));
		return kLogged;
	}

	static List<String> sent()
	{
		return logged("Unity");
	}

	static String last()
	{
		List<String> kSent = sent();
		return kSent.get(kSent.size() - 1);
	}

	static AlertDialog dialog()
	{
		idle();
		// The latest dialog shown anywhere, so callers use it right after the action that should
		// show it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int iWhich)
	{
		// iWhich is a DialogInterface.BUTTON_ constant; idling afterwards lets the click's
		// handling send its messages before they are read.
		dialog().getButton(iWhich).performClick();
		idle();
	}

	void offline()
	{
		// GameHelper.isOnline and GoogleApiClient.connect both read a null active network as
		// offline, so later sign-ins fail.
		shadowOf((ConnectivityManager) m_kApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	int banner()
	{
		idle();
		return m_kApp.m_kLayout.getVisibility();
	}

	Intent started(int iRequestCode)
	{
		// Each call takes one started intent off the queue. Leaderboards use request code 100 and
		// achievements use 101.
		ShadowActivity.IntentForResult kStarted = shadowOf(m_kApp).getNextStartedActivityForResult();
		assertEquals(iRequestCode, kStarted.requestCode);
		return kStarted.intent;
	}

	@Test
	public void start()
	{
		// Launch sends the store type and then the version, leaves the banner hidden and binds one
		// service.
		assertEquals(List.of("an_SetStoreType google", "an_SetUpdateString < BubbleGum Ver 1.1.2.r15 >"), sent());
		assertEquals(View.GONE, banner());
		assertEquals(1, shadowOf(getApplication()).getBoundServiceConnections().size());

		// 0 signs in. Destroying afterwards must leave the player signed out and unbind that one
		// connection.
		m_kApp.ProcGMSLogin(0);
		m_kController.pause().stop().destroy();
		assertTrue(!m_kApp.isSignedIn());
		assertEquals(1, shadowOf(getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void isGMSConnectReportsSignInState()
	{
		m_kApp.IsGMSConnect();
		assertEquals("SetSystemLogin false", last());
		m_kApp.ProcGMSLogin(0);
		m_kApp.IsGMSConnect();
		assertEquals("SetSystemLogin true", last());
	}

	@Test
	public void procGMSLoginSignsInAndOut()
	{
		m_kApp.ProcGMSLogin(0);
		assertEquals("SetSystemLogin true", last());
		m_kApp.ProcGMSLogin(1);
		assertEquals("SetSystemLogin false", last());
		assertTrue(!m_kApp.isSignedIn());
	}

	@Test
	public void submitScoreReachesGames()
	{
		m_kApp.ProcGMSLogin(0);
		m_kApp.SubmitScore("board", "1200");
		assertEquals(List.of("submitScore board 1200"), logged("Games"));
		// The score is parsed only after sign-in succeeds, and a non-integer such as 12.5 throws
		// NumberFormatException out to the caller.
		assertThrows(NumberFormatException.class, () -> m_kApp.SubmitScore("board", "12.5"));
	}

	@Test
	public void openAllReaderboardStartsLeaderboards()
	{
		m_kApp.ProcGMSLogin(0);
		m_kApp.OpenAllReaderboard();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", started(100).getAction());
	}

	@Test
	public void openReaderboardStartsThatBoard()
	{
		m_kApp.ProcGMSLogin(0);
		m_kApp.OpenReaderboard("board");
		assertEquals("board", started(100).getStringExtra("leaderboard_id"));
	}

	@Test
	public void openAchievementsStartsAchievements()
	{
		m_kApp.ProcGMSLogin(0);
		m_kApp.OpenAchievements();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started(101).getAction());
	}

	@Test
	public void unlockAchievementsReachesGames()
	{
		m_kApp.ProcGMSLogin(0);
		m_kApp.UnlockAchievements("first_pop");
		assertEquals(List.of("unlock first_pop"), logged("Games"));
	}

	@Test
	public void gamesCallsDoNothingWhenNotSignedInOrOffline()
	{
		// The first pass runs signed out and the second signed in but offline; neither pass may
		// log a Games call or start an activity.
		for (int i = 0; i < 2; i++)
		{
			m_kApp.SubmitScore("board", "1200");
			m_kApp.UnlockAchievements("first_pop");
			m_kApp.OpenAllReaderboard();
			m_kApp.OpenReaderboard("board");
			m_kApp.OpenAchievements();
			assertEquals(List.of(), logged("Games"));
			assertNull(shadowOf(m_kApp).getNextStartedActivity());

			// then signed in, but offline
			m_kApp.ProcGMSLogin(0);
			offline();
		}
		m_kApp.ProcGMSLogin(1);
		m_kApp.ProcGMSLogin(0);
		// Signing out and back in while offline fails, so SetSystemLogin false is sent.
		assertEquals("SetSystemLogin false", last());
	}

	@Test
	public void genMessageBoxAnswersYesOrNo()
	{
		m_kApp.GenMessageBox("T", "M", 1);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("OnResponseYes ", last());
		m_kApp.GenMessageBox("T", "M", 1);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("OnResponseNo ", last());

		m_kApp.GenMessageBox("T", "M", 0);
		// Type 0 gives a dialog whose No button is hidden.
		assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void checkActiveNetworkReportsStatus()
	{
		m_kApp.CheckActiveNetwork();
		assertEquals("SetNetworkStatus true", last());
		offline();
		m_kApp.CheckActiveNetwork();
		assertEquals("SetNetworkStatus false", last());
		// Going offline also raises a dialog titled Notice.
		assertEquals("Notice", shadowOf(dialog()).getTitle());
	}

	@Test
	public void processRebackOpensQuitAndMainMenuDialogs()
	{
		m_kApp.ProcessReback(0);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ProcessRebackWork 0", last());
		m_kApp.ProcessReback(0);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("SetGameTime 1", last());

		m_kApp.ProcessReback(1);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ProcessRebackWork 0", last());
		m_kApp.ProcessReback(1);
		click(DialogInterface.BUTTON_NEGATIVE);
		// After No from mode 1, SetActivePlaytime 1 comes just before SetGameTime 1; mode 0 sends
		// only the latter.
		assertEquals("SetActivePlaytime 1", sent().get(sent().size() - 2));
		assertEquals("SetGameTime 1", last());

		m_kApp.ProcessReback(3);
		// Mode 3 gives no dialog to answer here; it makes the banner visible.
		assertEquals(View.VISIBLE, banner());
	}

	@Test
	public void processExitGameAsksToQuit()
	{
		m_kApp.ProcessExitGame();
		click(DialogInterface.BUTTON_NEGATIVE);
		// No on the quit dialog sends nothing, so only the two launch messages are logged.
		assertEquals(2, sent().size());
		m_kApp.ProcessExitGame();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ProcessExitGame 0", last());
	}

	@Test
	public void processStartNewGameAsksToStart()
	{
		m_kApp.ProcessStartNewGame();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, sent().size());
		m_kApp.ProcessStartNewGame();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("StartNewGame 0", last());
	}

	@Test
	public void setAdmobVisibleShowsAndHidesBanner()
	{
		m_kApp.SetAdmobVisible(1);
		assertEquals(View.VISIBLE, banner());
		m_kApp.SetAdmobVisible(7);
		// 7 shows the banner just as 1 does; 0 hides it.
		assertEquals(View.VISIBLE, banner());
		m_kApp.SetAdmobVisible(0);
		assertEquals(View.GONE, banner());
	}

	@Test
	public void getProductDetailsSendsStoreDetails()
	{
		launchWithStore();
		m_kApp.GetProductDetails("gem");
		assertEquals(List.of("gem"), m_kStore.m_kAskedIds);
		// The store's detail JSON is passed on unchanged after SetProductInfo.
		assertEquals("SetProductInfo {\"productId\":\"gem\"}", last());
	}

	@Test
	public void requestPaymentConsumesCompletedPurchase()
	{
		launchWithStore();
		m_kApp.RequestPayment("gem");
		// 1001 is the purchase request code. The test then feeds the purchase result back by hand.
		assertEquals(1001, shadowOf(m_kApp).getLastIntentSenderRequest().requestCode);
		// The purchase data is JSON whose purchaseToken must reach consumePurchase.
		m_kApp.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"tok\"}"));
		assertEquals("tok", m_kStore.m_strConsumedToken);
		assertEquals("SetPaymentResult true", last());
	}

	@Test
	public void cancelledPurchaseOrStoreErrorPaysNothing()
	{
		launchWithStore();
		m_kApp.RequestPayment("gem");
		// A cancelled result with no data consumes nothing and reports failure.
		m_kApp.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		assertNull(m_kStore.m_strConsumedToken);
		assertEquals("SetPaymentResult false", last());

		m_kStore.m_iCode = 7;
		m_kApp.RequestPayment("gem");
		// With code 7, getBuyIntent fails and RequestPayment reports failure at once.
		assertEquals("SetPaymentResult false", last());
		m_kApp.GetProductDetails("gem");
		assertEquals("No details for gem.", shadowOf(dialog()).getMessage());
		// The details alert sends nothing new, so the last message is still the payment failure.
		assertEquals("SetPaymentResult false", last());
	}

	@Test
	public void noBillingServiceAlertsAndPaysNothing()
	{
		m_kApp.GetProductDetails("gem");
		assertEquals("No details for gem: the billing service is not available.", shadowOf(dialog()).getMessage());
		m_kApp.RequestPayment("gem");
		assertEquals("SetPaymentResult false", last());
		// The two launch messages plus the one failure: the alert sent nothing to the game.
		assertEquals(3, sent().size());
	}
}
