/* Stand-in for Google Play's in-app billing service interface (the IInAppBillingService AIDL, API version 3)
 * and for the Play Store's service behind it (Google Play can't be had here). Stub is the Play Store's side:
 * a Binder holding the purchases in memory. It answers unpaid: nothing is owned until a caller's own
 * addPurchase says so, and its buy flow ends cancelled (the buy intent leads to BuyActivity, which finishes
 * with RESULT_CANCELED). The host binds it, e.g. under Robolectric:
 *   shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
 *       new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
 *       new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
 *       new IInAppBillingService.Stub(application)); */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public interface IInAppBillingService extends IInterface
{
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub extends Binder implements IInAppBillingService
    {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public static final int BILLING_RESPONSE_RESULT_OK = 0;
        public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
        public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
        public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
        public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
        public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

        private final Context mContext;
        /** purchase token -> purchase data (JSON), for every owned item */
        private final Map<String, JSONObject> mPurchases = new LinkedHashMap<String, JSONObject>();

        public Stub(Context context)
        {
            mContext = context;
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj)
        {
            IInterface local = (obj == null) ? null : obj.queryLocalInterface(DESCRIPTOR);
            return (local instanceof IInAppBillingService) ? (IInAppBillingService) local : null;
        }

        public IBinder asBinder()
        {
            return this;
        }

        /** Makes an item owned, as a completed purchase would; returns its purchase token. */
        public synchronized String addPurchase(String packageName, String sku)
        {
            String token = UUID.randomUUID().toString();
            try {
                JSONObject data = new JSONObject()
                        .put("packageName", packageName)
                        .put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", token);
                mPurchases.put(token, data);
            }
            catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return token;
        }

        private boolean supported(int apiVersion, String type)
        {
            return apiVersion >= 3 && "inapp".equals(type);
        }

        private JSONObject purchaseOf(String packageName, String sku)
        {
            for (JSONObject data : mPurchases.values()) {
                if (packageName.equals(data.optString("packageName")) && sku.equals(data.optString("productId"))) {
                    return data;
                }
            }
            return null;
        }

        private static Bundle response(int code)
        {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", code);
            return b;
        }

        public int isBillingSupported(int apiVersion, String packageName, String type)
        {
            return supported(apiVersion, type) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }

        /** Details of each SKU asked for; the stand-in knows no prices or titles, only the ids. */
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
        {
            if (!supported(apiVersion, type)) {
                return response(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            }
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus == null) {
                return response(BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
            }
            ArrayList<String> details = new ArrayList<String>();
            try {
                for (String sku : skus) {
                    details.add(new JSONObject().put("productId", sku).put("type", type).toString());
                }
            }
            catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Bundle b = response(BILLING_RESPONSE_RESULT_OK);
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload)
        {
            if (!supported(apiVersion, type)) {
                return response(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            }
            if (purchaseOf(packageName, sku) != null) {
                return response(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
            }
            Intent buy = new Intent(mContext, BuyActivity.class).putExtra("sku", sku);
            Bundle b = response(BILLING_RESPONSE_RESULT_OK);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buy,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
        {
            if (!supported(apiVersion, type)) {
                return response(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            }
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<String> dataList = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (JSONObject data : mPurchases.values()) {
                if (packageName.equals(data.optString("packageName"))) {
                    items.add(data.optString("productId"));
                    dataList.add(data.toString());
                    signatures.add(""); // no key to sign with here
                }
            }
            Bundle b = response(BILLING_RESPONSE_RESULT_OK);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
        {
            JSONObject data = mPurchases.get(purchaseToken);
            if (data == null || !packageName.equals(data.optString("packageName"))) {
                return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
            }
            mPurchases.remove(purchaseToken);
            return BILLING_RESPONSE_RESULT_OK;
        }
    }
}
