/*
 * Drives the battery page, the animation list and the colour pickers through MainActivity, then
 * checks the stored preferences and what is shown. Each test launches with both permissions held
 * and opens a page with navigateTo followed by page(). Clicks go through click(), which idles
 * afterwards. Seek bars are driven by calling the page's listener through drag().
 */
package com.draritro.smartnavbarfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draritro.smartnavbarfree.fragments.AnimationFragment;
import com.draritro.smartnavbarfree.fragments.BatteryFragment;
import com.draritro.smartnavbarfree.fragments.TextStyleFragment;

import org.junit.Test;

/** Jobs 9 to 11: battery settings, the animation choice and the picked colours. */
public class BatteryAndAnimationTest extends AppTest {

    private BatteryFragment batteryPage(MainActivity main) {
        // navigateTo only starts the switch; page() idles so the battery fragment is attached
        // before it is looked up.
        main.navigateTo(R.id.nav_battery);
        return page(main, BatteryFragment.class);
    }

    @Test
    public void batterySettingsAreStored() {
        MainActivity main = startMain();
        BatteryFragment page = batteryPage(main);
        View view = page.getView();
        // The text-size row stays hidden until the percentage text is switched on.
        assertEquals(View.GONE, view.findViewById(R.id.viewPercentageTextSize).getVisibility());
        click(page, R.id.viewShowText);
        assertTrue(prefs().getBoolean("isShowPercentage", false));
        assertTrue(((SwitchCompat) view.findViewById(R.id.switchShowText)).isChecked());
        assertEquals(View.VISIBLE, view.findViewById(R.id.viewPercentageTextSize).getVisibility());
        click(page, R.id.switchShowCharging);
        assertFalse(prefs().getBoolean("isShowCharingStatus", true));

        click(page, R.id.radioBottom);
        // The radios store fixed codes: bottom is 1, fill is 2 and off is 3. isShowBattery is
        // false only for off.
        assertEquals(1, prefs().getInt("barType", 0));
        assertTrue(prefs().getBoolean("isShowBattery", false));
        click(page, R.id.radioOff);
        assertEquals(3, prefs().getInt("barType", 0));
        assertFalse(prefs().getBoolean("isShowBattery", true));
        click(page, R.id.radioFill);
        assertEquals(2, prefs().getInt("barType", 0));
        assertTrue(prefs().getBoolean("isShowBattery", false));
        // The earliest intent still queued since launch names BubbleAdActivity.
        assertEquals(BubbleAdActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Each drag stores its progress unchanged: 12, 40 and 18.
        drag(page, view.findViewById(R.id.seekbarThickNess), 12);
        drag(page, view.findViewById(R.id.seekbarTransparency), 40);
        drag(page, view.findViewById(R.id.seekbarTextSize), 18);
        assertEquals(12, prefs().getInt("barThickNess", 0));
        assertEquals(40, prefs().getInt("barTransparency", 0));
        assertEquals(18, prefs().getInt("percentageTextSize", 0));

        click(page, R.id.viewBarColor);
        // Without unlock, the bar-colour row opens the unlock dialog instead of a picker.
        assertUnlockDialogShown();
    }

    @Test
    public void batteryTextPositionBarsAreCentredOffsets() {
        // Offsets are stored before launch, so the page builds its bars from them.
        prefs().edit().putInt("percentageTextPositionX", -200).putInt("percentageTextPositionY", 0).commit();
        MainActivity main = startMain();
        BatteryFragment page = batteryPage(main);
        SeekBar across = page.getView().findViewById(R.id.seekbarTextPositionX);
        SeekBar upDown = page.getView().findViewById(R.id.seekbarTextPositionY);
        // Progress is the bar's midpoint plus the stored offset. X is max/2 - 200. Y with offset 0
        // sits at 48, the midpoint of a bar whose max is 96.
        assertEquals(across.getMax() / 2 - 200, across.getProgress());
        assertEquals(48, upDown.getProgress());
        drag(page, upDown, 60);
        // Dragging Y to 60 stores 60 - 48 = 12.
        assertEquals(12, prefs().getInt("percentageTextPositionY", 0));
        // A touch on the other bar that moves nothing keeps its own value.
        page.onStartTrackingTouch(across);
        page.onStopTrackingTouch(across);
        // Stopping the touch on X without moving it keeps -200, so the stop step does not write
        // another bar's value.
        assertEquals(-200, prefs().getInt("percentageTextPositionX", 0));
        drag(page, across, 0);
        // Progress 0 on X stores the largest negative offset, -max/2.
        assertEquals(-across.getMax() / 2, prefs().getInt("percentageTextPositionX", 0));
    }

    private static View animationRow(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind the row; an unbound position has no view
        // holder and the lookup would return null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void freeAnimationIsStoredAndLockedRowsAskToUnlock() {
        MainActivity main = startMain();
        main.navigateTo(R.id.nav_anim);
        RecyclerView list = page(main, AnimationFragment.class).getView().findViewById(R.id.recyclerView);
        // The list holds 33 rows.
        assertEquals(33, list.getAdapter().getItemCount());
        // Row 0 is the no-animation choice and shows its label.
        assertEquals(View.VISIBLE, animationRow(list, 0).findViewById(R.id.txtNoAnimation).getVisibility());

        animationRow(list, 3).findViewById(R.id.viewTop).performClick();
        // Row 3 is free, so its index and asset name are stored.
        assertEquals(3, prefs().getInt("animationIndex", 0));
        assertEquals("https://i.imgur.com/Ep5aUBV.gif", prefs().getString("animationAssetName", ""));

        // Row 6 is locked: the unlock dialog opens and the stored index stays 3.
        animationRow(list, 6).findViewById(R.id.viewTop).performClick();
        assertUnlockDialogShown();
        assertEquals(3, prefs().getInt("animationIndex", 0));
    }

    /** Opens a colour picker by its row, takes its colour and gives the page shown after. */
    private static int pick(MainActivity main, android.app.Fragment page, int row) {
        click(page, row);
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the picker closes, the content frame shows the pager, and the selected item shows
        // which page is in front.
        ViewPager pager = shown(main).getView().findViewById(R.id.viewpager);
        return pager.getCurrentItem();
    }

    @Test
    public void pickedColoursAreStoredAndTheirPageShownAgain() {
        MainActivity main = startMain();
        // Unlocking after launch is enough, because the colour rows read the flag when they are
        // clicked.
        unlock();
        // The battery page is pager item 2, and the accent colour is stored as the bar colour.
        assertEquals(2, pick(main, batteryPage(main), R.id.viewBarColor));
        assertEquals(ContextCompat.getColor(main, R.color.colorAccent), prefs().getInt("barColor", 0));

        assertEquals(2, pick(main, batteryPage(main), R.id.viewTextColor));
        assertEquals(Color.WHITE, prefs().getInt("percentageTextColor", 0));

        main.navigateTo(R.id.nav_text);
        // The text style page is pager item 1, and its picker stores black.
        assertEquals(1, pick(main, page(main, TextStyleFragment.class), R.id.viewTextColor));
        assertEquals(Color.BLACK, prefs().getInt("text_color", 0));
    }
}
