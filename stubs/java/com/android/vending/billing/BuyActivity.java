/* Stand-in for the Play Store's purchase screen (Google Play can't be had here), where IInAppBillingService's
 * buy intent leads. No payment can be made here: it finishes at once with RESULT_CANCELED and the response
 * code BILLING_RESPONSE_RESULT_USER_CANCELED, as Play does when the user backs out. */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BuyActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE",
                IInAppBillingService.Stub.BILLING_RESPONSE_RESULT_USER_CANCELED));
        finish();
    }
}
