package com.draritro.smartnavbarfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.draritro.smartnavbarfree.fragments.PermissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: Robolectric stands in for the phone and this class does the host's part. It launches
 * the app from its launcher intent, grants the two permissions on the permission screen as a user
 * does, lets the overlay service run, and writes target/main-screen.png and target/overlay-strip.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // The permission screen: the overlay row opens the system setting, the user allows it.
        PermissionFragment gate = (PermissionFragment) main.getFragmentManager().findFragmentByTag(PermissionFragment.class.getName());
        gate.getView().findViewById(R.id.viewSystemOverlay).performClick();
        ShadowSettings.setCanDrawOverlays(true);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        // The storage row asks for the permission and the user allows it.
        gate.getView().findViewById(R.id.viewAccessibility).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        gate.onRequestPermissionsResult(1234, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(main.getMainLooper()).idle();
        // The user turns the overlay on with the action-bar switch.
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.toggleservice).getActionView().performClick();

        // Android runs the service the app started.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SmartNavBarServiceNew.class, service).create().startCommand(0, 1);

        View screen = main.getWindow().getDecorView();
        save(screen, screen.getWidth(), screen.getHeight(), "main-screen.png");
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        View strip = overlays.get(overlays.size() - 1);
        save(strip, screen.getWidth(), strip.getLayoutParams().height, "overlay-strip.png");
    }

    private static void save(View view, int width, int height, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/" + name);
    }
}
