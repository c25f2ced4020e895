/*
 * Adds a "nas" query parameter to URIs once its value arrives as the function argument. With kind
 * 0 the input is a list, and each URI is rewritten only when the owner's match rules and options
 * accept it. Any other kind treats the input as one URI and rewrites it with no rule check. An
 * empty or null value leaves every URI as it was.
 */
package ads.signal;

import ads.ValueFunction;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class UriRewriter implements ValueFunction {
    public final int kind;
    public final AdDataHost owner;
    public final Object input;

    public UriRewriter(AdDataHost owner, Object input, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final Object apply(Object arg) {
        int kind = this.kind;
        Object input = this.input;
        switch (kind) {
            case 0: {
                List uris = (List) input;
                String nasValue = (String) arg;
                AdDataHost owner = this.owner;
                owner.getClass();
                ArrayList result = new ArrayList();
                // Input order is kept and non-matching URIs are copied as they are, so the result
                // list has the same size as the input list.
                for (Uri uri : (List<Uri>) uris) {
                    if (AdDataHost.isRewritable(uri, owner.matchRules, owner.matchOptions) && !TextUtils.isEmpty(nasValue)) {
                        result.add(AdDataHost.withQueryParameter(uri, "nas", nasValue));
                    } else {
                        result.add(uri);
                    }
                }
                return result;
            }
            default: {
                Uri uri = (Uri) input;
                String nasValue = (String) arg;
                return !TextUtils.isEmpty(nasValue) ? AdDataHost.withQueryParameter(uri, "nas", nasValue) : uri;
            }
        }
    }
}
