/*
 * Single-method factory whose creation may fail with GeneralSecurityException.
 */
package ads;

import java.security.GeneralSecurityException;

public interface Provider {

    Object createInstance() throws GeneralSecurityException;
}
