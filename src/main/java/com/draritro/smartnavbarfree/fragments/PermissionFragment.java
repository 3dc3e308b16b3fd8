/*
 * Shows two permission rows, one for drawing over other apps and one for storage writes, and
 * leaves the screen once both are granted. Each row and its switch reflect the current permission
 * state. A tap opens either the system overlay settings page or the runtime storage request. Each
 * return path (onActivityResult for the settings page, onRequestPermissionsResult for the runtime
 * request) and onCreateView re-read both permissions, update the switches and the two flags, and
 * replace this fragment with HomeFragment in content_frame when both flags are true. Only the
 * storage-grant path also saves the intro preference and starts SmartNavBarServiceNew.
 */
package com.draritro.smartnavbarfree.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.draritro.smartnavbarfree.MyApplication;
import com.draritro.smartnavbarfree.R;
import com.draritro.smartnavbarfree.SmartNavBarServiceNew;

public class PermissionFragment extends Fragment implements View.OnClickListener {

    /**
     * Rows are clickable containers; the row named accessibility and its switch are wired to the
     * storage write permission, not an accessibility setting.
     */
    private RelativeLayout systemOverlayLayout, accessibilityLayout;
    private SwitchCompat systemOverlaySwitch, accessibilitySwitch;
    /**
     * Each check first resets both flags and then sets them again from the system's answer, so a
     * value is never carried over from an earlier check.
     */
    private boolean overlayGranted = false, storageGranted = false;

