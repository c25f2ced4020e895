/*
 * Base for request objects that describe a GET-style URL through their own fields. A subclass
 * supplies getPath, and buildRequestUrl appends that path to the base URL, then reads fields by
 * reflection from the concrete class up through each superclass. Any reflection failure is
 * rethrown as RuntimeException.
 */
package com.zenbenex.radio.net;

import android.net.Uri;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class BaseRequest$RequestData implements Serializable {

    /**
     * Example: a ChannelsRequest with only lang "en" set yields
     * base/channels?order=alphabet&lang=en, because subclass fields are visited before inherited
     * ones.
     */
    public String buildRequestUrl(String baseUrl) {
        String path = getPath();

        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        // The path is appended without encoding, so "channel/5/complain" keeps its slashes.
        builder.appendEncodedPath(path);
        Class<?> _class = getClass();
        // every non-static, non-private field of the class hierarchy becomes a query parameter
        try {
            while (_class != null) {
                for (Field field : _class.getDeclaredFields()) {
                    // This skip is what keeps ComplainRequest's private channelId and the string
                    // constants out of the query.
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isPrivate(field.getModifiers())) {
                        continue;
                    }
                    String key = field.getName();
                    // Only public fields can be read here without setAccessible; a protected or
                    // package-private field in another package makes get throw
                    // IllegalAccessException.
                    Object value = field.get(this);
                    if (value != null) {
                        String stringValue = value.toString();
                        // Empty strings are dropped, but a primitive field always passes: an int
                        // or long 0 is sent as "0".
                        if (stringValue != null && stringValue.length() > 0) {
                            builder.appendQueryParameter(key, stringValue);
                        }
                    }
                }
                // Walking up to Object picks up inherited fields such as lang.
                _class = _class.getSuperclass();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return builder.build().toString();
    }

    public abstract String getPath();
}
