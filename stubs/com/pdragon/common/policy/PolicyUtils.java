// Stand-in for the publisher SDK's policy pages: the agreement shows while it is not saved;
// the terms and privacy pages open at placeholder addresses.
package com.pdragon.common.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pdragon.common.managers.DBTClient;
import com.pdragon.common.managers.PrivacyManager;

public class PolicyUtils {

    public static boolean shouldShowAgreement(Context context) {
        return !DBTClient.getManager(PrivacyManager.class).isAgreePrivacy();
    }

    public static void gotoTermsServiceStatic(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/terms")));
    }

    public static void gotoPrivacyPolicyStatic(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/privacy")));
    }
}
