/*
 * A DialogFragment that offers monthly and yearly subscriptions above a ViewPager of premium
 * pages, which advances by itself every three seconds. onCreateView binds the views, fetches
 * BillingHelper and starts a Timer whose task posts to a Handler, and the Handler moves the pager
 * on the main thread. onDetach cancels the timer and drops the activity. The purchase buttons pass
 * the activity stored in onAttach to BillingHelper along with a product id.
 */
package fragments.dialogs;

import adapters.PremiumAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import billing.helper.BillingHelper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrorel.pcradio.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogSubscription extends DialogFragment
{
    private Activity activity;
    private Timer timer;
    /**
     * Both the initial delay and the repeat period of the pager timer, in milliseconds.
     */
    private static final int TIMER_PERIOD = 3000;
    private int page;

    @Bind(R.id.view_pager_premium) ViewPager viewPager;
    @Bind(R.id.btnCancel) Button cancel;
    private BillingHelper billingHelper;
    private void cancelTimer()
    {
        Log.d("pcradio", "cancel timer");
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    private void initObjects()
    {
        billingHelper = BillingHelper.getInstance();
    }
    private void initUi()
    {
        cancel.setBackgroundResource(R.drawable.close_s);
        viewPager.setAdapter(new PremiumAdapter(getChildFragmentManager()));
       timer = new Timer();
       // The first advance comes after 3000 ms, then one every 3000 ms until cancelTimer runs in
       // onDetach.
       timer.schedule(new RemindTask(), TIMER_PERIOD, TIMER_PERIOD);
    }

    @Override
    public void onAttach(Activity _activity)
    {
        super.onAttach(_activity);
        activity = _activity;
    }

    @OnClick({R.id.btnCancel, R.id.btnByMonth, R.id.btnByYear})
    void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnByMonth:
                Log.d("pcradio", "month");
                billingHelper.buySubscription(activity, "month_radio_subscribe");
                break;
            case R.id.btnByYear:
                Log.d("pcradio", "year month");
                billingHelper.buySubscription(activity, "year_radio_subscribe");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_subscription, container, false);
        ButterKnife.bind(this, view);

        // initObjects runs before the view is returned, so billingHelper is set before any
        // purchase click can reach onClick.
        initObjects();
        initUi();
        return view;
    }

    private final Handler updatePager = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The Timer runs on its own thread and cannot touch views, so the step happens here on
            // the Handler's looper. The null check skips messages when viewPager is unset.
            if (viewPager != null)
            {
                page = viewPager.getCurrentItem();
                // Cycles 0 to 1, 1 to 2 and 2 back to 0, so the pager wraps after index 2.
                page = page == 2 ? 0 :  page + 1;
                viewPager.setCurrentItem(page);
            }
        }
    };

    @Override
    public void onDetach()
    {
        super.onDetach();
        cancelTimer();
        activity = null;
    }

    class RemindTask extends TimerTask
    {
        @Override
        public void run()
        {
            updatePager.sendEmptyMessage(0);
        }
    }
}
