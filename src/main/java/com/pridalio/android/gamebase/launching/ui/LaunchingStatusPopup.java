/*
 * Turns a launching status into user-facing feedback: show maps the status code to a toast, a
 * dialog or nothing, and each branch ends by calling the optional OnCloseListener once the user is
 * done. The update and maintenance branches hand off to MarketOpener and MaintenancePage, which
 * start other activities. Their outcome only arrives when the host activity forwards its results
 * to onActivityResult, so the instance that showed a popup must be the one that receives them. The
 * recommended-update branch returns to its own dialog after the market closes, so its listener
 * fires only on the later button.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.constant.GamebaseSDKConstants;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

public final class LaunchingStatusPopup {

    public static final String TAG = LaunchingStatusPopup.class.getSimpleName();

    /**
     * Created once per instance, so results forwarded to this instance reach the same helpers that
     * started the activities.
     */
    private final MarketOpener mMarketOpener = new MarketOpener();
    private final MaintenancePage mMaintenancePage = new MaintenancePage();

    public void show(@NonNull final Activity activity, @NonNull final LaunchingInfo launchingInfo, @Nullable final OnCloseListener listener) {
        LaunchingStatus status = launchingInfo.getStatus();
        switch (status.getCode()) {
            // 200 needs no UI, so the listener is called synchronously, before show returns.
            case 200:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case 201:
                showUpdateRecommendedPopup(activity, status.getMessage(), launchingInfo.getMarketUrl(), listener);
                break;
            // 202 shows the server message as a long toast but does not wait for it; the listener
            // runs immediately.
            case 202:
                SimpleToast.showToast(activity, status.getMessage(), Toast.LENGTH_LONG);
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case 300:
                showUpdateRequiredPopup(activity, status.getMessage(), launchingInfo.getMarketUrl(), listener);
                break;
            case 301:
                showBlockedUserPopup(activity, status.getMessage(), listener);
                break;
            case 302:
                showServiceClosedPopup(activity, status.getMessage(), listener);
                break;
            // 303 and 304 share the maintenance dialog, and both rely on the maintenance info
            // carried by launchingInfo.
            case 303:
            case 304:
                showServiceCheckPopup(activity, status.getMessage(), launchingInfo.getMaintenanceInfo(), listener);
                break;
            // 500 shows the server message under a generic error title with a single OK button;
            // the wrapper only forwards the click to the nullable listener.
            case 500:
                showPopup(activity,
                        activity.getString(R.string.gamebase_launching_popup_error),
                        status.getMessage(),
                        activity.getString(R.string.gamebase_launching_popup_ok),
                        new OnCloseListener() {
                            @Override
                            public void onClose() {
                                if (listener != null) {
                                    listener.onClose();
                                }
                            }
                        });
                break;
            default:
                // Any other code, such as 404, gives the text "Unknown status code (404)" under
                // the error title, so an unexpected code still ends with the listener being called
                // after OK.
                final String message = "Unknown status code (" + status.getCode() + ")";
                showPopup(activity,
                        activity.getString(R.string.gamebase_launching_popup_error),
                        message,
                        activity.getString(R.string.gamebase_launching_popup_ok),
                        new OnCloseListener() {
                            @Override
                            public void onClose() {
                                if (listener != null) {
                                    listener.onClose();
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Two-button dialog: update now opens the market and update later closes. Example: the user
     * taps update now and returns from the market, and the same dialog appears again; only tapping
     * later calls the listener.
     */
    public void showUpdateRecommendedPopup(@NonNull final Activity activity,
                                           @NonNull final String message,
                                           @NonNull final String marketUrl,
                                            @Nullable final OnCloseListener listener) {
        Logger.d(TAG, "showUpdateRecommendedPopup(" + message + ")");

        // When the market view reports closed, the re-show is posted through a Handler on the
        // current thread's looper. The new dialog is then built on a later message-loop turn
        // instead of inside the closing callback.
        final MarketOpener.OnCloseListener marketViewCloseListener = new MarketOpener.OnCloseListener() {
            @Override
            public void onClose() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateRecommendedPopup(activity, message, marketUrl, listener);
                    }
                });
            }
        };

        SimpleAlertDialog.show(activity,
                activity.getString(R.string.gamebase_launching_popup_update_recommended),
                message,
                activity.getString(R.string.gamebase_launching_popup_update_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Logger.d(TAG, "Clicked update now button.");
                        // Hands the market request code and the re-show listener to the opener;
                        // this same opener receives every result forwarded through
                        // onActivityResult.
                        mMarketOpener.openMarket(activity, marketUrl, marketViewCloseListener, GamebaseSDKConstants.ACTIVITY_REQUEST_CODE_MARKET);
                    }
                },
                activity.getString(R.string.gamebase_launching_popup_update_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Logger.d(TAG, "Clicked update later button.");
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                },
                false);
    }

    /**
     * Single-button dialog with no way to skip: the only button opens the market, and the caller's
     * listener is called once the opener reports the market closed. Unlike the recommended case,
     * the dialog is not shown again.
     */
    public void showUpdateRequiredPopup(@NonNull final Activity activity,
                                        @NonNull final String message,
                                        @NonNull final String marketUrl,
                                        @Nullable final OnCloseListener listener) {
        Logger.d(TAG, "showUpdateRequiredPopup(" + message + ")");

        showPopup(activity,
                activity.getString(R.string.gamebase_launching_popup_update_required),
                message,
                activity.getString(R.string.gamebase_launching_popup_update_now),
                new OnCloseListener() {
            @Override
            public void onClose() {
                mMarketOpener.openMarket(activity, marketUrl, new MarketOpener.OnCloseListener() {
                    @Override
                    public void onClose() {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                }, GamebaseSDKConstants.ACTIVITY_REQUEST_CODE_MARKET);
            }
        });
    }

    /**
     * The caller's listener is passed straight to the OK button, so with a null listener OK
     * triggers nothing further.
     */
    public void showBlockedUserPopup(@NonNull final Activity activity,
                                     @NonNull final String message,
                                     @Nullable final OnCloseListener listener) {
        Logger.d(TAG, "showBlockedUserPopup(" + message + ")");

        showPopup(activity,
                activity.getString(R.string.gamebase_launching_popup_blocked_user),
                message,
                activity.getString(R.string.gamebase_launching_popup_ok),
                listener);
    }

    public void showServiceClosedPopup(@NonNull final Activity activity,
                                       @NonNull final String message,
                                       @Nullable final OnCloseListener listener) {
        Logger.d(TAG, "showServiceClosedPopup(" + message + ")");
        showPopup(activity,
                activity.getString(R.string.gamebase_launching_popup_service_closed),
                message,
                activity.getString(R.string.gamebase_launching_popup_ok),
                new OnCloseListener() {
            @Override
            public void onClose() {
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity. The listener is still called afterwards, while the activity
                // is finishing.
                ActivityCompat.finishAffinity(activity);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    /**
     * The only button opens MaintenancePage. The listener waits for that page to close, which is
     * detected through onActivityResult using ACTIVITY_REQUEST_CODE_MAINTENANCE.
     */
    public void showServiceCheckPopup(@NonNull final Activity activity,
                                      @NonNull final String message,
                                      @NonNull final LaunchingMaintenanceInfo maintenanceInfo,
                                      @Nullable final OnCloseListener listener) {
        Logger.d(TAG, "showServiceCheckPopup(" + message + ")");

        SimpleAlertDialog.show(activity,
                activity.getString(R.string.gamebase_launching_popup_maintenance),
                message,
                activity.getString(R.string.gamebase_launching_popup_show_detail),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mMaintenancePage.show(activity, message, maintenanceInfo, new MaintenancePage.OnCloseListener() {
                                    @Override
                                    public void onClose() {
                                        Logger.v(TAG, "Maintenance popup closed.");
                                        if (listener != null) {
                                            listener.onClose();
                                        }
                                    }
                                },
                                GamebaseSDKConstants.ACTIVITY_REQUEST_CODE_MAINTENANCE);
                    }
                },
                false);
    }

    /**
     * Shared one-button dialog used by most branches; the click is mapped to the optional
     * listener, and closeButtonName may be null.
     */
    private void showPopup(@NonNull final Activity activity,
                           @NonNull final String title,
                           @NonNull final String message,
                           @Nullable final String closeButtonName,
                           @Nullable final OnCloseListener listener) {
        SimpleAlertDialog.show(activity, title, message, closeButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        }, false);
    }

    /**
     * Must be called from the host activity's onActivityResult. Both helpers see every result, and
     * MaintenancePage ignores codes other than the one it was shown with. Without this forwarding,
     * the maintenance listener is never called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mMarketOpener.onActivityResult(requestCode, resultCode, data);
        mMaintenancePage.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Single callback meaning the launching UI has finished and the caller may continue.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
