/*
 * Decides when to ask the user for a Play Store in-app review, and starts that request.
 * onAppLaunched stores the first launch time and a launch count; isEligible combines those with
 * the install source, a caller-supplied history count and the last request time. maybeLaunch
 * stamps the request time, then builds a request whose completion reaches onReviewTaskComplete,
 * which may start PlayCoreDialogWrapperActivity with a receiver tied to a main-looper Handler.
 * Failures are only logged.
 */
package com.garrorel.pcradio.review;

import Q5.a_2;
import Q5.b_2;
import Q5.c_2;
import Q5.d_2;
import Q5.h_2;

import R5.f_2;
import R5.k;

import S4.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.utils.LogHelper;

import da.l_2;

import e5.i_2;
import e5.p_2;

import java.util.HashMap;
import java.util.Locale;

public final class InAppReviewController {
    private static final String TAG = "InAppReview";

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static final int MIN_LAUNCH_COUNT = 7;
    /**
     * 120 hours, which is 5 days or 432,000,000 ms after the first recorded launch.
     */
    private static final long MIN_INSTALL_AGE_MS = 120L * 60L * 60L * 1000L;
    private static final int MIN_HISTORY_COUNT = 4;
    /**
     * 120 days, which is 10,368,000,000 ms between two review requests.
     */
    private static final long MIN_RETRY_INTERVAL_MS = 120L * 24L * 60L * 60L * 1000L;

    private final Context appContext;
    private final SharedPreferences prefs;

    public InAppReviewController(Context context) {
        this.appContext = context.getApplicationContext();
        this.prefs = Prefs.getPrefs(appContext);
    }

    /**
     * Every condition must hold. A stored first launch time of 0 makes the answer false, while a
     * last request time of 0 lets the retry gap pass. Example: first launch 6 days ago, 7
     * launches, historyCount 4 and no earlier request gives true; historyCount 3 gives false.
     */
    public boolean isEligible(int historyCount) {
        if (!isInstalledFromPlayStore()) {
            return false;
        }

        long now = System.currentTimeMillis();
        long firstLaunchTime = prefs.getLong("pref_review_first_launch_time", 0);
        long lastRequestTime = prefs.getLong("pref_review_last_request_time", 0);
        int launchCount = prefs.getInt("pref_review_launch_count", 0);

        return firstLaunchTime > 0
                && now - firstLaunchTime >= MIN_INSTALL_AGE_MS
                && launchCount >= MIN_LAUNCH_COUNT
                && historyCount >= MIN_HISTORY_COUNT
                && now - lastRequestTime >= MIN_RETRY_INTERVAL_MS;
    }

