/*
 * Lists, per customer, the account's jpg photos found in a dated folder on external storage,
 * leaving out customers already marked as uploaded for that date, and lets the user check rows and
 * start an upload. onCreateView runs loadSiteInfo, which sets the upload address and the
 * preferences, before onActivityCreated calls initViews to wire the list, buttons and date
 * spinner. initViews reads those preferences when it filters customers, so the order of these
 * calls matters. The listener classes and the upload task read and replace this fragment's
 * package-visible fields directly. customerPictures and adapter are always rebuilt together, and
 * dirMapping is filled while folders are scanned and read later to extend upload URLs.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.android.om.Customers;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.om.SiteInfo;
import com.torbeno.android.util.FileUtils;
import com.torbeno.android.view.ProjectItem;
import com.torbeno.android.view.DateFolderList;
import com.torbeno.parser.StorageRegistry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class CameraFtnUploadFragment extends BaseFragment {
    protected static final String TAG = CameraFtnUploadFragment.class.getName();
    ListAdapter adapter;
    SiteIPList siteIpList;
    ProgressBar progressBar;
    TextView progressText;
    boolean uploading = false;
    ListView listView;
    Button uploadButton;
    Button exitButton;
    Button selectAllButton;
    Button deselectAllButton;
    /**
     * The list adapter is built from this array, so a list position indexes the same element here;
     * UploadClickListener relies on this when it turns checked positions back into items.
     */
    ProjectItem[] customerPictures;
    /**
     * The upload click fills this with the items checked when the upload starts.
     */
    List selectedItems;
    /**
     * Starts as a copy of selectedItems. The upload task removes each customer whose photos were
     * all accepted, so an empty list at the end means every customer went through.
     */
    List pendingItems;
    Spinner siteSpinner;
    DateFolderList folderAdapter;
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
	protected Calendar calendar = Calendar.getInstance(Locale.CHINESE);
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    View rootView;
    /**
     * Maps a jpg file name to suffix text taken from a sibling non-jpg file. collectPictures only
     * adds to it, so entries from earlier scans remain.
     */
    TreeMap dirMapping = new TreeMap();
	/**
	 * SiteItemSelectedListener checks this flag and clears it.
	 */
	boolean skipNextSelection = true;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static BaseFragment newInstance(int sectionNumber) {
    	Log.v(TAG, "in CameraFTNUploadFragment newInstance(" + sectionNumber + ")");
    	
		CameraFtnUploadFragment fragment = new CameraFtnUploadFragment();
        // The section number goes into the arguments Bundle under "index", so the platform can
        // restore it when it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        fragment.setArguments(args);
		
        return fragment;
    }

    /**
     * Looks up the current site, then its parent, and keeps the parent's first site address of
     * type "U" as the upload target. It also opens the preferences that hold the uploaded marks.
     */
    private void loadSiteInfo() {
        SiteInfo siteInfo = new SiteInfo();
        siteInfo.setSiteName(siteName);
        // Fills siteInfo from the database by name; the parent name used next is read from this
        // result.
        siteInfo.getSiteInfoBySiteName(dbHelper);
        Log.d(TAG, siteInfo.getSiteName());
        
        // switch to the parent site
        siteInfo.setSiteName(siteInfo.getParent());
        siteInfo.getSiteInfoBySiteName(dbHelper);
        Log.d(TAG, "parent:" + siteInfo.getSiteName());

        siteIpList = new SiteIPList();
        siteIpList.setSiteName(siteInfo.getSiteName());
        siteIpList.setType("U");
        List itemList = siteIpList.getSiteIPListBySiteNameAndType(dbHelper);
        // Only the first matching row is kept; ImageUploadTask builds its host and port from it.
        siteIpList = (SiteIPList)itemList.get(0);
        
        // The activity's private preferences hold the upload keys and per-customer marks that
        // FileUtils reads and writes.
        this.preferences = this.activity.getPreferences(Context.MODE_PRIVATE);
        this.preferencesEditor = preferences.edit();
    }

	/**
	 * Calls loadSiteInfo before inflating, so siteIpList and preferences exist before
	 * onActivityCreated calls initViews.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	Log.d(TAG, "onCreateView start!");
    	super.onCreateView(inflater, container, savedInstanceState);
    	loadSiteInfo();
    	
    	// the spinner reports a selection once when its adapter is set; that one is ignored
    	this.skipNextSelection = true;
        // The last parameter is false because the returned view does not need to be attached to the container ViewGroup
        rootView = inflater.inflate(R.layout.main_camera_ftn_upload, container, false);
		return rootView;
	}

	/**
	 * Views are looked up only here, after onCreateView has stored the inflated rootView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    	Log.d(TAG, "onActivityCreated start!");
		
		initViews();
	}

	
    /**
     * Clears the activity status line that the upload flow writes its results and messages to.
     */
    @Override
	public void onStop() {
        super.onStop();
        activity.statusText.setText("");
	}


	private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.main_camera_ftn_upload_listView1);
        progressBar = (ProgressBar) rootView.findViewById(R.id.main_camera_ftn_upload_progressBar1);
        progressText = (TextView) rootView.findViewById(R.id.main_camera_ftn_upload_textView2);
		// The first listing uses the activity's current date, not the spinner's selection. The
		// spinner's first selection callback is skipped, so this listing stays until the user
		// picks another date.
		customerPictures = loadCustomerPictures(MainMenuActivity.getCurrentDate());
        adapter = new ArrayAdapter<ProjectItem>(
            		activity,
            		android.R.layout.select_dialog_multichoice,
            		customerPictures);
        Log.d(TAG, "list count=" + adapter.getCount());
        listView.setOnItemClickListener(new FtnItemClickListener(this));
        listView.setAdapter(adapter);
        // Every row starts checked, so a plain upload click sends every listed customer.
        for (int i = 0; i < listView.getCount(); i++) {
        	listView.setItemChecked(i, true);
        }
        
        uploadButton = (Button) rootView.findViewById(R.id.main_camera_ftn_upload_button1);
        uploadButton.setOnClickListener(new UploadClickListener(this));

        exitButton = (Button) rootView.findViewById(R.id.main_camera_ftn_upload_button2);
        exitButton.setOnClickListener(new ExitUploadClickListener(this));
        
        selectAllButton = (Button) rootView.findViewById(R.id.main_camera_ftn_upload_button3);
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));

        deselectAllButton = (Button) rootView.findViewById(R.id.main_camera_ftn_upload_button4);
        deselectAllButton.setOnClickListener(new DeselectAllClickListener(this));

        
        this.siteSpinner = (Spinner) rootView.findViewById(R.id.main_camera_ftn_spinner1);
        this.folderAdapter = new DateFolderList(this.activity, this.dbHelper);
        // The spinner entries are loaded for the current company's ID.
        this.folderAdapter.loadData(String.valueOf(this.activity.company.getCompanyID()));
        siteSpinner.setAdapter(this.folderAdapter);
        this.siteSpinner.setOnItemSelectedListener(new SiteItemSelectedListener(this));
	}

	/**
	 * Builds the dated folder path and scans it. Returns one ProjectItem per customer short name
	 * in sorted order, dropping those FileUtils reports as uploaded under the key for this date
	 * and account.
	 */
	protected ProjectItem[] loadCustomerPictures(Date currentDate) {
		calendar.setTime(currentDate);
		
        // The external SD card from StorageRegistry is preferred; when it is absent, the primary
        // external storage directory is used.
        File externalSdCard = (File)StorageRegistry.getStorageDirectories().get("externalSdCard");
        
        StringBuffer sbDisplayDir = new StringBuffer();
        
        if (externalSdCard != null) {
        	sbDisplayDir.append(externalSdCard);
        } else {
        	sbDisplayDir.append(Environment.getExternalStorageDirectory());
        }
        // The path is the storage root, then the DisplayDir2 string, the company ID, a slash and
        // the date formatted as yyyyMMdd.
        sbDisplayDir.append(activity.getString(R.string.DisplayDir2));
        sbDisplayDir.append(activity.company.getCompanyID());
        sbDisplayDir.append("/").append(dateFormat.format(currentDate));
        Log.d(TAG, "sbDisplayDir=" + sbDisplayDir);
        // The TreeSet and TreeMap keep customers sorted by short name and merge files that belong
        // to the same customer.
        Set customers = new TreeSet();
        Map map = new TreeMap();
        
        collectPictures(customers, map, new File(sbDisplayDir.toString()));
        
        Log.d(TAG, "customers=" + customers);
        Log.d(TAG, "dirMapping=" + dirMapping);
        Log.d(TAG, "map=" + map);
        List itemList = new ArrayList();
        for (Iterator i = customers.iterator(); i.hasNext();) {
        	String customerNo = (String)i.next();
        	
        	if (FileUtils.isUploaded(customerNo, FileUtils.buildUploadKey(currentDate, activity.account.getAccountNo()), this.preferences)) {
        		continue;
        	}
        	
        	ProjectItem item = new ProjectItem();
        	item.setName(customerNo);
        	// Each item takes the full photo list gathered under the same short name.
        	item.setPhotos((List)map.get(customerNo));
        	Log.d(TAG, "Pictures=" + item.getPhotos());
        	itemList.add(item);
        }

        return (ProjectItem[]) itemList.toArray(new ProjectItem[itemList.size()]);

	}
	

	/**
	 * Scans one folder without descending into subfolders. Non-jpg files feed dirMapping; jpg
	 * files whose name contains the account number are grouped under the customer found in the
	 * database.
	 */
	private void collectPictures(Set customers, Map map, File folder) {
        File[] listOfFiles = folder.listFiles();
        // listFiles returns null for a missing or unreadable folder; in that case, as with an
        // empty folder, the results stay empty.
        if(listOfFiles == null || listOfFiles.length == 0) {
			return;
		}
        
        for (File file : listOfFiles) {
    		if (file.isDirectory()) {
    			continue;
    		}

			// a non-jpg file "name.suffix..." maps "name.jpg" to the text after its first dot
			if (!file.getName().endsWith(".jpg")) {
	            // Example: "A12.sub.x" splits into [A12, sub, x] and maps "A12.jpg" to "sub.x".
	            // "A12" or "A12." yields a single part and is skipped.
	            String[] names = file.getName().split("\\.");
	            if (names.length < 2) {
					continue;
				}
	            String dirPrefix = names[1];
	            for (int i = 2; i < names.length; i++) {
	            	dirPrefix += ("." + names[i]);
				}
				dirMapping.put(names[0] + ".jpg", dirPrefix);
	            continue;
			}
        	
    		// A jpg is kept only if the account number appears anywhere in its name.
    		if (file.getName().indexOf(activity.account.getAccountNo()) < 0) {
    			continue;
    		}
        	
            // The text before the first "-" is the customer number; a jpg with no "-" is skipped.
            String[] names = file.getName().split("-");
            if (names.length < 2) {
				continue;
			}
            // Example: "C07-shot.jpg" gives customer number "C07".
            String customerNo = names[0];

            
            Customers customer = new Customers();
            customer.setCompanyID(activity.company.getCompanyID());
            customer.setUserNO(activity.account.getAccountNo());
            customer.setCustomerNO(customerNo);
            // Looks the customer up by company, user and number; a negative rid is taken to mean
            // not found.
            customer.getCustomersByNo(dbHelper);
            
            // Grouping uses the short name, not the number, so two numbers with the same short
            // name share one list item.
            if (customer.getRid() >= 0) {
            	customers.add(customer.getShortName());
                
            	List pictures = (List) map.get(customer.getShortName());
            	
            	if (pictures == null) {
            		pictures = new ArrayList();
            	}
				pictures.add(file);
				
                map.put(customer.getShortName(), pictures);
            } else {
            	Log.e(TAG, "customers not found customerNo=" + customerNo);
            }
        }
	}
}
