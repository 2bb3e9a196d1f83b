/*
 * Connects to the Google Play in-app billing service (API version 3) through a static singleton:
 * onCreate builds the manager and binds the service, and onDestroy unbinds it and drops the
 * singleton. The query, purchase and consume calls pass straight through to the bound service and
 * return -1 or null when it is not connected or a remote call fails. getBuyIntent launches the
 * purchase screen and records its request code in mResultCode. The matching activity result is
 * then stored in mPurchaseResult and handed to native code from onDrawFrame.
 */
package com.galvarex.iapgoogle;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.galvarex.MabActivity;
import com.galvarex.MabLog;
import com.galvarex.MabRenderer;

import java.util.ArrayList;
import java.util.Collections;

public class MabIAPManager {
   /**
    * Holds one activity result from handleActivityResult until onDrawFrame forwards it to native
    * code.
    */
   private class MabIAPPurchaseResult {
      public final int mActivityResultCode;
      public final Bundle mBundle;
      public final int mRequestCode;

      public MabIAPPurchaseResult(int requestCode, int activityResultCode, Bundle bundle) {
         mRequestCode = requestCode;
         mActivityResultCode = activityResultCode;
         mBundle = bundle;
      }
   }


   /**
    * These codes go to native code and differ from Android's own values: Activity.RESULT_OK is -1
    * and RESULT_CANCELED is 0; getActivityResultCode converts between the two.
    */
   static final int ACTIVITY_RESULT_CANCELED = 1;
   static final int ACTIVITY_RESULT_OK = 0;
   static final int ACTIVITY_RESULT_UNKNOWN = 2;
	/**
	 * Billing response 0 means success; getResponseCodeFromBundle also maps a missing response
	 * code to this value.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
   static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
   /**
    * Null before onCreate and after onDestroy, which is why each static entry point checks it.
    */
   static MabIAPManager mIAPManager = null;
   static final String ITEM_TYPE_INAPP = "inapp";
   static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_CODE = "RESPONSE_CODE";
   MabActivity mActivity;
   MabIAPPurchaseResult mPurchaseResult;
   /**
    * Request code of the last launched purchase; handleActivityResult only takes results whose
    * request code matches it.
    */
   int mResultCode;
   /**
    * Null until onServiceConnected runs and again after a disconnect, so every service call checks
    * it first.
    */
   IInAppBillingService mService;
   ServiceConnection mServiceConn;

	/**
	 * While a manager exists, further calls do nothing, so the service is bound only once.
	 */
	public static void onCreate(MabActivity activity) {
		if(mIAPManager == null) {
			mIAPManager = new MabIAPManager(activity);
			mIAPManager.onActivityStart();
		}
	}

	/**
	 * Unbinds before clearing the singleton; after this, onActivityResult returns false.
	 */
	public static void onDestroy() {
		if (mIAPManager != null) {
			mIAPManager.onActivityDestroy();
			mIAPManager = null;
		}
	}

