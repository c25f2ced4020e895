/*
 * Callback interface for ad load success, load failure and paid events.
 */
package ads;

import com.google.android.gms.ads.internal.client.zze;

public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(zze error);

    void onPaidEvent(PaidEventData eventData);
}
