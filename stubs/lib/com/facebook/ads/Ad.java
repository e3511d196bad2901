// Stand-in for Facebook's ads (no ad service here).
package com.facebook.ads;

public interface Ad {
}
