// Stand-in for the AdMob SDK's ad request: it carries nothing. See README.md.
package com.google.ads;

public class AdRequest {
    /**
     * Empty here, unlike the SDK, which defines codes such as NO_FILL.
     */
    public enum ErrorCode {
    }
}
