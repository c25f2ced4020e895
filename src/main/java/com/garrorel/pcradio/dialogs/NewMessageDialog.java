/*
 * Shows a message dialog with a title, body text, an image and a link button, all read back from
 * the fragment arguments. newInstance must be used to create it, because each view lookup reads
 * arguments that only that factory sets. Views and clicks are wired by the generated
 * NewMessageDialog_ViewBinding.
 */
package com.garrorel.pcradio.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrorel.pcradio.R;
import com.garrorel.pcradio.utils.IntentUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class NewMessageDialog extends DialogFragment {
    public static final String TAG = "NewMessageDialog";
    /**
     * These keys store the values in the argument bundle, not in saved state, and the arguments
     * survive when the fragment is recreated.
     */
    public static final String STATE_TEXT = "outstate:text";
    public static final String STATE_URL = "outstate:url";
    public static final String STATE_IMAGE = "outstate:image";
    public static final String STATE_TITLE = "outstate:title";
    @BindView
    ImageView ivMessageImage;
    @BindView
    TextView tvMessageText;
    @BindView
    TextView tvTitle;


    /**
     * Any of the four values may be null; the bundle stores null as given, and it reaches the
     * views and the URL opener unchanged.
     */
    public static NewMessageDialog newInstance(String title, String text, String imageUrl, String url) {
        NewMessageDialog fragment = new NewMessageDialog();

        Bundle bundle = new Bundle();
        bundle.putString(NewMessageDialog.STATE_TEXT, text);
        bundle.putString(NewMessageDialog.STATE_TITLE, title);
        bundle.putString(NewMessageDialog.STATE_IMAGE, imageUrl);
        bundle.putString(NewMessageDialog.STATE_URL, url);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Exceptions from dismiss are swallowed, so a close tap after the fragment has lost its state
     * does nothing instead of crashing.
     */
    @OnClick
    public void btnCloseClick() {
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    @OnClick
    public void btnMessageUrlClick() {
        IntentUtils.openUrl(getActivity(), getArguments().getString(STATE_URL));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_new_message_dialog, container, false);

        // The fields ivMessageImage, tvMessageText and tvTitle must be bound by this call before
        // the lines below use them.
        ButterKnife.a(v, this);

        // The image loads asynchronously into ivMessageImage, and no display options or listener
        // are passed.
        ImageLoader.getInstance().displayImage(getArguments().getString(STATE_IMAGE), new ImageViewAware(ivMessageImage), null, null);
        tvMessageText.setText(getArguments().getString(STATE_TEXT));
        tvTitle.setText(getArguments().getString(STATE_TITLE));

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature is requested on the fresh dialog, before any content view is set,
        // because Android rejects feature requests after that point.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

}
