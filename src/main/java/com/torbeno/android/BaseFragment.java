package com.torbeno.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.om.SiteInfo;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Base of the screens shown in MainMenuActivity's main_frameLayout1: the activity, the shared
 * DbSession, the tablet's serial, the parameter groups and the site addresses.
 */
public class BaseFragment extends Fragment {

	protected static final String TAG = BaseFragment.class.getName();

	/** The DbSession of MainMenuActivity, taken when a fragment is attached. */
	protected static DbSession dbHelper;
	/** The device serial (ANDROID_ID); it names this tablet's site. */
	static String siteName;
	/** The row last selected in the product list of the take-order screen; -1 for none. */
	static int lastSelectedPosition = -1;
	/** Whether the take-order screen was open (pref "TakeOrderFragment.TakeOrderCheckedKey"). */
	static boolean takeOrderChecked;

	/** The activity this fragment is attached to. */
	public MainMenuActivity activity;
	protected NumberFormat numberFormat = NumberFormat.getInstance();
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
	protected Vibrator vibrator;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainMenuActivity) activity;
		dbHelper = MainMenuActivity.dbHelper;
		siteName = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * The first address of the given type ("U" upload, "D" download) of this tablet's parent
	 * site; null when there is none.
	 */
	public SiteIPList getSiteIPList(String type) {
		SiteInfo siteInfo = new SiteInfo();
		siteInfo.setSiteName(siteName);
		siteInfo.getSiteInfoBySiteName(dbHelper);
		Log.d(TAG, "site:" + siteInfo.getSiteName() + ", parent:" + siteInfo.getParent());
		SiteIPList siteIPList = new SiteIPList();
		siteIPList.setSiteName(siteInfo.getParent());
		siteIPList.setType(type);
		List<SiteIPList> siteIPLists = siteIPList.getSiteIPListBySiteNameAndType(dbHelper);
		if (siteIPLists.isEmpty()) {
			return null;
		}
		return siteIPLists.get(0);
	}

	/**
	 * One parameter group: the phrases of kind group, PhraseNO to PhraseDESC, in PhraseNO order.
	 * Empty when the group has none.
	 */
	public TreeMap<String, String> getParameters(int group) {
		TreeMap<String, String> result = new TreeMap<String, String>();
		Phrase phrase = new Phrase();
		phrase.setPhkindNO(group);
		List<Phrase> phrases = phrase.getPhraseByPhkindNO(dbHelper);
		for (Phrase p : phrases) {
			result.put(p.getPhraseNO(), p.getPhraseDESC());
		}
		return result;
	}

	/**
	 * A message dialog with one button that only closes it; the caller shows it.
	 */
	public AlertDialog createAlertDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.Button1, null);
		return builder.create();
	}

	/**
	 * Puts fragment in place of main_frameLayout1's content; Back returns to the previous one.
	 */
	public void showFragment(BaseFragment fragment, FragmentManager fragmentManager) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.replace(R.id.main_frameLayout1, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
