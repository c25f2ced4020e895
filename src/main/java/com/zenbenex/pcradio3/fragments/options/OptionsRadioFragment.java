/*
 * Radio-specific drawer options: stream quality choice, complaint reporting and alarm settings. On
 * attach, an AppBillledRadioHelper is registered and asked for radio and channel info. Its
 * callbacks store the radio name and title, which are used for search and sharing, record the
 * channel id and rebuild the quality radio group. On view creation a complaint list is fetched
 * over the network. The complain button appears only once both a non-empty list and a channel id
 * other than -1 are known, whichever arrives last. Choosing a complaint sends the channel id and
 * complaint id and shows the returned message as a toast. Pending requests are cancelled in
 * onStop.
 */
package com.zenbenex.pcradio3.fragments.options;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.zenbenex.fontedview.FontedRadioButton;
import com.zenbenex.pcradio3.PCRadioApp;
import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.SubActivity;
import com.zenbenex.pcradio3.fragments.sectionalarm.SectionAlarmFragment;
import com.zenbenex.pcradio3.messages.Toasts;
import com.zenbenex.pcradio3.service.helpers.AppBillledRadioHelper;
import com.zenbenex.radio.domain.DataModel;
import com.zenbenex.radio.models.RequestModels;
import com.zenbenex.radio.models.ResponseModels;
import com.zenbenex.radio.net.AppRequest;
import com.zenbenex.radio.service.handlers.ChannelHandler;
import com.zenbenex.radio.service.helpers.AppRadioHelper;
import com.zenbenex.radio.service.helpers.RadioHelper;
import com.zenbenex.radiostreaming.handlers.RadioPlayerHandler;
import com.zenbenex.radiostreaming.handlers.RadioStreamData;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class OptionsRadioFragment extends OptionDrawerFragment implements AppRadioHelper.ChannelEventsListener{

    private String radioName;
    /**
     * -1 means no channel is known yet; this blocks both the complain button and sending a
     * complaint.
     */
    private int channelId = -1;
    private RadioGroup qualityGroup;
    private View complainButton;
    private String radioTitle;
    /**
     * Stays null until the complaint list request succeeds.
     */
    private List<DataModel.NameIdData> complains;
    /**
     * Non-null only while the request is pending; the callbacks clear it, so onStop cancels only
     * outstanding requests.
     */
    private AppRequest<ResponseModels.ComplainListResponse> complainsRequest;
    /**
     * Non-null only while a complaint submission is pending; cleared in both callbacks.
     */
    private AppRequest<ResponseModels.ComplaintResultResponse> complaintRequest;
    private View qualityContainer;
    private AppRadioHelper radioHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.option_radio_fragment, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        radioHelper = new AppBillledRadioHelper(activity, this);
        // The answers arrive later through onRadioInfo and onChannelInfo.
        radioHelper.requestRadioInfo();
        radioHelper.requestChannelInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        radioHelper.unregister();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupOptionViewClick(view, R.id.openalarm);
        setupOptionViewClick(view, R.id.complain);
        complainButton = view.findViewById(R.id.complain);
        // Kept hidden until updateComplainVisibility sees both the complaint list and a channel
        // id.
        complainButton.setVisibility(View.GONE);

        qualityContainer = view.findViewById(R.id.qualitycontainer);
        qualityGroup = (RadioGroup) view.findViewById(R.id.qualitygroup);
        clearQualities();
        requestComplains();
    }

    public void onQualityChange(int index) {
        // index is the stream's position in the channel's streams array, because each button's id
        // is set to that position.
        radioHelper.changeChannelStream(index);
    }

    private void clearQualities() {
        // The group listener is detached during a rebuild and attached again only after all
        // buttons are added, so pre-checking the current stream does not request a stream change.
        qualityGroup.setOnCheckedChangeListener(null);
        qualityContainer.setVisibility(View.GONE);
        qualityGroup.removeAllViews();
    }

    private void showQualities(ChannelHandler.ChannelInfo channelInfo) {
        clearQualities();
        // Without channel data the quality section stays hidden.
        if (channelInfo.channelData == null) {
            return;
        }
        DataModel.ChannelData.StreamData[] streamDatas = channelInfo.channelData.streams;
        qualityGroup.setOrientation(RadioGroup.VERTICAL);
        // The selector appears only when there is a choice; with zero or one stream the container
        // stays hidden. Three streams give buttons with ids 0, 1 and 2, and if streamId is 1 the
        // middle one is checked.
        if (streamDatas.length > 1) {

            for (int i = 0; i < streamDatas.length; i++) {
                DataModel.ChannelData.StreamData streamData = streamDatas[i];
                FontedRadioButton radioButton = new FontedRadioButton(getActivity());
                radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                radioButton.setText(streamData.quality);
                // Ids equal array positions, so they are unique only within this group.
                radioButton.setId(i);
                // setChecked runs before the button's listener is attached, so marking the current
                // stream does not call onQualityChange.
                radioButton.setChecked(i == channelInfo.streamId);
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        if (checked) {
                            onQualityChange(compoundButton.getId());
                        }
                    }
                });
                // Returning false leaves the button's normal touch handling in place.
                radioButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
                qualityGroup.addView(radioButton);
            }
            qualityContainer.setVisibility(View.VISIBLE);
            qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    onQualityChange(checkedId);
                }
            });
        }
    }

    @Override
    public boolean onOptionClick(int id) {
        boolean result = true;
        switch (id) {

            case R.id.openalarm: {
                openAlarmSettings();
                break;
            }
            case R.id.complain: {
                showComplainsDialog();
                break;
            }
            default: {
                result = super.onOptionClick(id);
                break;
            }
        };
        return result;
    }

    private void openAlarmSettings() {
        SubActivity.startSubActivity(getActivity(), SectionAlarmFragment.class.getName(), "alarm", null, R.string.sleep_alarm_title, R.drawable.alarmmenu);
    }

    @Override
    public void onChannelPlay(int channelId) {

    }

    @Override
    public void onChannelInfo(ChannelHandler.ChannelInfo channelInfo) {
        DataModel.ChannelData channelData = channelInfo.channelData;
        if (channelData != null) {

            // When channel data is null, the previous channel id is kept.
            this.channelId = channelData.id;
        }
        // Rebuilds the quality list and rechecks the complain button, since a channel id may just
        // have become known.
        showQualities(channelInfo);
        updateComplainVisibility();
    }

    @Override public void onPlaybackData(RadioPlayerHandler.RadioPlaybackData radioPlaybackData) {

    }

    @Override public void onPlaybackStatus(RadioPlayerHandler.RadioPlaybackStatus playbackStatus) {

    }

    @Override
    public void onRadioInfo(RadioStreamData radioStreamData, String radioName) {
        // radioName is always replaced, even with null, while radioTitle keeps its old value when
        // no stream data comes.
        this.radioName = radioName;
        if (radioStreamData != null) {

            radioTitle = radioStreamData.radioTitle;
        }
    }

    @Override
    public void onRadioError(Throwable throwable) {

    }

    @Override
    protected String getSearchString() {
        return radioName;
    }

    @Override
    protected String getSubjectString() {
        return radioTitle;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling pending requests keeps their responses from arriving after the fragment has
        // stopped.
        if (complainsRequest != null) {
            complainsRequest.cancel();
        }

        if (complaintRequest != null) {
            complaintRequest.cancel();
        }
    }

    private void requestComplains() {
        RequestModels.ComplainsRequest complainsRequest = new RequestModels.ComplainsRequest();
        // A successful response is converted through RadioHelper.getComplains. On error the
        // request field is only cleared, so the list stays null and the button stays hidden.
        this.complainsRequest = PCRadioApp.getInstance().getNetworkHelper().sendGetRequest(complainsRequest, ResponseModels.ComplainListResponse.class, new Response.Listener<ResponseModels.ComplainListResponse>() {
            @Override
            public void onResponse(ResponseModels.ComplainListResponse response) {
                OptionsRadioFragment.this.complainsRequest = null;
                List<DataModel.NameIdData> nameIdDatas = RadioHelper.getComplains(response);
                onComplainsUpdate(nameIdDatas);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                OptionsRadioFragment.this.complainsRequest = null;
            }
        });
    }

    public void onComplainsUpdate(List<DataModel.NameIdData> nameIdDatas) {
        this.complains = nameIdDatas;
        updateComplainVisibility();
    }

    private void updateComplainVisibility() {
        // Both conditions are required; for example, a list of three complaints with channelId
        // still -1 stays hidden until onChannelInfo supplies an id.
        if (complains != null && complains.size() > 0 && channelId != -1) {

            complainButton.setVisibility(View.VISIBLE);
        }
        else {

            complainButton.setVisibility(View.GONE);
        }
    }

    private void showComplainsDialog() {
        if (complains != null && complains.size() > 0) {

            showChoiceDialog(R.string.complaints_title, complains, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The index is checked against the list bounds before it is used.
                    if (i >= 0 && i < complains.size()) {
                        DataModel.NameIdData nameIdData = complains.get(i);
                        onComplaint(nameIdData);
                    }
                }
            });
        }
    }

    public void onComplaint(DataModel.NameIdData nameIdData) {
        // Nothing is sent until a channel id is known.
        if (channelId != -1) {

            RequestModels.ComplainRequest complainRequest = new RequestModels.ComplainRequest(channelId, nameIdData.id);
            complaintRequest = PCRadioApp.getInstance().getNetworkHelper().sendGetRequest(complainRequest, ResponseModels.ComplaintResultResponse.class, new Response.Listener<ResponseModels.ComplaintResultResponse>() {
                @Override
                public void onResponse(ResponseModels.ComplaintResultResponse response) {
                    complaintRequest = null;
                    DataModel.ComplaintResult result = RadioHelper.getComplainResult(response);
                    onComplainResult(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    complaintRequest = null;
                }
            });
        }
    }

    public void onComplainResult(DataModel.ComplaintResult result) {
        Toasts.showToast(getActivity(), result.message);
    }

    public void showChoiceDialog(int titleResId, List<DataModel.NameIdData> data, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(titleResId));
        // Each item is shown through its toString().
        ArrayAdapter<DataModel.NameIdData> adapter = new ArrayAdapter<DataModel.NameIdData>(getActivity(), android.R.layout.select_dialog_item, data);
        builder.setAdapter(adapter, new TitleClickListener(clickListener));
        // The neutral button has no listener, so it only dismisses the dialog.
        builder.setNeutralButton(getResources().getString(R.string.close), null);
        builder.show();
    }

    /**
     * Forwards the list item click, with its index, unchanged to the wrapped listener.
     */
    private class TitleClickListener implements DialogInterface.OnClickListener {

        private final DialogInterface.OnClickListener clickListener;

        public TitleClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            clickListener.onClick(dialogInterface, i);
        }
    }
}
