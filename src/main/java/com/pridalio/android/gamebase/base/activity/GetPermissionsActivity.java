/*
 * Asks the system for the permissions named in its Intent and reports SUCCESS or FAIL back through
 * PermissionsUtil.onRequestPermission before finishing. Its onDestroy also reports DESTROY every
 * time, which reaches the caller only if no result was delivered first.
 */
package com.pridalio.android.gamebase.base.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pridalio.android.gamebase.base.PermissionsUtil;
import com.pridalio.android.gamebase.base.R;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.ArrayList;

public class GetPermissionsActivity extends AppCompatActivity {

    private static final String TAG = GetPermissionsActivity.class.getSimpleName();

    /**
     * The request code matched in onRequestPermissionsResult; results that arrive with other codes
     * are ignored.
     */
    private static final int MY_PERMISSION_REQUEST = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.d(TAG, "GetPermissionsActivity.onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_permissions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try{
                ArrayList<String> intentPermissions = getIntent().getStringArrayListExtra(PermissionsUtil.INTENT_KEY_PERMISSIONS);

                // A missing extra makes intentPermissions null, and the resulting exception is
                // caught below and reported as FAIL.
                String[] sArrays = intentPermissions.toArray(new String[intentPermissions.size()]);

                requestPermissions(sArrays, MY_PERMISSION_REQUEST);

            }catch (Exception e){

                Logger.w(TAG, "Exception : " + e.getMessage());

                requestFinish(PermissionsUtil.RequestResultType.FAIL);

            }

        }else{
            Logger.d(TAG, "Can't request runtime permissions under OS 6.0.");

            // Below API 23 permissions are granted at install time, so the request counts as
            // successful without asking.
            requestFinish(PermissionsUtil.RequestResultType.SUCCESS);
        }
    }

    private void requestFinish(PermissionsUtil.RequestResultType resultType) {

        Logger.d(TAG, "requestFinish(" + resultType.toString() + ")");

        // Reporting before finish consumes the callback, so the DESTROY sent later from onDestroy
        // has no effect.
        PermissionsUtil.onRequestPermission(resultType);

        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Runs after every finish and also when the system destroys the activity before a result
        // arrives; in that case the pending caller gets an error.
        PermissionsUtil.onRequestPermission(PermissionsUtil.RequestResultType.DESTROY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Logger.d(TAG, "onRequestPermissionsResult(" + requestCode + ", " + permissions.toString() + ", " + grantResults.toString() + ")");

        switch (requestCode) {

            case MY_PERMISSION_REQUEST:
                // A single denied permission fails the whole request, and so does an interrupted
                // one, which has no results.
                if (grantResults.length == 0) {
                    requestFinish(PermissionsUtil.RequestResultType.FAIL);
                    return;
                }
                for (int permissionNum : grantResults) {

                    if (permissionNum != PackageManager.PERMISSION_GRANTED) {
                        Logger.d(TAG, "permissionNum : " + permissionNum);

                        requestFinish(PermissionsUtil.RequestResultType.FAIL);

                        return;
                    }
                }
                // Reached only when every result equals PERMISSION_GRANTED.
                requestFinish(PermissionsUtil.RequestResultType.SUCCESS);

                break;

            default:
                break;
        }
    }
}
