/*
 * Shows a registration form with login, password and confirmation fields and wires its accept
 * button to a listener built with this fragment. The fields are looked up only once the inflated
 * view exists.
 */
package com.zenbenex.pcradio3.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenbenex.pcradio3.R;

import unnamed.RegisterFormClickListener;

public class RegisterFormFragment extends Fragment {
	
	private EditText loginField; 
	private EditText passwordField;
	private EditText confirmPasswordField;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.frg_register, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		loginField = (EditText) view.findViewById(R.id.loginField);
		passwordField = (EditText) view.findViewById(R.id.passwordField);
		confirmPasswordField = (EditText) view.findViewById(R.id.confirmPasswordField);
		view.findViewById(R.id.actionAccept).setOnClickListener(new RegisterFormClickListener(this));
	}
	
	/**
	 * Only writes an error-level log line tagged "registration"; none of the three fields is read
	 * here.
	 */
	public void onAccept() {
		Log.e("registration", "onAccept");
	}
}
