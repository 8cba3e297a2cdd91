/*
 * Entry screen that asks for storage permissions, then moves on to the folder list. An
 * interstitial ad is requested in onCreate and shown as soon as it loads. EasyPermissions routes
 * the permission result back to onPermissionsGranted or onPermissionsDenied and, once all
 * permissions are granted, to requestAllPermissions. openFolderList is reached either from
 * onCreate, when the permission is already held, or from the grant callback.
 */
package com.beldalio.videoplayerindian;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import app.strings.StringDecoder;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks {

    static {
        // Runs once when the class loads, before any instance exists; the decoded value is not
        // kept.
        StringDecoder.decode(148);
    }

    private InterstitialAd interstitialAd;

    /**
     * EasyPermissions calls this again with code 123 once every permission in the request has been
     * granted; when they are already held, it does nothing.
     */
    @AfterPermissionGranted(123)
    private void requestAllPermissions() {
        // method to request all permissions
        String[] perms = {StringDecoder.decode(145), StringDecoder.decode(146)};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // The request code 123 must match the annotation above so the library can find this
            // method after the grant.
            EasyPermissions.requestPermissions(this, StringDecoder.decode(147),
                    123, perms);
        }
    }

    private void openFolderList() {
        // Opens the folder list after 500 ms, then finishes so Back does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(MainActivity.this, FolderListActivity.class);
                i.putExtra(StringDecoder.decode(136), StringDecoder.decode(137));
                MainActivity.this.startActivity(i);
                finish();
            }
        }, 500);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Ordinary denials do nothing, so the user stays on this screen; only a permanent denial
        // sends them to the system settings dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        openFolderList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //setting dark theme
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.DarkTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.popup));

        AdRequest adRequest = new AdRequest.Builder().build();
        // A load failure is ignored and the permission flow goes on regardless; a successful load
        // shows the ad straight away over whatever screen is showing.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(adRequest);

        requestAllPermissions();

        // proceed directly when the permission is already granted
        if (ContextCompat.checkSelfPermission(this, StringDecoder.decode(138)) == PackageManager.PERMISSION_GRANTED) {
            openFolderList();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which dispatches it to the callbacks and the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, MainActivity.this);
    }
}
