/*
 * Hosts a two-tab note editor for one order, in which the OutGo and InCome tabs share one content
 * container and onTabChanged swaps the matching note fragment into it. setupViews copies the
 * customer record from the arguments into the activity's private preferences, and the note
 * fragments and button listeners then read it from there. It must run before any tab is selected,
 * because selection creates the fragments that restore from those preferences. onStop remembers
 * the current tab.
 */
package com.torbeno.android;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.torbeno.android.view.ReportRecord;

/**
 * The Class SubAddNoteFragment.
 */
public class SubAddNoteFragment extends BaseFragment implements
		TabHost.OnTabChangeListener {

	/** The customer. */
	ReportRecord customer;

	/** The r view. */
	private View rootView;

	/** The tab host. */
	private TabHost tabHost;

	/** The current tab tag. */
	private String currentTabTag = null;

	/** The last selected tag. */
	String lastSelectedTag = null;

	/** The out go fragment. */
	OutGoNoteFragment outGoFragment;

	/** The in come fragment. */
	InComeNoteFragment inComeFragment;

	/** The pending phrase. */
	String pendingPhrase = null;

	/**
	 * Instantiates a new sub add note fragment.
	 */
	public SubAddNoteFragment() {
	}

	/**
	 * Creates the new instance.
	 * 
	 * @param num
	 *            the num
	 * @return the base fragment
	 */
	public static BaseFragment newInstance31(int num) {
		// Only num goes into the arguments, under "index". Without more keys, the phrase and
		// customer lookups return null, so no phrase is pending and the stored notes are kept.
		Log.v(TAG, "in SubAddNoteFragment newInstance(" + num + ")");
		BaseFragment f = new SubAddNoteFragment();
		Bundle args = new Bundle();
		args.putInt("index", num);
		f.setArguments(args);

		return f;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torbeno.android.BaseFragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.sub_addnote, container, false);
		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torbeno.android.BaseFragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained instance keeps fields such as outGoFragment across activity re-creation.
		setRetainInstance(true);
		setupViews();

		tabHost.setOnTabChangedListener(this);
		// a phrase picked on the phrase screen, inserted into the last selected tab's note
		pendingPhrase = this.getArguments().getString("Phrase");
		// setupViews has just loaded lastSelectedTag with OutGo as the default, so a first run
		// opens OutGo after passing through InCome.
		if (lastSelectedTag != null) {
			if (lastSelectedTag.equals("OutGo")) {
				// InCome first then auto select OutGo, so that onTabChanged()
				// creates the content of both tabs.
				tabHost.setCurrentTabByTag("InCome");
				tabHost.setCurrentTabByTag("OutGo");
			} else if (lastSelectedTag.equals("InCome")) {
				// Only InCome is selected here, so outGoFragment is not rebuilt and
				// SaveNoteListener may fall back to the stored OutGo note.
				tabHost.setCurrentTabByTag("InCome");
			}
		} else {
			tabHost.setCurrentTabByTag("InCome");
			tabHost.setCurrentTabByTag("OutGo");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torbeno.android.BaseFragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		// currentTabTag is the tab last reported to onTabChanged. Saving it lets the next
		// setupViews reopen that tab and send the next pending phrase to its note.
		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		lastSelectedTag = currentTabTag;

		editor.putString("SubAddNoteFragment.NoteLastSelectedTabTagKey",
				lastSelectedTag);
		editor.commit();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView called!");
		// Only a note fragment in the shared container is removed. commitAllowingStateLoss avoids
		// the exception commit throws after state is saved.
		Fragment f = this.getFragmentManager().findFragmentById(
				android.R.id.tabcontent);
		if ((f != null)
				&& (f instanceof OutGoNoteFragment || f instanceof InComeNoteFragment)) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.remove(f);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Setup views.
	 */
	private void setupViews() {
		Bundle bundle = this.getArguments();
		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The stored tab tag decides which note fragment takes a pending phrase.
		lastSelectedTag = pref.getString(
				"SubAddNoteFragment.NoteLastSelectedTabTagKey", "OutGo");

		customer = (ReportRecord) bundle
				.getSerializable("CustomerBundleKey");
		// A customer record replaces the serial ID and both stored notes with its kind (OutGo) and
		// label (InCome). Without one, the earlier values stay.
		if (customer != null) {
			editor.putLong("SubAddNoteFragment.OrdersSerialIDKey",
					customer.getRecordId());
			editor.putString("SubAddNoteFragment.NoteOutGoKey",
					customer.getKind());
			editor.putString("SubAddNoteFragment.NoteInComeKey",
					customer.getLabel());

			editor.putString("SubAddNoteFragment.CustomerShortNameKey",
					customer.getCode());
		}
		editor.commit();

		TextView t2 = (TextView) rootView
				.findViewById(R.id.add_note_textView2);
		// This is read back after the commit, so with no customer the last stored short name
		// shows, or empty text if none exists.
		t2.setText(pref.getString(
				"SubAddNoteFragment.CustomerShortNameKey", ""));

		Button bt1 = (Button) rootView.findViewById(R.id.add_note_button1);
		View.OnClickListener l01 = new OpenPhraseListener(SubAddNoteFragment.this);
		bt1.setOnClickListener(l01);

		Button bt2 = (Button) rootView.findViewById(R.id.add_note_button2);
		View.OnClickListener l02 = new ClearNotesListener(SubAddNoteFragment.this);
		bt2.setOnClickListener(l02);

		Button bt3 = (Button) rootView.findViewById(R.id.add_note_button3);
		View.OnClickListener l03 = new SaveNoteListener(SubAddNoteFragment.this);
		bt3.setOnClickListener(l03);

		Button bt4 = (Button) rootView.findViewById(R.id.add_note_button4);
		View.OnClickListener l04 = new CancelNoteListener(SubAddNoteFragment.this);
		bt4.setOnClickListener(l04);

		// setup tabs
		tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
		setupTabs();

	}

	/**
	 * Setup tabs.
	 */
	private void setupTabs() {
		// setup() must run before addTab on a TabHost found in a layout. OutGo is added at index 0
		// and InCome at index 1.
		tabHost.setup();
		tabHost.addTab(this.buildTab2("OutGo", R.string.subaddnoteTab1,
				android.R.id.tabcontent));
		tabHost.addTab(this.buildTab2("InCome", R.string.subaddnoteTab2,
				android.R.id.tabcontent));
		return;
	}

	/**
	 * Build tab.
	 * 
	 * @param tag
	 *            the tag
	 * @param labelId
	 *            the label id
	 * @param tabContentId
	 *            the tab content id
	 * @return the TabHost.TabSpec
	 */
	private TabHost.TabSpec buildTab2(String tag, int labelId, int tabContentId) {
		Log.d(TAG, "buildTab(): tag=" + tag);

		// The tabs widget is passed only for layout params and the indicator is not attached here,
		// because the TabHost adds it.
		View indicator = LayoutInflater
				.from(getActivity())
				.inflate(
						R.layout.tab,
						(ViewGroup) rootView.findViewById(android.R.id.tabs),
						false);
		((TextView) indicator.findViewById(R.id.text)).setText(labelId);

		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		// Both tabs use the same tabcontent id, so what shows is whichever fragment onTabChanged
		// last put there.
		tabSpec.setContent(tabContentId);
		return (tabSpec);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	@Override
	public void onTabChanged(String tabId) {
		Log.d(TAG, "onTabChanged(): tabId=" + tabId);
		currentTabTag = tabId;

		Fragment mmf = this.getFragmentManager().findFragmentById(
				android.R.id.tabcontent);
		if ("OutGo".equals(tabId)) {
			Log.d(TAG, "mmf == null?" + (mmf == null)
					+ ", mmf instanceof SubAddNoteOutGoFragment?"
					+ (mmf instanceof OutGoNoteFragment));
			// A new fragment, and a new outGoFragment value, is made only when the container does
			// not already hold an OutGo note.
			if ((mmf == null)
					|| !(mmf instanceof OutGoNoteFragment)) {
				outGoFragment = new OutGoNoteFragment(
						SubAddNoteFragment.this);
				replaceTabContent(outGoFragment);
				// label setting is a MUST
				TextView tv1 = (TextView) rootView
						.findViewById(R.id.add_note_textView3);
				tv1.setText(getResources().getString(
						R.string.subaddnoteTextView1));
			}
		} else if ("InCome".equals(tabId)) {
			if ((mmf == null)
					|| !(mmf instanceof InComeNoteFragment)) {
				inComeFragment = new InComeNoteFragment(
						SubAddNoteFragment.this);
				replaceTabContent(inComeFragment);
				// label setting is a MUST
				TextView tv1 = (TextView) rootView
						.findViewById(R.id.add_note_textView3);
				tv1.setText(getResources().getString(
						R.string.subaddnoteTextView2));
			}
		}
	}

	/**
	 * Replace tab content.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	public void replaceTabContent(Fragment fragment) {
		Log.v(TAG, "about to run FragmentTransaction...");
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// replace removes the note fragment the container held, and its onStop saves its text.
		// commit only schedules the change.
		fragmentTransaction.replace(android.R.id.tabcontent, fragment);
		fragmentTransaction.commit();
	}

}