    /**
     * Static, and it checks against the application context, so it can run without an attached
     * fragment. Below API 23 permissions are granted at install time, so it returns true without
     * asking the system.
     */
    public static boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        final int writePermission = ContextCompat.checkSelfPermission(
                MyApplication.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (writePermission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Does nothing below API 23 or when storage write is already granted.
     * shouldShowRequestPermissionRationale is false on the first request and after "don't ask
     * again", and in that case an explanatory dialog is shown first and its OK button sends the
     * request. Otherwise the request goes out directly. Either way, the answer arrives in
     * onRequestPermissionsResult with request code 1234.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        final int writePermission = ContextCompat.checkSelfPermission(
                MyApplication.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(getString(R.string.txt_storage_permisson),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1234);
                            }
                        });
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1234);
            }
        }
    }


    /**
     * Builds the dialog on getActivity(), so the fragment must be attached. There is only a
     * positive button, and dismissing the dialog any other way does not call the listener.
     */
    private void showPermissionDialog(String msg,
                                      DialogInterface.OnClickListener positiveButtonListener) {
        new AlertDialog.Builder(getActivity()).setMessage(msg)
                .setPositiveButton(getString(R.string.txt_Ok), positiveButtonListener).create().show();
    }

    /**
     * Ignores requestCode, resultCode and data, because the overlay settings page gives no usable
     * result; the permission is re-queried instead. Unlike the storage path, this path neither
     * writes the intro preference nor starts the service.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        storageGranted = false;
        overlayGranted = false;
        if (!hasStoragePermission()) {
            accessibilitySwitch.setChecked(false);
            storageGranted = false;
        } else {
            accessibilitySwitch.setChecked(true);
            storageGranted = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                systemOverlaySwitch.setChecked(false);
                overlayGranted = false;
            } else {
                overlayGranted = true;
                systemOverlaySwitch.setChecked(true);
            }
        } else {
            // Below API 23 the overlay permission needs no runtime grant, so its row is hidden and
            // it counts as granted.
            systemOverlayLayout.setVisibility(View.GONE);
            overlayGranted = true;

        }

        // Replaces this fragment in content_frame with a HomeFragment tagged by its class name, so
        // the permission screen is not kept underneath.
        if (storageGranted && overlayGranted) {

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragmentTransaction.replace(R.id.content_frame,
                    new HomeFragment(), HomeFragment.class.getName());
            fragmentTransaction.commit();
        }
    }

    /**
     * The row and its switch route to the same action. A tap on the switch toggles it before this
     * runs, but the later permission check resets it to the real state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chkAccessibility:
            case R.id.viewAccessibility:
                requestStoragePermission();
                break;

            case R.id.chkSystemOverlay:
            case R.id.viewSystemOverlay:
                // The "package:" URI opens the overlay page for this app only. It is started for a
                // result so that onActivityResult runs when the user comes back.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName())), 1234);
                break;
        }
    }

    /**
     * Wires listeners before reading state, so the switches show real permission values on first
     * display. If both permissions are already held, the home transaction is committed inside
     * onCreateView and the user goes straight to home.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.permission_layout, container,
                false);

        accessibilityLayout = rootView.findViewById(R.id.viewAccessibility);
        accessibilityLayout.setOnClickListener(this);
        systemOverlayLayout = rootView.findViewById(R.id.viewSystemOverlay);
        systemOverlayLayout.setOnClickListener(this);
        accessibilitySwitch = rootView.findViewById(R.id.chkAccessibility);
        accessibilitySwitch.setOnClickListener(this);
        systemOverlaySwitch = rootView.findViewById(R.id.chkSystemOverlay);
        systemOverlaySwitch.setOnClickListener(this);

        // From API 23 the overlay row is visible only while the permission is missing. Below that
        // it is always hidden and treated as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                systemOverlayLayout.setVisibility(View.VISIBLE);
                systemOverlaySwitch.setChecked(false);
                overlayGranted = false;
            } else {
                overlayGranted = true;
                systemOverlaySwitch.setChecked(true);
                systemOverlayLayout.setVisibility(View.GONE);
            }
        } else {
            overlayGranted = true;
            systemOverlaySwitch.setChecked(true);
            systemOverlayLayout.setVisibility(View.GONE);
        }

        if (!hasStoragePermission()) {
            storageGranted = false;
            accessibilitySwitch.setChecked(false);
        } else {
            storageGranted = true;
            accessibilitySwitch.setChecked(true);
        }

        // Every thing is enabled So start home..
        if (storageGranted && overlayGranted) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragmentTransaction.replace(R.id.content_frame,
                    new HomeFragment(), HomeFragment.class.getName());
            fragmentTransaction.commit();
        }

        return rootView;
    }

    /**
     * Handles only request code 1234, the storage request sent by requestStoragePermission. Any
     * other code is passed to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1234:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Both permissions are re-checked even after a storage grant, because the
                    // overlay permission may still be missing and then the user stays on this
                    // screen.
                    storageGranted = false;
                    overlayGranted = false;
                    if (!hasStoragePermission()) {
                        accessibilitySwitch.setChecked(false);
                        storageGranted = false;
                    } else {
                        accessibilitySwitch.setChecked(true);
                        storageGranted = true;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(getActivity())) {
                            systemOverlaySwitch.setChecked(false);
                            overlayGranted = false;
                        } else {
                            overlayGranted = true;
                            systemOverlaySwitch.setChecked(true);
                        }
                    } else {
                        systemOverlayLayout.setVisibility(View.GONE);
                        overlayGranted = true;
                    }

                    if (storageGranted && overlayGranted) {

                        // commit() writes key_intro_ANIMATION synchronously, before the fragment
                        // is replaced and the service is started.
                        MyApplication.prefs.edit().putBoolean("key_intro_ANIMATION", true).commit();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                        fragmentTransaction.replace(R.id.content_frame,
                                new HomeFragment(), HomeFragment.class.getName());
                        fragmentTransaction.commit();
                        // From API 26 a service started from the app must use
                        // startForegroundService, which requires the service to call
                        // startForeground shortly after. Older versions use plain startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            MyApplication.appContext.startForegroundService(new Intent(MyApplication.appContext, SmartNavBarServiceNew.class));
                        } else {
                            MyApplication.appContext.startService(new Intent(MyApplication.appContext, SmartNavBarServiceNew.class));
                        }


                    }
                } else {

                    // On denial, the switch is unchecked and the explanation dialog is shown. Its
                    // OK button only unchecks the switch again and does not request the permission
                    // a second time.
                    accessibilitySwitch.setChecked(false);
                    showPermissionDialog(getString(R.string.txt_storage_permisson),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    accessibilitySwitch.setChecked(false);
                                }
                            });

                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

}
