/*
 * Bridges Unity game scripts to Android services: Google Play Games sign-in, leaderboards and
 * achievements, an AdMob banner, in-app purchases through the Play billing service, and native
 * dialogs. Every result goes back to Unity through UnitySendMessage to the "-GameScriptPre"
 * object. Calls that show dialogs or change the banner's visibility are posted to the handler as
 * numeric message codes, so that work runs on the thread that constructed the activity. Billing
 * depends on m_kBillingService, which stays null until the service binds. A purchase is started
 * with request code 1001 and finished in onActivityResult, which consumes it and reports the
 * outcome.
 */
package com.gk1.naver.bubble_gum;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GMainApp extends BaseGameActivity
{
	/**
	 * Log tag for billing errors and consume failures.
	 */
	public String eGoogleInappTag = "[GoogleInapp]";
	private boolean m_IsProcessLogin = false;
	private AdView m_kADView;
	/**
	 * Holds the banner; it is layered over the content in CreateAdmob and shown or hidden only by
	 * handler codes 3 and 2.
	 */
	LinearLayout m_kLayout = null;

	// 결과 보고서 메시지 타이틀
	CharSequence m_strTitle = ""; 
	// 결과 보고서 메지시
	CharSequence m_strMsg = "";
	// 버튼 타입 ( 1:2개의 버튼노출, 나머지는 확인 버튼 나타남 )
	int m_iMsgButtonType = 0;
	/**
	 * The same connection object must reach unbindService in onDestroy, so it is kept in a field.
	 */
	ServiceConnection m_kServiceConn = null;
	/**
	 * GetProductDetails replaces this with a fresh one-item list on each call, so clearing it in
	 * onDestroy does not affect a later query.
	 */
	private static ArrayList<String> m_stItemIDList = new ArrayList<String>();
	private String strReqProductCode = "";
	/**
	 * Raw JSON of the first entry in the last details reply.
	 */
	private String m_strProductInfo = "";
	/**
	 * Null before onServiceConnected and after a disconnect; every billing method checks it and
	 * reports an error instead of calling through.
	 */
	IInAppBillingService m_kBillingService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		// 애드몹 생성
		CreateAdmob();

		// 구글 결제 서비스에 연결한다.
		m_kServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				m_kBillingService = IInAppBillingService.Stub.asInterface(service);
			}
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				m_kBillingService = null;
			}
		};
		// Binding is asynchronous, so billing calls made before onServiceConnected fires still see
		// a null service and fail with the "not available" message.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), m_kServiceConn, Context.BIND_AUTO_CREATE);
		
		// 스토어 타입 설정 - 구글스토어 "google"
		UnityPlayer.UnitySendMessage("-GameScriptPre" , "an_SetStoreType" , "google");		
		
		// 버전 정보를 출력한다.
		UnityPlayer.UnitySendMessage("-GameScriptPre" , "an_SetUpdateString" , "< BubbleGum Ver 1.1.2.r15 >");				
    }

	@Override
	protected void onStart() 
	{
		super.onStart();
	}	
	
    @Override
    public void onResume() 
    {
       super.onResume();
       if ( m_kADView != null )
    	   m_kADView.resume();
    }
	@Override
	public void onPause() 
	{
		super.onPause();
		if ( m_kADView != null )
			m_kADView.pause();
	}
	@Override
	protected void onDestroy() 
	{
	  super.onDestroy();
	  m_stItemIDList = null;
	  // Unbinds the connection created in onCreate.
	  unbindService(m_kServiceConn);
	  
	  // 로그 아웃 처리하게 한다.
	  mHelper.signOut();

	  if ( m_kADView != null )
		  m_kADView.destroy();
	}
	@Override
	public void onRestart() 
	{
       super.onRestart();
    }
	
    public void IsGMSConnect()
    {
    	// 현재 구글서비스 접속 상태를 리턴시켜준다.  - 온되엇고 로그인된 상태이면 true
        UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetSystemLogin" , isSignedIn() == true ? "true" : "false");
    }
    
	/**
	 * 0 starts a user sign-in whose outcome arrives later through onSignInSucceeded or
	 * onSignInFailed. 1 signs out and reports "false" at once. Any other value does nothing.
	 */
	public void ProcGMSLogin( int iSel )
	{
		switch( iSel )
		{
			// 구글 서비스 로그인 처리
			case 0:
				mHelper.beginUserInitiatedSignIn();						
				break;
				
			case 1: // 로그 아웃 처리하게 한다.
				mHelper.signOut();
				// 실패처리를 보낸다.
				UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetSystemLogin" , "false");
				break;								
		}
	}
 
	@Override
	public void onSignInSucceeded() 
	{
		// 성공 로그인 처리를 해준다.
		UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetSystemLogin" , "true");		
	}
	@Override
	public void onSignInFailed() 
	{
		// 실패처리를 보낸다.
		UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetSystemLogin" , "false");		
	}	
	
	// 점수를 제출한다.
	public void SubmitScore(String strRD, String strScore )
	{
		// Skipped silently when offline or signed out. Long.valueOf needs a plain integer string,
		// e.g. "1200" becomes 1200L; text such as "12.5" throws NumberFormatException.
		if (mHelper.isOnline() && isSignedIn()) 
		{
			Games.Leaderboards.submitScore(getApiClient() ,strRD, Long.valueOf(strScore));		
		}
	}
	
	// 모든 베스트 점수 페이지를 열어준다.
	public void OpenAllReaderboard()
	{
		if (mHelper.isOnline() && isSignedIn()) 
		{
			// 모든 베스트 점수 페이지를 열어준다.
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 100);
		}		
	}	
	
	// 값에 해당하는 베스트 점수 페이지를 열어준다.
	public void OpenReaderboard(String strRD )
	{
		if (mHelper.isOnline() && isSignedIn()) 
		{
			// 값에 해당하는 베스트 점수 페이지를 열어준다.
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), strRD), 100);
		}		
	}	
	// 업적 페이지를 오픈해준다.
	public void OpenAchievements()
	{		
		if (mHelper.isOnline() && isSignedIn()) 
		{
			// 업적 달성 리스트 페이지를 열어준다.
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 101);
		}		
	}
	
	// 해당 값에 대한 처리를 잠금해제를 해준다.
	public void UnlockAchievements( String strID )
	{
		if (mHelper.isOnline() && isSignedIn()) 
			Games.Achievements.unlock(getApiClient() ,strID);
	}
	
	// 메시지 박스 알림창을 띄어준다..
    public void GenMessageBox( CharSequence strTitle, CharSequence strMsg, int iButtonType )
	{
		// The fields are a fallback; handler case 4 normally reads the title and message from the
		// message object and the button type from arg1.
		m_strTitle = strTitle;
		m_strMsg = strMsg;
		m_iMsgButtonType = iButtonType;
		
		// 메시지 박스 처리 메시지 보내기
		handler.sendMessage(handler.obtainMessage(4, iButtonType, 0, new CharSequence[] { strTitle, strMsg }));
	}
	
    // 대화 상자 처리를 위한 핸들러 메시지 함수
    public void PublicMessageBox( CharSequence strTitle, CharSequence strMsg, int iButtonType )
    {
        // Creating and showing the dialog must happen on the UI thread, which is why it is reached
        // through handler case 4. The dialog cannot be cancelled, so the user must press a button
        // and Unity always receives a response.
        AlertDialog.Builder kBuilder = new AlertDialog.Builder(this);
		kBuilder.setTitle(strTitle);
		kBuilder.setMessage(strMsg);
		kBuilder.setCancelable(false);
		
    	kBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
					UnityPlayer.UnitySendMessage("-GameScriptPre" , "OnResponseYes" , "");
				}				
    		});
    	
		// Button type 1 gives Yes and No; 0 or any other value gives Yes only.
		if ( iButtonType == 1 )
		{
			kBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					UnityPlayer.UnitySendMessage("-GameScriptPre" , "OnResponseNo" , "");
					dialog.cancel();
				}
			});
		}			
		
		AlertDialog kDialog = kBuilder.create();
		kDialog.show();
    }
	// 네트워크 사용 여부 확인
    public void CheckActiveNetwork()
    {
		// When offline, the notice is posted through the handler, and Unity is told "false" right
		// away.
		if ( mHelper.isOnline() == false )
		{
			GenMessageBox("Notice" , "The network is turned off. Please activate the network.", 0);
			
			// 네트워크 미연결 메시지를 전달한다.
			UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetNetworkStatus" , "false");
		}
		else
		{
			// 네트워크 연결 메시지를 전달한다.
			UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetNetworkStatus" , "true");
		}
    }

	// 복귀 처리를 해준다.
	public void ProcessReback( int iSel )
	{	
		// iSel becomes the handler code directly: 0 opens QuitApplicationRebackWnd and 1 opens
		// MoveGameToMainMenu. Other values reach the matching case too, e.g. 2 hides the banner.
		handler.sendEmptyMessage(iSel);
	}
	
	// 게임종료를 처리해준다.
	public void ProcessExitGame()
	{
		handler.sendEmptyMessage(5);		
	}
	
	// 새로운 게임을 시작하겠는가? 처리로직
	public void ProcessStartNewGame()
	{
		handler.sendEmptyMessage(6);		
	}
	
	// 리스트 복귀까지 되돌려준다.
	public void MoveGameToMainMenu()
	{
        // Builds the dialog directly, so it must run on the UI thread; handler case 1 does this.
        AlertDialog.Builder kBuilder = new AlertDialog.Builder(this);
		kBuilder.setTitle("Query");
		kBuilder.setMessage("Do you want to go to the main menu?");
		kBuilder.setCancelable(false);

    	kBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
    				UnityPlayer.UnitySendMessage("-GameScriptPre" , "ProcessRebackWork" , "0");					
				}				
    		});
    	
		kBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// 다시 게임을 계속해서 진행해 달라고 통보한다.
				UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetActivePlaytime" , "1");					
				UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetGameTime" , "1");
				dialog.cancel();
			}
		});
		
		AlertDialog kDialog = kBuilder.create();
		kDialog.show();
	}	
	
	public void QuitApplicationWnd()
	{
        // Reached through handler code 5. Yes hands the exit to Unity, and No only closes the
        // dialog.
        AlertDialog.Builder kBuilder = new AlertDialog.Builder(this);
		kBuilder.setTitle("Query");
		kBuilder.setMessage("Are you sure you want to quit the game?");
		kBuilder.setCancelable(false);

    	kBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
					UnityPlayer.UnitySendMessage("-GameScriptPre" , "ProcessExitGame" , "0");
				}				
    		});
    	
		kBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		
		AlertDialog kDialog = kBuilder.create();
		kDialog.show();
	}
	
	// 복귀시 되돌아가기 처리를 해준다.
	public void QuitApplicationRebackWnd()
	{
        // Reached through handler code 0. Yes sends ProcessRebackWork "0" and No resumes game
        // time.
        AlertDialog.Builder kBuilder = new AlertDialog.Builder(this);
		kBuilder.setTitle("Query");
		kBuilder.setMessage("Are you sure you want to quit the game?");
		kBuilder.setCancelable(false);

    	kBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
					// 게임 종료를 환기시켜준다.
    				UnityPlayer.UnitySendMessage("-GameScriptPre" , "ProcessRebackWork" , "0");
				}				
    		});
    	
		kBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetGameTime" , "1");
				dialog.cancel();
			}
		});
		
		AlertDialog kDialog = kBuilder.create();
		kDialog.show();
	}
	
	public void StartNewGameWnd()
	{
        // Reached through handler code 6. Only Yes notifies Unity.
        AlertDialog.Builder kBuilder = new AlertDialog.Builder(this);
		kBuilder.setTitle("Query");
		kBuilder.setMessage("Do you want to start a new game?");
		kBuilder.setCancelable(false);

    	kBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
					UnityPlayer.UnitySendMessage("-GameScriptPre" , "StartNewGame" , "0");					
				}				
    		});
    	
		kBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		
		AlertDialog kDialog = kBuilder.create();
		kDialog.show();
	}
	    
    private void alert(String message) 
    {
        // Plain dialog with an OK button, used by handler case 105 for billing errors.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }
    
    // 광고 생성 함수
    public void CreateAdmob()
    {
    	// A constant false, so only the plain ad request runs and toast code 106 is never sent
    	// from here.
    	boolean IsTest = false;
    	
		m_kADView = new AdView(this);
		m_kADView.setAdSize(AdSize.BANNER);
		m_kADView.setAdUnitId(this.getString(R.string.admob_id));
		m_kADView.setScaleX(1);
		m_kADView.setScaleY(1);
		
		m_kLayout = new LinearLayout(this);
		m_kLayout.setOrientation(LinearLayout.HORIZONTAL);
		m_kLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		m_kLayout.addView(m_kADView);

    	// Adds the layout over the existing content at full size; its top-center gravity keeps the
    	// banner at the top of the screen.
    	addContentView(m_kLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		if(IsTest)
		{
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("ID352981054562348").build();
			m_kADView.loadAd(adRequest);
			m_strMsg = "Admob Test Mode";
			handler.sendEmptyMessage(106);
		}
		else
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			m_kADView.loadAd(adRequest);
		}
		
		// 처음에는 감춘다.
		m_kLayout.setVisibility(View.GONE);
    }
    
    // 애드몹 표시 여부 설정
    public void SetAdmobVisible( int iValue )
    {
    	// 0 posts code 2 (hide), 1 posts code 3 (show), and other values are ignored. The change
    	// goes through the handler so the view is touched on the UI thread.
    	switch( iValue )
    	{
    		case 0: // 비활성화 상태
    			// 감춘다.
    			handler.sendEmptyMessage(2);
    			break;
    			
    		case 1: // 활성화 상태
    			// 나타나게 한다.
    			handler.sendEmptyMessage(3);
    			break;
    	}
    }

	// 상품 정보를 요청한다.
	public void GetProductDetails( String strItemID )
	{
		m_stItemIDList = new ArrayList<String>();
		m_stItemIDList.add(strItemID);
		Bundle kQuery = new Bundle();
		kQuery.putStringArrayList("ITEM_ID_LIST", m_stItemIDList);
		try
		{
			// Billing API version 3 with type "inapp". A null service yields a null Bundle, which
			// BillingFailed treats as a failure, e.g. "No details for X: the billing service is
			// not available."
			Bundle kDetails = m_kBillingService == null ? null : m_kBillingService.getSkuDetails(3, getPackageName(), "inapp", kQuery);
			// A failure, a missing list or an empty list all end in one error. Otherwise only the
			// first JSON entry is forwarded.
			ArrayList<String> kList = BillingFailed(kDetails) ? null : kDetails.getStringArrayList("DETAILS_LIST");
			if ( kList == null || kList.isEmpty() )
				BillingError("No details for " + strItemID);
			else
			{
				m_strProductInfo = kList.get(0);
				UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetProductInfo" , m_strProductInfo);
			}
		}
		catch (RemoteException e)
		{
			BillingError(e.toString());
		}
	}
	
	// 결제를 요청한다. 결과는 onActivityResult 에서 전달된다.
	public void RequestPayment( String strProductCode )
	{
		strReqProductCode = strProductCode;
		try
		{
			// The developer payload is an empty string.
			Bundle kBuy = m_kBillingService == null ? null : m_kBillingService.getBuyIntent(3, getPackageName(), strReqProductCode, "inapp", "");
			if ( BillingFailed(kBuy) )
				BillingError("No purchase of " + strReqProductCode);
			else
			{
				PendingIntent kPending = kBuy.getParcelable("BUY_INTENT");
				// Code 1001 is the only one onActivityResult handles. The early return skips the
				// "false" report because the real result arrives later.
				startIntentSenderForResult(kPending.getIntentSender(), 1001, new Intent(), 0, 0, 0);
				return;
			}
		}
		catch (RemoteException | IntentSender.SendIntentException e)
		{
			BillingError(e.toString());
		}
		// Reached on every failure path: null service, nonzero response code, or either exception.
		UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetPaymentResult" , "false");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ( requestCode != 1001 )
			return;

		// 결제가 완료된 상품만 소비하고 성공을 알린다.
		boolean bPaid = false;
		String strPurchase = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// A purchase is consumed only when the result is OK, purchase data is present and the
		// service is bound. bPaid becomes true only when consumePurchase returns 0. Any parse or
		// remote error leaves it false, and exactly one SetPaymentResult is sent per code-1001
		// result.
		if ( resultCode == RESULT_OK && strPurchase != null && m_kBillingService != null )
		{
			try
			{
				String strToken = new JSONObject(strPurchase).getString("purchaseToken");
				bPaid = m_kBillingService.consumePurchase(3, getPackageName(), strToken) == 0;
			}
			catch (JSONException | RemoteException e)
			{
				Log.e(eGoogleInappTag, e.toString());
			}
		}
		UnityPlayer.UnitySendMessage("-GameScriptPre" , "SetPaymentResult" , bPaid ? "true" : "false");
	}

	// 결제 서비스가 없거나 응답 코드가 0 이 아니면 실패다.
	private boolean BillingFailed( Bundle kAnswer )
	{
		// Bundle.getInt returns 0 for a missing key, so a reply without RESPONSE_CODE counts as
		// success.
		return kAnswer == null || kAnswer.getInt("RESPONSE_CODE") != 0;
	}

	// 결제 오류를 기록하고 알림창을 띄운다.
	private void BillingError( String strMsg )
	{
		// E.g. "No purchase of gem_10" becomes "No purchase of gem_10: the billing service is not
		// available." when unbound, or gets a trailing "." otherwise. Code 105 reads m_strMsg when
		// the message is handled, not when it is posted.
		m_strMsg = strMsg + (m_kBillingService == null ? ": the billing service is not available." : ".");
		Log.e(eGoogleInappTag, m_strMsg.toString());
		handler.sendEmptyMessage(105);
	}
	    
    // UI 스레드에서 대화상자와 광고 표시를 처리하는 핸들러
    public Handler handler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
            switch (msg.what) 
            {
   	            case 0:
   	            	QuitApplicationRebackWnd();
   	            	break;   	            	
            
            	case 1:
            		MoveGameToMainMenu();
            		break;
            		
            	case 2:
            		m_kLayout.setVisibility(View.GONE);
            		break;
            		
            	case 3:
            		m_kLayout.setVisibility(View.VISIBLE);
            		break;
            		
            	case 4: // 메시지 박스 창 처리
            		// GenMessageBox always supplies the title and message array; the fields are
            		// used only when a code-4 message arrives without one.
            		if (msg.obj == null)
            			PublicMessageBox(m_strTitle, m_strMsg, m_iMsgButtonType);
            		else
            			PublicMessageBox(((CharSequence[])msg.obj)[0], ((CharSequence[])msg.obj)[1], msg.arg1);
            		break;
            		
            	case 5: // 종료 처리를 해준다.
            		QuitApplicationWnd();
            		break;
            		
            	case 6: // 새롭게 시작하기 처리를 해준다.
            		StartNewGameWnd();
            		break;
            		
            	// Codes 100–103 can be reached through ProcessReback with those values.
            	case 100:
            		Toast.makeText(GMainApp.this.getApplicationContext(), "Debug_Message1", Toast.LENGTH_SHORT).show();
            		break;            		
            		
            	case 101:
            		Toast.makeText(GMainApp.this.getApplicationContext(), "Debug_Message2", Toast.LENGTH_SHORT).show();
            		break;            		
            		
            	case 102:
            		Toast.makeText(GMainApp.this.getApplicationContext(), "Debug_Message3", Toast.LENGTH_SHORT).show();
            		break;

            	case 103:
            		Toast.makeText(GMainApp.this.getApplicationContext(), "Debug_Message4", Toast.LENGTH_SHORT).show();
            		break;            		
            		
            	case 105: // 에러 메시지
            		alert(m_strMsg.toString());
            		break;            		
            		
            	case 106: // 애드몹 테스트 모드
            		Toast.makeText(GMainApp.this.getApplicationContext(), m_strMsg.toString(), Toast.LENGTH_SHORT).show();
            		break;            		
            }
    	}
    };
}
