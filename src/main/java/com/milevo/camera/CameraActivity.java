/*
 * Lets a Unity game take a photo or pick one from the album, crop it to a 200x200 square, save it
 * as a JPEG under DCIM/temp, and send that path to a named Unity game object through its
 * OnPhotoComplete message. getPhotoFromCamera and getPhotoFromAlbum record the target object and
 * start a system activity. onActivityResult then moves through the steps by request code: album
 * copy, then crop, or camera, then crop, and finally the stored result. The static tempPhotoPath
 * and tempCropPath track scratch files that the Delete helpers remove on failure, after the crop
 * step and in onDestroy. Separately, GetSignalStrength reports a 0..1 network signal: Wi-Fi from
 * WifiManager, or mobile from _strength, which a PhoneStateListener updates between onResume and
 * onPause.
 */
package com.milevo.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pridalio.gamebase.activity.GamebaseMainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns off lint's newer-API warnings for the whole class.
 */
@SuppressLint("NewApi")
public class CameraActivity extends GamebaseMainActivity
{
    /**
     * Request codes that onActivityResult switches on. The crop step always comes back as
     * CROP_FROM_CAMERA, whether the image came from the album or the camera.
     */
    private final static int PICK_FROM_ALBUM    = 0;
    private final static int PICK_FROM_CAMERA   = 1;
    private final static int CROP_FROM_CAMERA   = 2;

    /**
     * Static, so one pair of scratch paths is shared by all instances. An empty string means no
     * scratch file. The create methods set these, and the Delete methods reset them to empty.
     */
    static String tempPhotoPath     = "";
    static String tempCropPath      = "";
    static String TAG               = "shj";

    /**
     * Receiver for OnPhotoComplete. Each public photo entry point sets it, and SendComplete nulls
     * it, so a later crop result without a new request reaches no object.
     */
    String unityGameobjectName      = "";

    /**
     * Stays null until onCreate builds it. While null, listenPhoneStateListener returns without
     * doing anything.
     */
    PhoneStateListener mPhoneStateListener = null;
    /**
     * Last mobile signal as a fraction from 0 to 1, written by the listener callback. It stays 0
     * until the first callback arrives.
     */
    float _strength = 0f;

