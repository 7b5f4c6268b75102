// Stand-in for the Facebook Audience Network SDK (Ad): no ad to show.
package com.facebook.ads;

public interface Ad {
}