	/**
	 * True only when the result matched the pending purchase and was queued for native delivery.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return (mIAPManager != null) ? mIAPManager.handleActivityResult(requestCode, resultCode, data) : false;
   }

	/**
	 * The connection callbacks only set or clear mService; the binding itself starts in
	 * onActivityStart.
	 */
	private MabIAPManager(MabActivity activity) {
		MabLog.msg("Creating IAPManager...");

		mActivity = activity;
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				MabLog.msg("IAPManager - Service disconnected");
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				MabLog.msg("IAPManager - Service connected");
				mService = IInAppBillingService.Stub.asInterface(service);
			}
		};

		MabLog.msg("Finished creating IAPManager...");
   }

   private void onActivityStart() {
		MabLog.msg("IAPManager::onActivityStart()...");

      // Setting the package makes the intent explicit and aims it at the Play Store app only.
      Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      serviceIntent.setPackage("com.android.vending");
      mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
   }

   private void onActivityDestroy() {
		MabLog.msg("IAPManager::onActivityDestroy()...");

		if(mServiceConn != null) {
			mActivity.unbindService(mServiceConn);
		}
   }
  
   /**
    * Returns the service's response code, or -1 when it is not connected or the remote call
    * throws.
    */
   int isBillingSupported() {
      if (mService != null) {
         try {
            String packageName = mActivity.getPackageName();
            return mService.isBillingSupported(3, packageName, "inapp");
         } catch (RemoteException e) {
				MabLog.msg("MabIAPManager - Remote Exception during isBillingSupported");
            e.printStackTrace();
         }
      }

      return -1;
   }

	/**
	 * Copies the SKUs into a list under the ITEM_ID_LIST key; returns the raw reply bundle, or
	 * null on failure.
	 */
	Bundle getSkuDetails(String[] skuArray) {
      if (mService != null) {
         try {
            ArrayList<String> skuList = new ArrayList<String>();
            Collections.addAll(skuList, skuArray);
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            String packageName = mActivity.getPackageName();
            return mService.getSkuDetails(3, packageName, "inapp", querySkus);
         } catch (RemoteException e) {
				MabLog.msg("MabIAPManager - Remote Exception during getSkuDetails");
            e.printStackTrace();
         }
      }

      return null;
   }

   /**
    * Returns the billing response code from the buy bundle and launches the purchase only when
    * that code is 0. For example, a response of 7 is returned unchanged and nothing is launched.
    */
   int getBuyIntent(final int requestCode, final String sku, String developerPayload) {
      if (mService != null) {
		   try {
			   String packageName = mActivity.getPackageName();
				Bundle buyIntentBundle = mService.getBuyIntent(3, packageName, sku, "inapp", developerPayload);
				int responseCode = getResponseCodeFromBundle(buyIntentBundle);

				if(responseCode == BILLING_RESPONSE_RESULT_OK) {
					final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					MabLog.msg("Launching buy intent for " + sku + ". Request code: " + requestCode);

					// Recorded before the launch so the later activity result can be matched.
					mResultCode = requestCode;

					// The launch is posted, so the caller already has 0 back; a
					// SendIntentException inside is only logged.
					mActivity.runOnRenderThread(new Runnable() {
						public void run() {
							try {
								MabLog.msg("Purchase intent starting now");
								mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
							} catch (IntentSender.SendIntentException e) {
								MabLog.msg("MabIAPManager - SendIntentException while launching purchase flow for sku " + sku);
								e.printStackTrace();
							}
						}
					});
				}

            return responseCode;
         } catch (RemoteException e) {
				MabLog.msg("MabIAPManager - Remote Exception during getBuyIntent");
            e.printStackTrace();
         }
      }

      return -1;
	}

   /**
    * Returns the service's reply bundle for owned in-app items, or null when it is unavailable.
    */
   Bundle getPurchases(String continuationToken) {
      if (mService != null) {
         try {
            String packageName = mActivity.getPackageName();
            return mService.getPurchases(3, packageName, "inapp", continuationToken);
         } catch (RemoteException e) {
				MabLog.msg("MabIAPManager - Remote Exception during getPurchases");
            e.printStackTrace();
         }
      }

      return null;
   }

   /**
    * Returns the service's response code, or -1 when the service is unavailable.
    */
   int consumePurchase(String purchaseToken) {
      if (mService != null) {
         try {
            String packageName = mActivity.getPackageName();
				return mService.consumePurchase(3, packageName, purchaseToken);
         } catch (RemoteException e) {
				MabLog.msg("MabIAPManager - Remote Exception during consumePurchase");
            e.printStackTrace();
         }
      }

      return -1;
   }

   private boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean retVal = false;

      if (requestCode == mResultCode) {
			int activityCode = getActivityResultCode(resultCode);

			// The result is only stored here; it is delivered later from onDrawFrame.
			mPurchaseResult = new MabIAPPurchaseResult(requestCode, activityCode, data.getExtras());
         MabRenderer.OnDrawFrame.add(this, "onDrawFrame");

			retVal = true;
      }

		return retVal;
	}

	/**
	 * Forwards the stored result once, clears it and unregisters itself, so it runs only after a
	 * handled result.
	 */
	public void onDrawFrame() {
		if (mPurchaseResult != null) {
         onPurchaseFinished(mPurchaseResult.mRequestCode,
                            mPurchaseResult.mActivityResultCode,
                            mPurchaseResult.mBundle);

         mPurchaseResult = null;
      }

      MabRenderer.OnDrawFrame.remove(this, "onDrawFrame");
   }

   /**
    * A missing code counts as 0 and a Long is cast down, so Long 5 becomes 5. Any other type
    * throws a RuntimeException, which getBuyIntent does not catch.
    */
   int getResponseCodeFromBundle(Bundle bundle) {
      int retVal = -1;

		Object code = bundle.get(RESPONSE_CODE);

		if(code == null) {
			MabLog.msg("MabIAPManager - Bundle with null response code, assuming OK (known issue)");
			retVal = 0;
		} else if(code instanceof Integer) {
			retVal = ((Integer)code).intValue();
		} else if(code instanceof Long) {
			retVal = (int)((Long)code).longValue();
		} else {
			MabLog.msg("MabIAPManager - Unexpected type for bundle response code.");
			MabLog.msg("MabIAPManager - " + code.getClass().getName());
			throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
		}

		return retVal;
   }

   /**
    * Activity.RESULT_OK (-1) becomes 0 and RESULT_CANCELED (0) becomes 1; any other value, such as
    * 1, becomes 2.
    */
   int getActivityResultCode(int resultCode) {
		int retVal = ACTIVITY_RESULT_UNKNOWN;

		if(resultCode == Activity.RESULT_OK) {
			retVal = ACTIVITY_RESULT_OK;
		} else if (resultCode == Activity.RESULT_CANCELED) {
			retVal = ACTIVITY_RESULT_CANCELED;
		}

		return retVal;
   }

	/**
	 * Implemented natively; it receives the converted result code and the result intent's extras.
	 */
	static native void onPurchaseFinished(int requestCode, int activityResultCode, Bundle data);
}
