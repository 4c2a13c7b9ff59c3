// Stand-in for the Facebook Audience Network AdView: the app only destroys it; nothing is drawn or
// fetched.
package com.facebook.ads;

public class AdView {

    public void destroy() {
    }
}
