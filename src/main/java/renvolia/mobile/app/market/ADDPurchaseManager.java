/*
 * Sells and restores subscriptions through the in-app billing helper, verifies each purchase with
 * a blocking server call, and polls the server on a timer for this device's subscription status.
 * purchaseProdcut reads the product and provider from an item's properties, stores the active
 * payment under the lock and launches the purchase flow. The result comes back through
 * onActivityRsult and mPurchaseFinishedListener, which record the purchase on a background thread
 * and post informDelegate through the handler. Inventory queries from restorePurchases or renewal
 * checks follow the same path through mGotInventoryListener. init must run first, since it creates
 * the handler and helper and starts the timer.
 */
package renvolia.mobile.app.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.PurchaseManager;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ADDPurchaseManager extends PurchaseManager
{
	private static final String TAG = "ADDPurchaseManager";
	/**
	 * Null before init and after dispose; each entry point and listener checks it before use.
	 */
	IabHelper mHelper;

	/**
	 * Background threads post informDelegate through this handler, so delegate callbacks run on
	 * the thread that called init.
	 */
	Handler handler;
	Timer timer;
	/**
	 * Seconds between status polls: 5 at start, then replaced by the server's value in minutes
	 * times 60.
	 */
	int subscriptionCheckInterval;
	/**
	 * -1 means unknown until the first successful poll; afterwards it holds the server's value, or
	 * 1 after a successful purchase record.
	 */
	int subscriptionStatus;
	
	/**
	 * Guards paymentInProgress and the active payment fields, which purchaseProdcut and
	 * informDelegate share.
	 */
	private Object lock = new Object();
	/**
	 * Set together with the active fields when a flow launches and cleared together in
	 * informDelegate; while it is set, further purchase requests are ignored.
	 */
	private boolean paymentInProgress;
	private String activePaymentProductId;
	private int activePaymentProviderId;
	private Object activePaymentRequest;
	private INotify activePaymentDelegate;
	
	public ADDPurchaseManager()
	{		
	}
	
	public void init()
	{
		super.init();		
		// A no-argument Handler binds to the calling thread's Looper, so init needs a thread that
		// has one, such as the main thread.
		handler = new Handler();
		
		loadIabHelper();
		
		/* Initialize subscription status as unknown */
		subscriptionStatus = -1;
		
		subscriptionCheckInterval = 5;
		// The first status poll runs five seconds after init.
		scheduleTimer();
	}
	
	public void dispose()
	{
		if (mHelper != null) 
		{
			// Nulling the helper makes pending listeners return early.
			mHelper.dispose();
			mHelper = null;
		}
	}
	
	/* 
	 * This method initializes billing helper which connects to the market
	*/
	private void loadIabHelper()
	{
		String base64EncodedPublicKey = null;
		
		// Create the helper, passing it our context and the public key to verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(ADDApp.getTheApp(), base64EncodedPublicKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) 
			{
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess()) 
				{
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;
			}
		});
	}
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			Log.d(TAG, "Query inventory finished.");
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;
			
			// Is it a failure?
			if (result.isFailure()) 
			{
				complain("Failed to query inventory: " + result);
				return;
			}
			
			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own.
			 */
			final List<Purchase> purchases = inventory.getAllPurchases();
			// With nothing owned, nothing is recorded and no delegate is informed.
			if (purchases == null || purchases.size() == 0)
			{
				return;
			}

			/* Go through all purchases and send them to Dogs server for verification */
			new Thread(new Runnable() 
			{
				public void run() 
				{
					boolean purchased = false;
					for (Purchase purchase : purchases) 
					{
						// The platform's static test product is consumed instead of recorded, so
						// it can be bought again.
						if(purchase.getSku().compareTo("android.test.purchased") == 0)
						{
							mHelper.consumeAsync(purchase, null);
						}
						else if(recordPurchase(purchase))
						{
							purchased = true;
						}
					}
					
					final boolean wasPurchased = purchased;
					if(wasPurchased)
					{
						// Posted only when at least one purchase was recorded. With no payment
						// active, informDelegate then syncs data and refreshes the home screen.
						handler.post(new Runnable()
						{
							public void run() 
							{
								informDelegate(true);
							}
						});
					}
				}
			}).start();				
		}
	};
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) 
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isFailure()) 
			{
				complain("Error purchasing: " + result);
				// informDelegate(false) does not notify the delegate. It only hides progress and
				// clears the active payment.
				informDelegate(false);
				return;
			}

			if (!verifyDeveloperPayload(purchase))
			{
				complain("Error purchasing. Authenticity verification failed.");
				informDelegate(false);
				return;
			}
			// Recording blocks on the network, so the result is posted back through the handler.
			new Thread(new Runnable() 
			{
				public void run() 
				{
					final boolean purchased = recordPurchase(purchase);
			    	handler.post(new Runnable()
			    	{
						public void run() 
						{
							informDelegate(purchased);
						}			    		
			    	});

				}
			}).start();				
		}
	};	

	boolean recordPurchase(final Purchase purchase)
	{
		boolean ret = false;
		boolean status = recordTransaction(purchase.getOriginalJson(), purchase.getSignature());
		Log.d(TAG, "recordPurchase. status+" + purchase.getSku() + " " + status);
		// A purchase counts only if the server returned 0 and the purchase state is 0. Otherwise
		// false is returned and the purchase stays in inventory for a later query.
		if(status && purchase.getPurchaseState() == 0)
		{
				ret = true;
		}
		/* Else try in next run */		
		return ret;
	}
	
	boolean verifyDeveloperPayload(Purchase p) 
	{
		p.getDeveloperPayload();
		/* The payload is not checked; every purchase is accepted */
		return true;
	}

	void complain(String message) 
	{
	}

	void alert(String message) 
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(ADDApp.getTheApp());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	/* Forward the activity result to the billing helper */
	public void onActivityRsult(int requestCode, int resultCode, Intent data)
	{
	    if (mHelper != null)
	    {
	    	mHelper.handleActivityResult(requestCode, resultCode, data);
	    }
	}	
	
	/**
	 * Passed to launchPurchaseFlow so the helper can match the result in handleActivityResult.
	 */
	static final public int RC_REQUEST = 13579;

	public void purchaseProdcut(Object request, INotify delegate, DAOInstanceData item)
	{
		/* Bail out if not initialized */
		if (mHelper == null)
			return;
		
		if(item != null)
		{
			int providerId = -1;
			String productID = null;
			// With duplicate property ids, the last value wins. A non-numeric provider value makes
			// parseInt throw and ends the call.
			Iterator it = item.DataList.iterator();
			while(it.hasNext())
			{
				Object o = it.next();
				DAOPropertyData p = (DAOPropertyData)o;
				if(1005405 == p.Id)
				{
					productID = p.Value;
				}
				else if(1002301 == p.Id)
				{
					providerId = Integer.parseInt(p.Value);
				}
			}
			
			// Without a positive provider id the method returns and the delegate is never called.
			if(providerId > 0)
			{
				/* Use the .sub product ID */
				productID += ".sub";
				
				synchronized(lock)
				{				
					/* If already in payment, bail */
					if(paymentInProgress)
					{
						return;
					}
					
					Date now = new Date();
					int errorCode = 0;
					String errorMsg = null;
					String userId = Integer.toString(Application.getUserId());
					// Joins user and product with ';', so user 42 buying "gold" sends
					// "42;gold.sub".
					String opaquePayload = userId + ";" + productID;

					if(!mHelper.subscriptionsSupported())
					{
						errorCode = -1;
						errorMsg = "Your device is not authorized to make purchases";
					}
					
					// The error goes straight to the delegate with code -1, and no payment becomes
					// active.
					if(0 != errorCode)
					{
						DAOOpResult result = new DAOOpResult();
						result.ID = 0;
						result.Msg = errorMsg;
						result.Error = errorCode;
						Response resp = new Response(new ErrorObject(errorCode, errorMsg), result);
						ExecutionContext context = new ExecutionContext(request, delegate);
						delegate.Notify(context, resp);
						return;
					}
					
					// Active state is set before launching so that the finish listener's
					// informDelegate finds it.
					paymentInProgress = true;
					activePaymentProviderId = providerId;
					activePaymentProductId = productID;
					activePaymentRequest = request;
					activePaymentDelegate = delegate;
					Application.getTheApp().showProgress();					
					Log.d(TAG, "Launching purchase flow for:" + productID);
					Activity a = ADDScreenActivity._currentActivity;
					// Launches a "subs" purchase while still holding the lock; the result returns
					// via onActivityRsult with RC_REQUEST.
					mHelper.launchPurchaseFlow(a, productID, "subs", RC_REQUEST, mPurchaseFinishedListener, opaquePayload);					
				}
			}
		}
	}
	
	/**
	 * The delegate is used only for the unsupported-device error. A successful restore goes
	 * through informDelegate, which notifies only an active payment's delegate.
	 */
	public void restorePurchases(Object request, INotify delagate)
	{
		/* Bail out if not initialized */
		if (mHelper == null)
			return;
		
		if(!mHelper.subscriptionsSupported())
		{
			/* Report an error if the device does not support subscriptions */
			int errorCode = -1;
			String errorMsg = "Your device is not authorized to make purchases";					
			if(delagate != null)
			{
				DAOOpResult result = new DAOOpResult();
				result.ID = 0;
				result.Msg = errorMsg;
				result.Error = errorCode;
				Response resp = new Response(new ErrorObject(errorCode, errorMsg), result);
				ExecutionContext context = new ExecutionContext(request, delagate);
				delagate.Notify(context, resp);
			}
			return;
		}
		
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}

	private void checkForRenewals(Object request, INotify delagate)
	{
		/* Bail out if not initialized */
		if (mHelper == null || !mHelper.subscriptionsSupported())
			return;
		
		// Same query as a restore, but it returns silently when subscriptions are unsupported.
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}	
	
	public int getSubscriptionStatus()
	{
		return subscriptionStatus;
	}
	
	private boolean recordTransaction(String signedJson, String signature)
	{
		boolean ret = false;
		Cookie c = new Cookie("CU_VERIFY_PURCHASE_ANDROIDV3");
		Response r;

		try
		{
			int userId = Application.getUserId();
			String deviceId = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
			int transactionId = 0;
			// Uses the active provider id during a purchase, and 0 for restores and renewals.
			if(activePaymentProviderId > 0)
			{
				transactionId = activePaymentProviderId;
			}
			String receiptData = signature;
			String receiptInfo = signedJson;
			int restoredTrans = 0;
			
			// Blocking server call; a return value of 0 means verified.
			r = CommMgr.executeSynchronous(false, c, "CU_VERIFY_PURCHASE_ANDROIDV3", 
				new Object[]{userId, deviceId, transactionId, receiptData, receiptInfo, restoredTrans});

			if(r != null)
			{
				int retValue = ((Integer)r.getRetObject()).intValue();
				if(0 == retValue)
				{
					ret = true;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including a non-Integer return, is logged and gives false, so the
			// purchase is retried on a later inventory query.
			Trace.WriteInfo("PurchaseManager", e.getMessage());
		}	
			
		return ret;
	}

	private void informDelegate(boolean status)
	{
		/* Make the callback in sync */
		synchronized(lock)
		{
			// A purchase flow is waiting: notify its delegate on success, then clear the active
			// state either way.
			if(paymentInProgress)
			{
				/* Delegate to inform client */
				if(status && activePaymentDelegate != null)
				{
					ExecutionContext context = new ExecutionContext(activePaymentRequest, activePaymentDelegate);
					DAOOpResult result = new DAOOpResult();
					result.ID = 0;
					result.Msg = "Thank you for your purchase. You may now select 'View the Dogs' to view your pet.";
					result.Error = 0;
					Response resp = new Response(new ErrorObject(0, result.Msg), result);
					activePaymentDelegate.Notify(context, resp);
				}
				
				/* Hide progress */
				if(activePaymentDelegate != null)
				{
					// Pairs with showProgress in purchaseProdcut, which always stored a delegate.
					Application.getTheApp().hideProgress();
				}
				
				activePaymentDelegate = null;
				activePaymentProductId = null;
				activePaymentProviderId = 0;
				activePaymentRequest = null;
				paymentInProgress = false;
			}
			else if(status)
			{
				/* Pull global properties */
				Integer[] objIds = {new Integer(20004)};			
				// No payment is active, so this success came from a restore or renewal and global
				// data is pulled instead.
				Application.getTheVM().syncData(objIds, 3);

				/* Refresh the home screen */
				Application.getTheLM().goHomeAndRefresh();
			}
			if(status)
			{
				// Marks the subscription valid at once, without waiting for the next poll.
				subscriptionStatus = 1;
			}
		}
	}
	
    private void scheduleTimer()
    {
    	if(timer == null)
    	{
    		timer = new Timer();
    	}
    	
    	TimerTask t = new TimerTask()
    	{
    		@Override
    		public void run()
    		{
    			checkSubscriptionStatus();
    		}
    	};
    	
    	// One-shot task; the delay is the interval in milliseconds, e.g. 5 gives 5000 ms.
    	// checkSubscriptionStatus reschedules it.
    	timer.schedule(t, 1000 * subscriptionCheckInterval);    	
    }
	
    /**
     * Runs on the timer thread, so UI work is handed to the activity's UI thread.
     */
    private void checkSubscriptionStatus()
    {
		try 
		{
			DAOFilterRunInfo filterInfo = new DAOFilterRunInfo();
			filterInfo.FilterId = 12001332;
			DAOFilterConditionValue cValue = new DAOFilterConditionValue();
			cValue.Ordinal = 1;
			cValue.Value = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
			
			Vector<DAOFilterConditionValue> conditionValues = new Vector<DAOFilterConditionValue>(1);
			conditionValues.addElement(cValue);
			filterInfo.ConditionValues = conditionValues;
			
			Cookie c = new Cookie("EZREADER_RUN_FILTER");
			
			Response inst = CommMgr.executeSynchronous(false, c, "EZREADER_RUN_FILTER", new Object[]{filterInfo});
			
			ErrorObject Error = inst.getError();
			// On a server error, the cached status and interval are kept and the next poll uses
			// the same interval.
			if(Error.getErrorCode() != 0)
			{
				/* Do not update cached subscription status */
			}
			else
			{
				final DAOInstanceData data = (DAOInstanceData) inst.getRetObject();
				// Exactly one record is expected: its first property is the status and its second
				// is the interval in minutes.
				if(data != null && data.RecordList != null &&  1 == data.RecordList.size())
				{
					DAOInstanceData record = (DAOInstanceData)data.RecordList.elementAt(0);
					DAOPropertyData p = (DAOPropertyData)record.DataList.elementAt(0);
					DAOPropertyData p2 = (DAOPropertyData)record.DataList.elementAt(1);
					
					int curStatus = Integer.parseInt(p.Value);
					
					/* If status has changed, go to home screen and refresh if we are not here */
					if( (-1 != subscriptionStatus)  && (curStatus != subscriptionStatus))
					{
						Activity a = ((ADDApp)Application.getTheApp()).getActivity();
						/* Refresh home */
						if(a != null)
						{
							a.runOnUiThread(new Runnable()
							{
								public void run() 
								{
									Application.getTheLM().goHomeAndRefresh();
								}
							});
						}						
					}
					
					subscriptionStatus = curStatus;
					// E.g. "30" minutes becomes 1800 seconds, which scheduleTimer turns into
					// 1,800,000 ms.
					subscriptionCheckInterval = Integer.parseInt(p2.Value) * 60;
					
					/* If status is not valid, check for any renewals */
					if( 1 != subscriptionStatus)
					{
						Activity a = ((ADDApp)Application.getTheApp()).getActivity();
						if(a != null)
						{
							a.runOnUiThread(new Runnable()
							{
								public void run() 
								{
									checkForRenewals(null, null);
								}
							});
						}
					}
				}
			}			
		}
		catch (Exception e)
		{
			Trace.WriteInfo(TAG, e.getMessage());
		}
		finally
		{
			// Reschedules after success or failure; with no current activity, no new poll is
			// scheduled.
			Activity a = ((ADDApp)Application.getTheApp()).getActivity();
			if(a != null)
			{
				a.runOnUiThread(new Runnable()
				{
					public void run() 
					{
						scheduleTimer();
					}
				});
			}			
		}    	
    }
    
    
}
