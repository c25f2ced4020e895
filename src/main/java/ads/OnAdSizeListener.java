/*
 * Callback receiving an ad size value through its single method.
 */
package ads;

import com.google.android.gms.ads.internal.client.zzs;

public interface OnAdSizeListener {
    void onAdSize(zzs adSize);
}
