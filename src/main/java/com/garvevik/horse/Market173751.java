package com.garvevik.horse;

import android.content.Context;
import android.widget.Toast;

public class Market173751 {

    
    public void runIntent(Context context) {
        String appLink = context.getApplicationContext().getResources().getString(R.string.Market173751_sublink);
        if (FeatureFlags.isAmazonStore()) {
            String asinCode = FeatureFlags.toAmazonAppId(appLink);
            // An empty id shows an error toast instead of opening anything.
            if (asinCode.length() > 0) {
                FeatureFlags.openStoreLink(context, "amzn://apps/" + asinCode, "http://www.amazon.com/gp/mas/dl/" + asinCode);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (FeatureFlags.isAlternateStore()) {
            String lookupResult = FeatureFlags.resolveStoreLink(context, appLink);
            // A null or empty lookup result is ignored without a message.
            if (!(lookupResult == null || lookupResult.equals(""))) {
                FeatureFlags.openStoreLink(context, lookupResult, lookupResult);
            }
        } else {
            String marketUri = "market://" + appLink;
            // Links starting with "details?" or "developer?" go under the store's apps path over
            // http, "dev?" under the same path over https, and any other link directly under the
            // store path.
            String webUri = (appLink.startsWith("details?") || appLink.startsWith("developer?")) ? "http://play.google.com/store/apps/" + appLink : appLink.startsWith("dev?") ? "https://play.google.com/store/apps/" + appLink : "http://play.google.com/store/" + appLink;
            FeatureFlags.openStoreLink(context, marketUri, webUri);
        }
    }

}
