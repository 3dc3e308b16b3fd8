/*
 * Checks the settings screen reached through the main activity's navigation: each row flips a
 * stored preference, opens a dialog or starts an outward intent, which nextStarted collects from
 * the main activity. The dark theme test follows the restart intent into a fresh activity to see
 * the theme applied, and the last test shows that unlocking hides the two advert rows.
 */
package com.draritro.smartnavbarfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draritro.smartnavbarfree.fragments.SettingsFragment;
import com.draritro.smartnavbarfree.fragments.SlideshowFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 12 and job 18: the settings screen and the app's outward links. */
public class SettingsTest extends AppTest {

    /**
     * Navigates first and then casts the shown fragment, so the cast fails if navigation lands
     * anywhere other than settings.
     */
    private SettingsFragment settings(MainActivity main) {
        main.navigateTo(R.id.nav_setting);
        return (SettingsFragment) shown(main);
    }

    @Test
    public void darkThemeIsStoredAndTheRestartComesUpDark() {
        MainActivity main = startMain();
        click(settings(main), R.id.chkDarkTheme);
        assertTrue(prefs().getBoolean("isDarkTheme", false));
        // Choosing dark theme restarts the main activity. The intent must carry both NEW_TASK and
        // CLEAR_TOP, masked so other flags do not matter, and an activity built from it must use
        // the dark theme resource.
        Intent restart = nextStarted(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(R.style.ThemeBaseDark, dark.getThemeResId());
    }

    @Test
    public void rowsStoreTheirSwitchAndOpenTheirLinks() {
        MainActivity main = startMain();
        SettingsFragment page = settings(main);
        click(page, R.id.viewShowSplash);
        // The splash setting defaults to on, so one click stores false; the version label is the
        // version string followed by 1.0.
        assertFalse(prefs().getBoolean("isShowSplash", true));
        assertEquals(app.getString(R.string.txt_Version) + "1.0",
                ((TextView) page.getView().findViewById(R.id.txtVersion)).getText().toString());

        click(page, R.id.viewCreditNotes);
        assertTrue(latestDialog().isShowing());
        // The credits dialog is recognised by its rendered text rather than by a view id.
        assertTrue(org.robolectric.shadows.ShadowView.innerText(latestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.txt_Credits)));

        click(page, R.id.viewShare);
        // Share goes through a chooser whose inner intent is ACTION_SEND.
        Intent share = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        click(page, R.id.viewRate);
        // Rating opens the app's own store page and records that rating was clicked.
        assertStorePage(app.getPackageName(), nextStarted(main));
        assertTrue(prefs().getBoolean("isRateclicked", false));

        click(page, R.id.viewSuggestions);
        Intent mail = nextStarted(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // The designer credit opens a fixed web address.
        click(page, R.id.txtYogeshdama);
        Intent author = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, author.getAction());
        assertEquals("http://www.designer.example", author.getDataString());

        // The two advert rows open the store pages of two other package names.
        click(page, R.id.viewAd1);
        assertStorePage("com.example.shotonlogofree", nextStarted(main));
        click(page, R.id.viewAdKnoby);
        assertStorePage("com.example.knobbyfree", nextStarted(main));

        // Help returns to the photo page, starts the spotlight tour and sets the intro flag.
        click(page, R.id.viewHelp);
        assertTrue(shown(main) instanceof SlideshowFragment);
        assertTrue(spotlight(main) != null);
        assertTrue(prefs().getBoolean("key_intro_ANIMATION", false));
    }

    @Test
    public void unlockedSettingsHideTheHouseAds() {
        MainActivity main = startMain();
        // Unlocking before the settings view is built leaves both advert rows GONE, not merely
        // invisible.
        unlock();
        View view = settings(main).getView();
        assertEquals(View.GONE, view.findViewById(R.id.viewAd1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.viewAdKnoby).getVisibility());
    }
}
