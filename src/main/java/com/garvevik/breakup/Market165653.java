/*
 * Opens a store page for the sublink string resource, checking for an Amazon device first, then
 * Samsung, else Google Play, and passes a launch target plus a web fallback to
 * MarketHelper.openMarket. Each opened store is logged through AnalyticsTracker, and the closing
 * page hit and flush run on every path.
 */
package com.garvevik.breakup;

import android.content.Context;
import android.widget.Toast;

public class Market165653 {

  public void runIntent(Context context) {
    String packName = context.getApplicationContext().getResources().getString(R.string.Market165653_sublink);
    if (MarketHelper.isAmazonDevice()) {
      packName = MarketHelper.getAmazonPackage(packName);
      // An empty Amazon package shows a toast instead, so no store opens and no store event is
      // logged.
      if (packName.length() <= 0) {
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
      } else {
        String launch = "amzn://apps/" + packName;
        String web = "http://www.amazon.com/gp/mas/dl/" + packName;
        MarketHelper.openMarket(context, launch, web);
        AnalyticsTracker.trackEvent("Market", launch, null);
        AnalyticsTracker.setVariable("Market", "Amazon");
        AnalyticsTracker.commit();
      }
    } else if (MarketHelper.isSamsungDevice()) {
      packName = MarketHelper.getSamsungAppsLink(context, packName);
      // A null or empty Samsung link is skipped with no toast; otherwise the one link serves as
      // both targets.
      if (!(packName == null) && !packName.equals("")) {
        MarketHelper.openMarket(context, packName, packName);
        AnalyticsTracker.trackEvent("Market", packName, null);
        AnalyticsTracker.setVariable("Market", "Samsung Apps");
        AnalyticsTracker.commit();
      }
    } else {
      String launch = "market://" + packName;
      String web;
      
      if(packName.startsWith("details?") || packName.startsWith("developer?")) 
        web = "http://play.google.com/store/apps/" + packName;
      else if(packName.startsWith("dev?"))
        web = "https://play.google.com/store/apps/" + packName;
      else
        web = "http://play.google.com/store/" + packName;
      
      MarketHelper.openMarket(context, launch, web);
      AnalyticsTracker.trackEvent("Market", launch, null);
      AnalyticsTracker.setVariable("Market", "Google Play");
      AnalyticsTracker.commit();
    }
    AnalyticsTracker.trackPage("Market");
    AnalyticsTracker.flush();
  }
}
