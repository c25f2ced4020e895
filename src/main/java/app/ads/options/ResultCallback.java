/*
 * Callback interface receiving a single Outcome value through onResult.
 */
package app.ads.options;

import results.Outcome;

public interface ResultCallback {
    void onResult(Outcome result);
}
