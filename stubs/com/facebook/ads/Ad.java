// Stand-in for the Facebook Audience Network SDK (no network): loads succeed with a blank ad, callbacks come later on the main looper.
package com.facebook.ads;

public interface Ad {
}