    /**
     * registerPhoneStateListener runs before super.onCreate, so the listener already exists when
     * onResume registers it again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Register listener for mobile signal strength
        registerPhoneStateListener(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets a DCIM scratch file as EXTRA_OUTPUT, so the camera app writes the full image there and
     * reports back under PICK_FROM_CAMERA. If no camera app exists or the file cannot be created,
     * nothing starts and Unity never gets a callback.
     */
    public void getPhotoFromCamera(String GameobjectName)
    {
        Log.i(TAG, "getPhotoFromCamera. objectName = " + GameobjectName);
        unityGameobjectName = GameobjectName;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no installed app handles ACTION_IMAGE_CAPTURE.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            //Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.i(TAG, "shj file create fail : " + ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null)
            {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
            }
        }
    }

    /**
     * Opens the picker on the internal image store. The chosen item's content URI comes back in
     * data.getData() under PICK_FROM_ALBUM.
     */
    public void getPhotoFromAlbum(String GameobjectName)
    {
        Log.i(TAG, "getPhotoFromAlbum. objectName = " + GameobjectName);
        unityGameobjectName = GameobjectName;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        // setType clears the data URI given to the constructor, so the sent intent carries only
        // this MIME type.
        intent.setType("vnd.android.cursor.dir/image");
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    /**
     * Creates an empty file in public DCIM named JPEG_<yyyyMMdd_HHmmss>_<random suffix>.jpg and
     * stores its path in tempPhotoPath. Any earlier path is overwritten without being deleted, so
     * callers run DeletePhotoFile first. An IOException from createTempFile, for example when DCIM
     * is not writable, goes to the caller.
     */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Kept in a static field so the camera branch and DeletePhotoFile can find the file after
        // the camera app returns.
        tempPhotoPath = image.getAbsolutePath();
        Log.i(TAG, "CameraUtil.createImageFile: tempPhotoPath=" + tempPhotoPath);
        return image;
    }

    /**
     * Works like createImageFile but uses a JPEG_CROP_ prefix and tempCropPath. This file is
     * passed as the crop activity's "output".
     */
    @SuppressLint("SimpleDateFormat")
    private File createCropFile() throws IOException
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_CROP_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        tempCropPath = image.getAbsolutePath();
        Log.i(TAG, "CameraUtil.createCropFile: tempCropPath=" + tempCropPath);
        return image;
    }

    /**
     * Turns a content URI into a file path by querying its DATA column and returning the first
     * row's value. It returns an empty string when there are no rows or any exception occurs.
     */
    public String getPath(Uri uri, Activity activity)
    {
        Cursor cursor = null;
        try
        {
            String[] projection = new String[] { MediaStore.Images.Media.DATA };
            cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            // moveToFirst is false for an empty result, so control falls through to the final
            // return of an empty string.
            if (cursor.moveToFirst())
            {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String result = cursor.getString(column_index);
                cursor.close();
                return result;
            }
        } catch( Exception e)
        {
            Log.i(TAG, "getPath exception : " + e.getMessage());
        }

        if (cursor != null)
        {
            cursor.close();
        }
        return "";
    }

    /**
     * Copies the file behind a content URI into destination and returns true when done or false on
     * IOException. getPath is called once for the log and once for the copy.
     */
    private boolean saveFile(Uri sourceuri, File destination)
    {
        FileChannel src = null;
        FileChannel dst = null;
        try
        {
            Log.i(TAG, "shj saveFile from uri : " + getPath(sourceuri, this));

            // An empty path from getPath makes the input stream fail to open. The IOException is
            // caught, and false tells the caller that nothing was copied.
            File source = new File(getPath(sourceuri, this));

            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(destination).getChannel();
            // Starting at position 0 with src.size() as the count copies the whole file in one
            // call.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            Log.i(TAG, "file Copy Done");
            return true;
        } catch (IOException ex)
        {
            ex.printStackTrace();
            return false;
        } finally
        {
            // On the failure path this closes whatever channels were opened. Errors from closing
            // are ignored.
            try { if (src != null) src.close(); if (dst != null) dst.close(); } catch (IOException ex) { }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure at any step removes both scratch files, which ends the flow without
        // telling Unity.
        if( resultCode != RESULT_OK )
        {
            DeletePhotoFile();
            DeleteCropFile();
        }
        else {
            switch (requestCode)
            {
                case CROP_FROM_CAMERA:
                {
                    Log.i(TAG, "shj onActivityResult : CROP_FROM_CAMERA");

                    try
                    {
                        // Three sources are tried in order: the data URI, the parcelable "data"
                        // extra, then a plain get("data"). The crop intents set "return-data" so
                        // the bitmap can arrive as an extra.
                        Bitmap photo = null;
                        if (data == null)
                        {
                            Log.i(TAG, "CameraUtil.CROP_FROM_CAMERA : data is null");
                        }
                        else
                        {

                            if (data.getData() != null)
                            {
                                Log.i(TAG, "CameraUtil.CROP_FROM_CAMERA : data.getData() != null");

                                Context context = getApplicationContext();
                                ContentResolver cr = context.getContentResolver();

                                // Decodes the whole image through the content resolver. Its
                                // IOException is caught below.
                                photo = MediaStore.Images.Media.getBitmap(cr, data.getData());

                            }
                            else if (data.getExtras() != null)
                            {
                                Log.i(TAG, "CameraUtil.CROP_FROM_CAMERA : data.getExtras() != null");

                                photo = (Bitmap) data.getExtras().getParcelable("data");

                                if (photo == null)
                                {
                                    Log.i(TAG, "CameraUtil.CROP_FROM_CAMERA : data.getExtras().getParcelable(data) is null");

                                    photo = (Bitmap) data.getExtras().get("data");

                                    if (photo == null)
                                    {
                                        Log.i(TAG, "CameraUtil.CROP_FROM_CAMERA : data.getExtras().get(data) is null");
                                    }
                                }
                            }
                        }

                        // With no bitmap, the scratch files are removed and Unity is not notified.
                        if (photo == null)
                        {
                            Log.i(TAG, "CameraUtil.CROP_FROM_CAMERA : crop-image(photo) is null");
                            DeletePhotoFile();
                            DeleteCropFile();
                        }
                        else
                        {
                            // The final image goes to DCIM/temp/<currentTimeMillis>.jpg. This is
                            // outside the scratch paths, so it survives the deletes at the end of
                            // this case.
                            String tempPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/temp/";
                            String afterCropPath = tempPath + System.currentTimeMillis() + ".jpg";

                            Log.i(TAG, "CameraUtil.onActivityResult : afterCropPath=" + afterCropPath);

                            File myDir = new File(tempPath);
                            if (!myDir.exists())
                            {
                                // mkdir creates only the temp folder itself, not missing parents.
                                // Its result is not checked, so a failure shows up as
                                // storeCropImage returning false.
                                myDir.mkdir();
                            }

                            // Throwing here sends control to the catch below, which skips the
                            // media scan and SendComplete.
                            if (!storeCropImage(photo, afterCropPath))
                            {
                                throw new IOException("crop image not stored: " + afterCropPath);
                            }

                            // On KitKat and later, a scan of this one file is requested. Older
                            // versions get an ACTION_MEDIA_MOUNTED broadcast carrying the file URI
                            // instead.
                            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT)
                            {
                                UnityPlayer.currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + afterCropPath)));
                            }
                            else
                            {
                                UnityPlayer.currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + afterCropPath)));
                            }

                            SendComplete(afterCropPath);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.i(TAG, "shj CROP_FROM_CAMERA exception: " + e.getMessage());
                    }
                    // Runs after both success and exception, so no scratch file outlives the crop
                    // step. Only the DCIM/temp copy is kept.
                    DeletePhotoFile();
                    DeleteCropFile();
                }
                break;

                case PICK_FROM_ALBUM:
                {
                    Log.i(TAG, "shj onActivityResult : PICK_FROM_ALBUM");

                    // Removes leftovers before the create calls overwrite the static paths.
                    DeletePhotoFile();
                    DeleteCropFile();

                    try
                    {
                        File albumCopy = createImageFile();
                        File cfile = createCropFile();
                        if( albumCopy == null || cfile == null )
                        {
                            break;
                        }
                        // A failed copy removes both new scratch files, and break leaves the
                        // switch without starting a crop.
                        if( !saveFile(data.getData(), albumCopy) )
                        {
                            DeletePhotoFile();
                            DeleteCropFile();
                            break;
                        }

                        // Asks for a 1:1 crop scaled to 200x200. The result is written to the crop
                        // scratch file and also returned as a bitmap extra. It comes back under
                        // CROP_FROM_CAMERA.
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(Uri.fromFile(albumCopy), "image/*");
                        intent.putExtra("output", Uri.fromFile(cfile));
                        intent.putExtra("outputX", 200);
                        intent.putExtra("outputY", 200);
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("scale", true);
                        intent.putExtra("return-data", true);

                        startActivityForResult(intent, CROP_FROM_CAMERA);
                    }
                    catch(Exception ex)
                    {
                        Log.i(TAG, "shj crop_file fail to create on PICK_FROM_ALBUM" + ex.getMessage());
                        // Only the crop file is deleted here. The photo copy stays until a later
                        // Delete call or onDestroy.
                        DeleteCropFile();
                    }
                }
                break;

                // The camera app has already written the photo to tempPhotoPath. That file is
                // kept, because the crop activity reads it. Only a new crop file is created.
                case PICK_FROM_CAMERA:
                {
                    Log.i(TAG, "shj onActivityResult : PICK_FROM_CAMERA");
                    DeleteCropFile();
                    try {
                        File cfile = createCropFile();
                        if( cfile != null) {

                            Intent intent = new Intent("com.android.camera.action.CROP");

                            File f = new File(tempPhotoPath);
                            intent.setDataAndType(Uri.fromFile(f), "image/*");
                            intent.putExtra("output", Uri.fromFile(cfile));
                            intent.putExtra("outputX", 200);
                            intent.putExtra("outputY", 200);
                            intent.putExtra("aspectX", 1);
                            intent.putExtra("aspectY", 1);
                            intent.putExtra("scale", true);
                            intent.putExtra("return-data", true);

                            startActivityForResult(intent, CROP_FROM_CAMERA);
                        }
                    }catch(Exception ex)
                    {
                        Log.i(TAG, "shj crop_file create fail : " + ex.getMessage());
                        DeletePhotoFile();
                        DeleteCropFile();
                    }
                }
                break;
            }
        }
    }

    /**
     * Removes any scratch files still left. Images already stored in DCIM/temp are kept.
     */
    @Override
    public void onDestroy()
    {
        DeletePhotoFile();
        DeleteCropFile();
        super.onDestroy();
    }

    /**
     * Resetting the path to empty makes repeated calls do nothing.
     */
    private void DeletePhotoFile()
    {
        Log.i(TAG, "DeletePhotoFile : " + tempPhotoPath );
        deleteTempFile(tempPhotoPath);
        tempPhotoPath = "";
    }

    private void DeleteCropFile()
    {
        Log.i(TAG, "DeleteCropFile : " + tempCropPath );
        deleteTempFile(tempCropPath);
        tempCropPath = "";
    }

    /**
     * Skips a null or empty path and files that do not exist. The result of delete is ignored.
     */
    private void deleteTempFile( String path )
    {
        if( path != null && path != "" )
        {
            File file = new File(path);
            if( file.exists() )
            {
                file.delete();
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. createNewFile leaves an existing file in place.
     * Any exception, including a missing directory, gives false.
     */
    private boolean storeCropImage(Bitmap bitmap, String filePath)
    {
        File copyFile = new File(filePath);
        BufferedOutputStream out = null;

        try
        {
            copyFile.createNewFile();
            out = new BufferedOutputStream(new FileOutputStream(copyFile));

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            try { if (out != null) out.close(); } catch (IOException e) { }
        }
    }

    /**
     * Logs the pair, then sends imagePath to OnPhotoComplete on the stored object. Nulling the
     * name afterwards makes later calls send nothing until a new request sets it.
     */
    private void SendComplete( String imagePath )
    {
        if(imagePath != null && unityGameobjectName != null)
        {
            Log.i(TAG, String.format("CameraUtil.SendComplete : send OnPhotoComplete imagePath(%s) to unityGameobjectName(%s)",imagePath, unityGameobjectName));
        }
        else
        {
            Log.i(TAG, "CameraUtil.SendComplete : imagePath == null || unityGameobjectName == null");
        }

        if ( unityGameobjectName != null )
        {
            // On Android we send a single string up.
            UnityPlayer.UnitySendMessage(unityGameobjectName, "OnPhotoComplete", imagePath);
        }
        unityGameobjectName = null;
    }

    /**
     * Returns a value from 0 to 1. A Wi-Fi association is checked first and wins even when mobile
     * data is also connected. Mobile returns the cached _strength, and having neither gives 0.
     */
    public float GetSignalStrength()
    {
        if( isWifiState() )
            return getWifiStrength();
        else if( isMobileState() )
            return _strength;

        return 0;
    }

    public boolean isWifiState()
    {
        boolean wifiState = false;
        try
        {
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // A network id of -1 means the device is not associated with a configured Wi-Fi
            // network.
            if (wifi != null && wifi.getConnectionInfo().getNetworkId() != -1)
            {
                wifiState = true;
            }
        }
        catch (Exception e)
        {
            wifiState = false;
            Log.d(TAG, "wifiState : exception");
        }
        return wifiState;
    }

    public float getWifiStrength()
    {
        float wifiStrength = 0;
        try
        {
            WifiManager wifiManager =
                    (WifiManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // With 100 levels, calculateSignalLevel returns 0 to 99. For example, level 75 becomes
            // 0.75, and the maximum is 0.99.
            int percentage = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 100);
            wifiStrength = (float)(percentage/100.0);
        }
        catch (Exception e)
        {
            wifiStrength = 0f;
            Log.d(TAG, "getWifiStrength : exception");
        }
        return wifiStrength;
    }

    /**
     * True only when the TYPE_MOBILE network info reports connected. A missing entry or any
     * exception gives false.
     */
    public boolean isMobileState()
    {
        boolean mobileState = false;
        try
        {
            ConnectivityManager connMgr;
            connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null)
            {
                NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if( networkInfo != null )
                    mobileState = networkInfo.isConnected();
            }
        }
        catch (Exception e)
        {
            mobileState = false;
            Log.d(TAG, "isMobileState : exception");
        }

        return mobileState;
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, whatever the connection state. Compare
     * isWifiState, which needs an association.
     */
    public boolean WifiEnabled()
    {
        boolean isEnable = false;
        try
        {
            WifiManager mng = (WifiManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Log.d(TAG, "WifiEnabled=" + String.valueOf(mng.isWifiEnabled()));
            isEnable = mng.isWifiEnabled();
        }
        catch (Exception e)
        {
            Log.d(TAG, "WifiEnabled : exception");
            Log.d(TAG, "WifiEnabled=false.");
            isEnable = false;
        }
        return isEnable;
    }


    public boolean MobileDataAllowed()
    {
        boolean isEnable = false;
        Context context = getApplicationContext();
        if (context != null)
        {
            // The "mobile_data" secure setting defaults to 1 when absent, so a missing setting
            // counts as allowed.
            isEnable = (android.provider.Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1) == 1);
            Log.d(TAG, "MobileDataAllowed : " + String.valueOf(isEnable));
        }
        else
        {
            Log.d(TAG, "MobileDataAllowed : context is null");
        }
        return isEnable;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Passing 0 stops signal updates while paused. _strength keeps its last value until
        // onResume registers again.
        listenPhoneStateListener(0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        listenPhoneStateListener(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Passes the event mask to TelephonyManager.listen: 0 unregisters, and LISTEN_SIGNAL_STRENGTHS
     * subscribes.
     */
    private void listenPhoneStateListener(int events)
    {
        Context context = getApplicationContext();
        if( context == null || mPhoneStateListener == null )
        {
            return;
        }

        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if( telephonyManager != null )
        {
            telephonyManager.listen(mPhoneStateListener, events);
        }
    }

    /**
     * Builds a listener that turns each SignalStrength into dBm through getSignalStrength, then
     * scales it into _strength.
     */
    private void registerPhoneStateListener(final Activity activity )
    {
        // Register phone state callback
        mPhoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength)
            {
                super.onSignalStrengthsChanged(signalStrength);
                int asu = getSignalStrength(getApplicationContext(), signalStrength);
                final int MAX_SIGNAL_STRENGTH = -51;
                final int MIN_SIGNAL_STRENGTH = -120;
                // The value is clamped to the range -120 to -51 and then scaled to 0..1. For
                // example, -85 gives (-85 + 120) / 69 = 35/69, about 0.51. Readings at -51 or
                // above give 1.0.
                if( asu > MAX_SIGNAL_STRENGTH )
                    asu = MAX_SIGNAL_STRENGTH;
                else if( asu < MIN_SIGNAL_STRENGTH )
                    asu = MIN_SIGNAL_STRENGTH;

                // 0.0 .. 1.0
                _strength = (float)(asu - MIN_SIGNAL_STRENGTH) / (MAX_SIGNAL_STRENGTH - MIN_SIGNAL_STRENGTH);
            }
        };

        // Common callback registration.
        listenPhoneStateListener(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Estimates dBm and defaults to -120. On LTE it parses the tenth space-separated token of
     * SignalStrength.toString() and keeps it only when below -2. Otherwise GSM ASU is converted as
     * 2*asu - 113, so ASU 20 gives -73, while 99 is skipped and leaves -120. Any parse or index
     * error also returns -120.
     */
    static public int getSignalStrength(Context context, SignalStrength signal)
    {
        int dB = -120;
        String[] parts = signal.toString().split(" ");
        try
        {
            if( context != null )
            {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if( telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE )
                {
                    int ltesignal = Integer.parseInt(parts[9]);
                    // Tokens of -2 or higher are ignored, which leaves the -120 default.
                    if( ltesignal < -2 )
                    {
                        dB = ltesignal;
                    }
                }
                else
                    if( signal.getGsmSignalStrength() != 99 )
                    {
                        int strengthInteger = signal.getGsmSignalStrength() * 2 - 113;
                        dB = strengthInteger;
                    }
            }
            else
            {
                Log.d(TAG, "getSignalStrength : context is null");
            }
        }
        catch (Exception e)
        {
            dB = -120;
            Log.d(TAG, "getSignalStrength : exception");
        }
        return dB;
    }
}
