/*
 * Shows a changelog dialog for a given app version, built from a raw JSON resource chosen by the
 * device language. newInstance stores the version code and name in the fragment arguments, and
 * onCreateDialog reads them back to fill the title, the changelog text (from loadChangelog, or a
 * fallback header) and a linked support line, then sizes the window once it is shown. Pressing OK
 * saves the version code in preferences and dismisses. Every dismissal then lets a hosting
 * MainActivity refresh its banner and react to the changelog closing.
 */
package com.garrorel.pcradio.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrorel.pcradio.MainActivity;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhatsNewDialog extends DialogFragment {

    public static final String TAG = "WhatsNewDialog";

    /**
     * Keeps the version code and name in the fragment arguments rather than in fields, so they are
     * still there when the system recreates the fragment.
     */
    public static WhatsNewDialog newInstance(int versionCode, String version) {
        WhatsNewDialog dialog = new WhatsNewDialog();
        Bundle args = new Bundle();
        args.putInt("versionCode", versionCode);
        args.putString("versionName", version);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // Without an attached context no custom dialog can be built, so the default DialogFragment
        // dialog is returned instead.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        Dialog dialog = new Dialog(context, R.style.AppDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = getLayoutInflater().inflate(R.layout.dialog_whats_new, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        TextView version = view.findViewById(R.id.tvVersionTitle);
        TextView changelog = view.findViewById(R.id.tvChangelog);
        TextView support = view.findViewById(R.id.tvSupport);
        View btnOk = view.findViewById(R.id.btnOk);

        // Falls back to the built-in defaults when there are no arguments or the key is missing.
        // The same code is written to preferences on OK.
        final int versionCode = getArguments() != null ? getArguments().getInt("versionCode", 174) : 174;

        final String versionName = getArguments() != null ? getArguments().getString("versionName", "2.8.0.11") : "2.8.0.11";
        version.setText(context.getString(R.string.whats_new_title_format, versionName, versionCode));

        String changelogText = loadChangelog(context);
        // An empty result covers a failed load, a file without a versions array, and versions that
        // add no text. In each case the header string with the name and code is shown instead.
        if (TextUtils.isEmpty(changelogText)) {
            changelogText = context.getString(R.string.whats_new_body_header, versionName, versionCode);
        }
        changelog.setText(changelogText);
        changelog.setMovementMethod(LinkMovementMethod.getInstance());

        String supportEmail = "support@mail.example";
        SpannableString supportText = new SpannableString(context.getString(R.string.whats_new_support, supportEmail));
        // Turns email addresses in the support text into tappable spans. The link movement method
        // set next is what makes taps on them work.
        Linkify.addLinks(supportText, Linkify.EMAIL_ADDRESSES);
        support.setText(supportText);
        support.setMovementMethod(LinkMovementMethod.getInstance());

        // The listener captures the resolved versionCode, so OK saves exactly the value shown in
        // the title.
        btnOk.setOnClickListener(v -> onOkClicked(versionCode));

        // Size the dialog relative to the screen once it is shown
        dialog.setOnShowListener(dialogInterface -> {
            Window window = dialog.getWindow();
            if (window != null) {
                Context ctx = dialog.getContext();
                // Sets the window to 90% of screen width and 85% of screen height; for example, a
                // 1080x2000 px display gives 972x1700.
                int contentHeight = (int) (ctx.getResources().getDisplayMetrics().heightPixels * 0.85f);
                int contentWidth = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.90f);
                window.setLayout(contentWidth, contentHeight);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.refreshBanner();
            activity.onChangelogClosed();
        }
    }

    private void onOkClicked(int versionCode) {
        Context context = getContext();
        if (context != null) {
            Prefs.getPrefs(context).edit().putInt("pref_last_shown_changelog_version", versionCode).apply();
        }
        // The state-loss variant lets the dismissal go through even if the host's state has
        // already been saved.
        dismissAllowingStateLoss();
    }

    /**
     * Expects an object whose versions array holds entries with an optional title and a content
     * array of lines; entries that are not objects are skipped. Example: [{title A, content [x,
     * y]}, {title B, content [z]}] gives A, x and y on separate lines, a blank line, then B and z.
     * Any exception, such as a missing resource or malformed JSON, returns an empty string.
     */
    private String loadChangelog(Context context) {
        try {
            String locale = Locale.getDefault().getLanguage();
            // Any language code starting with ru selects the Russian file; every other language
            // gets the English one.
            int resId = (locale != null && locale.startsWith("ru")) ? R.raw.changelog_ru
                    : R.raw.changelog_en;

            InputStream inputStream = context.getResources().openRawResource(resId);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, since readLine drops line breaks and JSON
                // parsing does not need them.
                builder.append(line);
            }
            reader.close();

            JSONObject json = new JSONObject(builder.toString());
            JSONArray versions = json.optJSONArray("versions");

            if (versions == null) {
                return "";
            }

            StringBuilder content = new StringBuilder();
            for (int i = 0; i < versions.length(); i++) {
                JSONObject version = versions.optJSONObject(i);
                if (version == null) {
                    continue;
                }

                String title = version.optString("title", "");
                if (!TextUtils.isEmpty(title)) {
                    content.append(title).append("\n");
                }

                JSONArray lines = version.optJSONArray("content");
                if (lines != null) {
                    for (int j = 0; j < lines.length(); j++) {
                        content.append(lines.optString(j, ""));
                        // Separators go only between lines and between versions, so the text never
                        // ends with a trailing break.
                        if (j < lines.length() - 1) {
                            content.append("\n");
                        }
                    }
                }

                if (i < versions.length() - 1) {
                    content.append("\n\n");
                }
            }

            return content.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