    public void maybeLaunch(Activity activity, int historyCount) {
        if (!isEligible(historyCount) || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The time is saved before the request is sent, so a request that later fails still waits
        // the full 120 days before the next try.
        prefs.edit().putLong("pref_review_last_request_time", System.currentTimeMillis()).apply();

        Context applicationContext = appContext.getApplicationContext();
        Context context = applicationContext != null ? applicationContext : appContext;
        h_2 reviewService = new h_2(context);
        e_2 reviewManager = new e_2();
        reviewManager.c = new Handler(Looper.getMainLooper());
        reviewManager.b = reviewService;

        // Request the review info from the Play Store service
        h_2 service = (h_2) reviewManager.b;
        f_2 logger = h_2.c;
        logger.f("requestInAppReview (%s)", new Object[]{service.b});
        k serviceClient = service.a;
        p_2 requestTask;
        // With no service client nothing is posted; the task gets an a_2 holding a Status with
        // code -1 and the text "Review Error(-1): " plus the mapped message when the map has -1,
        // and the same listener is attached below.
        if (serviceClient == null) {
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore",
                        f_2.i(logger.c, "Play Store app is either not installed or not the official version",
                                new Object[0]));
            }
            HashMap errorMessages = S5.a_2.a;
            Integer errorCode = -1;
            String message = String.format(Locale.getDefault(), "Review Error(%d): %s", errorCode,
                    !errorMessages.containsKey(errorCode) ? ""
                    : (String) errorMessages.get(errorCode)
                    + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                    + (String) S5.a_2.b.get(errorCode) + ")");
            requestTask = new p_2();
            requestTask.k(new a_2(new Status(-1, message, null, null)));
        } else {
            i_2 completionSource = new i_2();
            Q5.f_2 callback = new Q5.f_2(service, completionSource, completionSource);
            R5.i_2 request = new R5.i_2(serviceClient, completionSource, completionSource, callback);
            serviceClient.a().post(request);
            requestTask = completionSource.a;
        }
        // The manager is passed along so its main-looper Handler, set above, can be reused when
        // the dialog is launched.
        requestTask.h(activity, task -> onReviewTaskComplete(activity, reviewManager, task));
    }

    /**
     * The first launch time is written only while the stored value is still 0, so later launches
     * keep it; the count is read, raised by one and saved with apply, which writes in the
     * background.
     */
    public void onAppLaunched() {
        long firstLaunchTime = prefs.getLong("pref_review_first_launch_time", 0);
        SharedPreferences.Editor editor = prefs.edit();
        if (firstLaunchTime == 0) {
            editor.putLong("pref_review_first_launch_time", System.currentTimeMillis());
        }
        editor.putInt("pref_review_launch_count", prefs.getInt("pref_review_launch_count", 0) + 1);
        editor.apply();
    }

    private boolean isInstalledFromPlayStore() {
        try {
            PackageManager pm = appContext.getPackageManager();
            final String installer;
            // API 30 and newer read the installer from InstallSourceInfo, while older releases use
            // the deprecated lookup. A null installer, as for a sideloaded build, does not equal
            // the Play Store package, so the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = pm.getInstallSourceInfo(appContext.getPackageName()).getInstallingPackageName();
            } else {
                //noinspection deprecation
                installer = pm.getInstallerPackageName(appContext.getPackageName());
            }
            return PLAY_STORE_PACKAGE.equals(installer);
        } catch (Exception e) {
            LogHelper.w(TAG, "Failed to resolve installer: " + e.getMessage());
            return false;
        }
    }

    private static void onReviewFlowCompleted(Task task) {
        LogHelper.i(TAG, "Review flow completed");
    }

    /**
     * When task.g() is false the failure is logged and nothing is shown. The activity is checked
     * again because it may have finished while the request was pending.
     */
    private void onReviewTaskComplete(Activity activity, c_2 manager, Task task) {
        if (!task.g()) {
            logRequestFailure(task);
            return;
        }

        b_2 reviewInfo = (b_2) task.f();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        e_2 reviewManager = (e_2) manager;
        d_2 reviewInfoData = (d_2) reviewInfo;
        p_2 reviewFlow;
        // When the c flag is set, no activity is started and the flow gets its result from
        // l_2.p(null) right away.
        if (reviewInfoData.c) {
            reviewFlow = l_2.p(null);
        } else {
            // Launch the review dialog through the Play Core wrapper activity
            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", reviewInfoData.b);
            intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
            i_2 completionSource = new i_2();
            Handler handler = (Handler) reviewManager.c;
            // The receiver wraps the stored main-looper Handler and a new completion source, whose
            // task is the one listened to below.
            intent.putExtra("result_receiver", new Q5.e_2(handler, completionSource));
            activity.startActivity(intent);
            reviewFlow = completionSource.a;
        }
        reviewFlow.h(activity, task1 -> onReviewFlowCompleted(task1));
    }

    private void logRequestFailure(Task task) {
        Throwable throwable = task.e();
        if (throwable instanceof a_2) {
            a_2 exception = (a_2) throwable;
            LogHelper.w(TAG, "Review request failed with code " + exception.b.b);
        } else if (throwable != null) {
            LogHelper.w(TAG, "Review request failed: " + throwable.getMessage());
        } else {
            LogHelper.w(TAG, "Review request failed");
        }
    }
}
