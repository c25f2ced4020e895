/*
 * Adds shared drawer options for sharing, the equalizer, web search and YouTube search, while
 * subclasses supply the text for searches and sharing. An AppAudioHelper is created on attach and
 * unregistered on detach; it reports equalizer info. The equalizer option is hidden when the view
 * is created and shown only when onEqualizerInfo delivers non-null info. Clicks on the four shared
 * ids are handled here, and any other id falls through to the base, which reports it as unhandled.
 * The YouTube option is hidden when that package is not installed.
 */
package com.zenbenex.pcradio3.fragments.options;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.SubActivity;
import com.zenbenex.pcradio3.fragments.EqualizerFragment;
import com.zenbenex.pcradio3.service.helpers.AppAudioHelper;
import com.zenbenex.radiostreaming.handlers.EqualizerInfo;
import com.zenbenex.radiostreaming.helper.AudioHelper;
import com.zenbenex.sharer.Sharer;

public abstract class OptionDrawerFragment extends OptionBaseDrawerFragment implements AudioHelper.AudioEventsListener {

    private View equalizerOption;
    private AppAudioHelper audioHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ids missing from a subclass layout are skipped by the base binding, so layouts may omit
        // some of these options.
        setupOptionViewClick(view, R.id.equalizer);
        setupOptionViewClick(view, R.id.share);
        setupOptionViewClick(view, R.id.googlesearch);
        setupOptionViewClick(view, R.id.youtubesearch);

        View youtubeOption = view.findViewById(R.id.youtubesearch);
        // The option is hidden only if the layout has it and the YouTube package is absent.
        if (!isYoutubeInstalled() && youtubeOption != null) {
            view.findViewById(R.id.youtubesearch).setVisibility(View.GONE);
        }

        equalizerOption = view.findViewById(R.id.equalizer);
        // Hidden first so it shows only after the helper confirms equalizer info; the reply
        // arrives in onEqualizerInfo. audioHelper already exists here because onAttach runs before
        // onViewCreated.
        if (equalizerOption != null) equalizerOption.setVisibility(View.GONE);
        audioHelper.requestEqualizerInfo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        audioHelper = new AppAudioHelper(activity, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        audioHelper.unregister();
    }

    @Override
    public boolean onOptionClick(int id) {
        // true means the click was consumed; unknown ids take the superclass result instead.
        boolean result = true;
        switch (id) {

            case R.id.share: {
                shareApp();
                break;
            }
            case R.id.equalizer: {
                openEqualizer();
                break;
            }
            case R.id.googlesearch: {
                startWebSearch();
                break;
            }
            case R.id.youtubesearch: {
                startYoutubeSearch();
                break;
            }
            default: {
                result = super.onOptionClick(id);
                break;
            }
        };
        return result;
    }

    private void startYoutubeSearch() {
        String query = getSearchString();
        // A null query means nothing to search for; subclasses return null until their playback
        // data has arrived.
        if (query != null) {

            try {
                Intent intent = new Intent(Intent.ACTION_SEARCH);
                // The intent is limited to the YouTube package and launched as a new task; any
                // launch failure, such as no matching activity, is caught and printed.
                intent.setPackage("com.google.android.youtube");
                intent.putExtra(SearchManager.QUERY, query);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isYoutubeInstalled() {
        return Sharer.isPackageExisted(getActivity(), "com.google.android.youtube");
    }

    private void startWebSearch() {
        String query = getSearchString();
        if (query != null) {

            try {
                // ACTION_WEB_SEARCH leaves the choice of search app to the system.
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, query);
                startActivity(intent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void shareApp() {
        String title = getResources().getString(R.string.share_action);
        Sharer.ShareData shareData = buildShareData();
        Sharer.shareBroadcast(getActivity(), shareData, title);
    }

    protected abstract String getSearchString();

    protected abstract String getSubjectString();

    private Sharer.ShareData buildShareData() {
        String subject = getResources().getString(R.string.share_text);
        String text = getSubjectString();
        String via = getSearchString();
        // The fixed share text goes in as the first field, the subclass subject string as the
        // second, and the search string as the third.
        Sharer.ShareData shareData = new Sharer.ShareData(subject, text, via);
        return shareData;
    }

    private void openEqualizer() {
        // Opens EqualizerFragment inside a SubActivity under the tag "equalizer", with its own
        // title and icon.
        SubActivity.startSubActivity(getActivity(), EqualizerFragment.class.getName(), "equalizer", null, R.string.equalizer_title, R.drawable.noisemenu);
    }

    @Override
    public void onVolumeChange(float volume, boolean muted, boolean isAmp) {

    }

    @Override
    public void onEqualizerInfo(EqualizerInfo equalizerInfo) {
        // Null info hides the option again, so it is visible only while an equalizer is reported.
        if (equalizerOption != null) equalizerOption.setVisibility(equalizerInfo != null? View.VISIBLE: View.GONE);
    }
}
