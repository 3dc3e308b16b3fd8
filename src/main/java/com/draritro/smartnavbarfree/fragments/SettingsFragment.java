/*
 * Builds the settings screen and handles its taps. initViews looks up every row, attaches this
 * fragment as the one click listener, seeds the dark-theme and splash switches from
 * MyApplication.prefs and shows the app version. onCreateView inflates the layout and loads two
 * banner ads unless AppUtils.isUnlocked(). onClick dispatches by view id to store links,
 * preference writes, sharing, a credits dialog or the help slideshow. onDestroyView releases the
 * ad views.
 */
package com.draritro.smartnavbarfree.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.draritro.smartnavbarfree.AppUtils;
import com.draritro.smartnavbarfree.MyApplication;
import com.draritro.smartnavbarfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsFragment extends Fragment implements View.OnClickListener {

	private TextView authorText;
	private LinearLayout suggestionsLayout, moreAppsLayout;

	private RelativeLayout showSplashLayout, darkThemeLayout;
	private SwitchCompat showSplashSwitch, darkThemeSwitch;

	private LinearLayout rateLayout, helpLayout, shareLayout, creditNotesLayout, ad1Layout, knobbyAdLayout;
	/**
	 * Assigned only in loadAds, so both stay null when the app is unlocked.
	 */
	private AdView adView, secondAdView;
	private View rootView;
	private ImageView ad1Image;

	/**
	 * Assumes every looked-up id exists in setting_layout, since each result is used without a
	 * null check. Ad rows are hidden when AppUtils.isUnlocked().
	 */
	private void initViews(View rootView) {

		knobbyAdLayout = rootView.findViewById(R.id.viewAdKnoby);
		knobbyAdLayout.setOnClickListener(this);
		ad1Image = rootView.findViewById(R.id.imgAd1);
		ad1Image.setOnClickListener(this);

		ad1Layout = rootView.findViewById(R.id.viewAd1);
		ad1Layout.setOnClickListener(this);
		// Only hides the two promotional rows; their click listeners stay attached.
		if (AppUtils.isUnlocked()) {
			ad1Layout.setVisibility(View.GONE);
			knobbyAdLayout.setVisibility(View.GONE);
		}

		darkThemeLayout = rootView
				.findViewById(R.id.viewDarkTheme);
		darkThemeLayout.setOnClickListener(this);
		darkThemeSwitch = rootView
				.findViewById(R.id.chkDarkTheme);
		darkThemeSwitch.setOnClickListener(this);
		// Missing preferences default to false for isDarkTheme and true for isShowSplash; onClick
		// uses the same keys.
		darkThemeSwitch.setChecked(MyApplication.prefs.getBoolean(
				"isDarkTheme", false));

		showSplashLayout = rootView
				.findViewById(R.id.viewShowSplash);
		showSplashLayout.setOnClickListener(this);
		showSplashSwitch = rootView
				.findViewById(R.id.chkShowSplash);
		showSplashSwitch.setOnClickListener(this);
		showSplashSwitch.setChecked(MyApplication.prefs.getBoolean(
				"isShowSplash", true));

		authorText = rootView.findViewById(R.id.txtYogeshdama);
		authorText.setOnClickListener(this);

		helpLayout = rootView.findViewById(R.id.viewHelp);
		helpLayout.setOnClickListener(this);
		creditNotesLayout = rootView
				.findViewById(R.id.viewCreditNotes);
		creditNotesLayout.setOnClickListener(this);
		moreAppsLayout = rootView.findViewById(R.id.viewMoreApps);
		moreAppsLayout.setOnClickListener(this);

		rateLayout = rootView
				.findViewById(R.id.viewRate);
		rateLayout.setOnClickListener(this);

		shareLayout = rootView
				.findViewById(R.id.viewShare);
		shareLayout.setOnClickListener(this);

		suggestionsLayout = rootView
				.findViewById(R.id.viewSuggestions);
		suggestionsLayout.setOnClickListener(this);

		TextView txtVersion = rootView.findViewById(R.id.txtVersion);

		// Reads versionName from this package's PackageInfo and appends it to the txt_Version
		// string. If the package cannot be found, "?" is shown instead.
		try {
			String pkName = getActivity().getApplicationContext()
					.getPackageName();
			String versionName = getActivity().getApplicationContext()
					.getPackageManager().getPackageInfo(pkName, 0).versionName;
			txtVersion.setText(getActivity().getString(R.string.txt_Version)
					+ versionName + "");
		} catch (PackageManager.NameNotFoundException e) {
			txtVersion.setText(getActivity().getString(R.string.txt_Version)
					+ "?");
		}

	}

	/**
	 * Each AdView gets its own freshly built AdRequest, and both load right away.
	 */
	private void loadAds(View view, Activity activity) {
		// Look up the AdView as a resource and load a request.
		adView = view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		secondAdView = view.findViewById(R.id.adView2);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		secondAdView.loadAd(adRequest2);
	}


	/**
	 * Gets this package's launcher intent and starts it with CLEAR_TOP and NEW_TASK, which clears
	 * activities above it and brings it back as a fresh start.
	 */
	private void restartApp() {
		Intent launchIntent = getActivity()
				.getBaseContext()
				.getPackageManager()
				.getLaunchIntentForPackage(
						getActivity().getBaseContext().getPackageName());

		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(launchIntent);

	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor;
		switch (v.getId()) {

			case R.id.viewAd1:
			case R.id.imgAd1:
				AppUtils.openAppInStore("com.example.shotonlogofree", getActivity());
				break;

			case R.id.viewAdKnoby:
				AppUtils.openAppInStore("com.example.knobbyfree", getActivity());
				break;

			// The switch has already toggled itself when this runs, so its isChecked value is
			// stored as is. commit() finishes the write before restartApp relaunches the app.
			case R.id.chkDarkTheme:

				MyApplication.prefs.edit().putBoolean("isDarkTheme", darkThemeSwitch.isChecked()).commit();

				restartApp();
				break;

			// A row tap does not toggle the switch, so it is flipped here first and then stored
			// and restarted like a direct switch tap.
			case R.id.viewDarkTheme:
				darkThemeSwitch.setChecked(!darkThemeSwitch.isChecked());

				MyApplication.prefs.edit().putBoolean("isDarkTheme", darkThemeSwitch.isChecked()).commit();

				restartApp();

				break;

			case R.id.txtYogeshdama:
				AppUtils.openUrl("http://www.designer.example", getActivity());

				break;
			// Same switch and row pattern as dark theme, but without a restart.
			case R.id.chkShowSplash:
				editor = MyApplication.prefs.edit();
				editor.putBoolean("isShowSplash",
						showSplashSwitch.isChecked());
				editor.commit();
				break;

			// Example: isShowSplash true and a row tap means the switch flips to false and false
			// is committed.
			case R.id.viewShowSplash:
				showSplashSwitch.setChecked(!showSplashSwitch.isChecked());

				editor = MyApplication.prefs.edit();

				editor.putBoolean("isShowSplash",
						showSplashSwitch.isChecked());
				editor.commit();
				break;

			case R.id.viewSuggestions:
				AppUtils.sendFeedback(getActivity());
				break;
			case R.id.viewCreditNotes:

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				builder.setTitle(R.string.txt_Credits);
				builder.setMessage(Html.fromHtml(getActivity().getString(
						R.string.html_credit)));
				builder.setPositiveButton(getActivity().getString(R.string.txt_Ok),
						null);
				builder.create().show();
				break;

			// Sends plain text through the system chooser, with the app name as subject and a
			// store link built from this package name as body.
			case R.id.viewShare:
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.app_name));
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"https://play.google.com/store/apps/details?id="
										+ MyApplication.appContext
										.getPackageName());
				startActivity(Intent.createChooser(sendIntent,
						getString(R.string.txt_Sharevia)));

				break;

			// isRateclicked is set to true as soon as the rating screen is opened, whatever the
			// user does there.
			case R.id.viewRate:

				AppUtils.rateApp(getActivity());
				editor = MyApplication.prefs.edit();
				editor.putBoolean("isRateclicked", true);
				editor.commit();
				break;

			// Sets the three intro flags with apply() and key_intro_ANIMATION with commit(). It
			// then replaces this fragment with a SlideshowFragment whose arguments set isforintro
			// to true.
			case R.id.viewHelp:
				MyApplication.prefs.edit().putBoolean("key_intro_slideshow",
						true).apply();
				MyApplication.prefs.edit().putBoolean("key_intro_text", true)
						.apply();
				MyApplication.prefs.edit().putBoolean("key_intro_battery", true)
						.apply();

				MyApplication.prefs.edit().putBoolean("key_intro_ANIMATION", true).commit();

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

				Fragment slideshowFragment = new SlideshowFragment();

				Bundle bundle = new Bundle();
				bundle.putBoolean("isforintro", true);
				slideshowFragment.setArguments(bundle);

				fragmentTransaction.replace(R.id.content_frame,
						slideshowFragment, SlideshowFragment.class.getName());
				fragmentTransaction.commit();

				break;
		}
	}

	/**
	 * setHasOptionsMenu(true) makes this fragment take part in the activity's options menu. Views
	 * are wired before ads load, and ads load only when the app is not unlocked.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.setting_layout, container, false);

		initViews(rootView);
		if (!AppUtils.isUnlocked())
			loadAds(rootView, getActivity());

		return rootView;
	}

	/**
	 * loadAds always assigns both ad views together, so checking adView alone decides whether both
	 * exist and need destroy().
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adView != null) {
			adView.destroy();
			secondAdView.destroy();
		}
	}

}
