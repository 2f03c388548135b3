// Stand-in for the AdMob SDK's Ad type: no ads are fetched. See README.md.
package com.google.ads;

public interface Ad {
}
