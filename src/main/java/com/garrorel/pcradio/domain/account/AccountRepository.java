/*
 * Declares the account API: an observable session state, Google browser sign-in and linking, email
 * registration and login, profile, password, display name and avatar changes, favorites sync,
 * collection conflict resolution and logout.
 */
package com.garrorel.pcradio.domain.account;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;

public interface AccountRepository {
    /**
     * A StateFlow, so each collector gets the current session state at once and then every change.
     */
    public StateFlow getSessionState();
    /**
     * Apart from getSessionState, the only call here that returns directly instead of taking a
     * Continuation.
     */
    public String prepareGoogleBrowserSignIn();
    public Object prepareGoogleBrowserLink_gIAlu_s(String inviteCode, Continuation continuation);
    public Object completeGoogleBrowserSignIn_0E7RQCE(String state, String code, Continuation continuation);
    public Object currentIpCountryForGoogle_IoAF18A(Continuation continuation);
    public Object unlinkGoogle_gIAlu_s(String password, Continuation continuation);
    public Object synchronizeFavorites_IoAF18A(Continuation continuation);
    public Object register_yxL6bBk(String email, String password, String passwordRepeat, String inviteCode, Continuation continuation);
    public Object login_0E7RQCE(String email, String password, Continuation continuation);
    public Object refreshProfile_IoAF18A(Continuation continuation);
    public Object requestPasswordReset_gIAlu_s(String email, Continuation continuation);
    public Object changePassword_BWLJW6A(String code, String password, String passwordConfirmation, Continuation continuation);
    public Object updateDisplayName_gIAlu_s(String displayName, Continuation continuation);
    public Object avatarStyles_IoAF18A(Continuation continuation);
    public Object generateAvatar_gIAlu_s(String prompt, Continuation continuation);
    public Object applyAvatar_gIAlu_s(String emojiUrl, Continuation continuation);
    public Object resetAvatar_IoAF18A(Continuation continuation);
    public Object resolveCollectionConflict_gIAlu_s(boolean keepLocal, Continuation continuation);
    public Object logout_IoAF18A(Continuation continuation);
}
