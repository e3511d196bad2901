// Stand-in for AdColony (no ad service here).
package com.adcolony.sdk;

public class AdColonyInterstitialListener {
}
