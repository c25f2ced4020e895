/*
 * Shows a login form with username and password fields and sign-up and sign-in buttons. The
 * listeners live in separate classes that call back into this fragment. Sign-up opens
 * RegisterFormFragment inside SubActivity. Sign-in checks that both fields are non-empty before
 * passing their text on. Static accessors expose the fields to those listener classes.
 */
package com.zenbenex.pcradio3.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.SubActivity;

import unnamed.FieldTextWatcher;
import unnamed.SignInClickListener;
import unnamed.SignUpClickListener;

public class LoginFormFragment extends Fragment {
    private EditText usernameField;

    private EditText passwordField;

    private View signUpButton;
    private View signInButton;

    /**
     * Static accessor for the field; it returns null until onCreateView has run.
     */
    public static EditText usernameFieldOf(LoginFormFragment fragment) {
        return fragment.usernameField;
    }

    public static EditText passwordFieldOf(LoginFormFragment fragment) {
        return fragment.passwordField;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_login_form, container, false);
        usernameField = (EditText) view.findViewById(R.id.user_name);
        passwordField = (EditText) view.findViewById(R.id.user_password);
        signUpButton = view.findViewById(R.id.btn_sign_up);
        signInButton = view.findViewById(R.id.btn_sign_in);

        // One watcher instance is shared by both fields.
        FieldTextWatcher filedTextWatcher = new FieldTextWatcher(this);
        usernameField.addTextChangedListener(filedTextWatcher);
        passwordField.addTextChangedListener(filedTextWatcher);

        signUpButton.setOnClickListener(new SignUpClickListener(this));
        signInButton.setOnClickListener(new SignInClickListener(this));

        return view;
    }

    public void onSignUpClick() {
        SubActivity.startSubActivity(getActivity(),
                RegisterFormFragment.class.getName(), "login_form", null,
                R.string.register, R.drawable.ic_arrow_back_white_24dp);
    }

    public void onSignInClick() {
        // Fields are checked in order, and only the first empty one gets the error and focus. For
        // example, with both fields empty only the username field is flagged.
        String errorStr = getActivity().getString(R.string.field_err_cannot_be_empty);
        if (TextUtils.isEmpty(usernameField.getText())) {
            usernameField.setError(errorStr);
            usernameField.requestFocus();
        } else if (TextUtils.isEmpty(passwordField.getText())) {
            passwordField.setError(errorStr);
            passwordField.requestFocus();
        } else {
            // Text is converted to String only after both fields have passed the emptiness check.
            attemptSignIn(usernameField.getText().toString(),
                    passwordField.getText().toString());
        }
    }

    private void attemptSignIn(String name, String password) {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
