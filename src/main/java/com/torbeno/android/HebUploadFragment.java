/*
 * Builds the upload screen: it resolves the upload server for the parent of the current site,
 * scans a dated folder on external storage for leaf folders holding this account's photos that are
 * not yet marked uploaded, and lists them as checkable customers. onCreateView runs loadSiteInfo
 * before onActivityCreated calls initViews, and the scan depends on the preferences loaded there.
 * The listeners and UploadTask work directly on the package-private fields: the selection buttons
 * toggle checks, the spinner reloads the list for another date, and an upload click fills
 * selectedItems and pendingItems for the background task.
 */
package com.torbeno.android;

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

import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.om.SiteInfo;
import com.torbeno.android.util.FileUtils;
import com.torbeno.android.view.DateFolderAdapter;
import com.torbeno.android.view.ProjectItem;
import com.torbeno.android.view.SiteItem;
import com.torbeno.parser.StorageRegistry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class HebUploadFragment extends BaseFragment{
    protected static final String LOG_TAG = HebUploadFragment.class.getName();
    ListAdapter adapter;
    ListView listView;
    ProgressBar progressBar;
    TextView progressText;
    Button uploadButton;
    Button backButton;
    Button selectAllButton;
    Button deselectAllButton;
    Spinner siteSpinner;
    /**
     * The array behind the list adapter; the upload listener uses list positions as indexes into
     * it.
     */
    ProjectItem[] customerItems;
    /**
     * True while an upload task runs; the upload listener sets it and UploadTask.showResult clears
     * it.
     */
    boolean uploading = false;
    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;
    /**
     * Both lists are refilled on each upload click; selectedItems stays fixed for the run, while
     * UploadTask removes from pendingItems each customer whose folders all succeed.
     */
    List<ProjectItem> selectedItems;
    List<ProjectItem> pendingItems;
    /**
     * Address row for the parent site, set in loadSiteInfo and read when UploadTask builds each
     * URL.
     */
    SiteIPList siteIpList;
    /**
     * Formats the daily folder name as year, month and day digits; UploadTask uses it again to cut
     * the path up to that folder.
     */
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMdd", Locale.CHINESE);
    /**
     * Holds the date of the last scan, set by loadCustomerItems; UploadTask reads it, so a rescan
     * changes the prefix it strips.
     */
    protected Calendar calendar = Calendar.getInstance(Locale.CHINESE);
    DateFolderAdapter siteAdapter;
    /**
     * Lets SiteSpinnerListener skip the spinner's first selection callback.
     */
    boolean ignoreNextSelection = true;
    /**
     * Stays null when getParameters(14) yields no values; UploadTask then sends the leaf folder
     * path itself.
     */
    String uploadDirType=null;
    View rootView;

    /**
     * Create a new instance of HebUploadFragment, initialized to show the item
     * at 'index'.
     */
    public static BaseFragment newInstance5(int index) {
        Log.v(LOG_TAG , "in CameraHEBUploadFragment newInstance("+index+")");
        HebUploadFragment f = new HebUploadFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    /**
     * Loads the current site's record, then replaces it with the parent's record, and keeps the
     * first address row of type U for that parent. It also opens the activity preferences that
     * scanDirectory reads and UploadTask writes, and takes the first value from getParameters(14),
     * in key order, as uploadDirType.
     */
    private void loadSiteInfo(){
        SiteInfo si = new SiteInfo();
        si.setSiteName(siteName);
        si.getSiteInfoBySiteName(dbHelper);
        Log.d(LOG_TAG, si.getSiteName());
        si.setSiteName(si.getParent());
        si.getSiteInfoBySiteName(dbHelper);
        Log.d(LOG_TAG, "parent:"+si.getSiteName());
        SiteIPList siteipObj = new SiteIPList();
        siteipObj.setSiteName(si.getSiteName());
        siteipObj.setType("U");
        List<SiteIPList> list = siteipObj.getSiteIPListBySiteNameAndType(dbHelper);
        this.siteIpList = list.get(0);

        preferences = activity.getPreferences(0);
        preferencesEditor = preferences.edit();
        TreeMap<String, String> folders = getParameters(14);
        if (!folders.values().isEmpty()) {
            uploadDirType = folders.values().iterator().next();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView start!");
        super.onCreateView(inflater,container,savedInstanceState);
        // Runs before initViews, because the scan started there reads the preferences opened in
        // loadSiteInfo.
        loadSiteInfo();
        rootView = inflater.inflate(R.layout.main_camera_heb_upload, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_TAG, "onActivityCreated start!");
        initViews();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Clears the status message shared with the activity when this screen stops.
        activity.statusText.setText("");
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.main_camera_heb_upload_listView1);
        progressBar = (ProgressBar) rootView.findViewById(R.id.main_camera_heb_upload_progressBar1);
        progressText = (TextView) rootView.findViewById(R.id.main_camera_heb_upload_textView2);

        Date today = MainMenuActivity.getCurrentDate();
        // This scan runs before siteSpinner is assigned, so scanDirectory builds the uploaded key
        // from the current date for the first list.
        customerItems = loadCustomerItems(today);

        adapter = new ArrayAdapter<ProjectItem>(this.activity,
                android.R.layout.select_dialog_multichoice, customerItems);
        Log.d(LOG_TAG, "list count=" + adapter.getCount());
        listView.setOnItemClickListener(new HebItemClickListener(this));
        listView.setAdapter(adapter);
        // Every customer starts checked, as after each spinner reload.
        for (int i = 0; i < listView.getCount(); i++) {
            listView.setItemChecked(i, true);
        }
        uploadButton = (Button) rootView.findViewById(R.id.main_camera_heb_upload_button1);
        uploadButton.setOnClickListener(new UploadClickListener2(this));

        backButton = (Button) rootView.findViewById(R.id.main_camera_heb_upload_button2);
        backButton.setOnClickListener(new BackClickListener3(this));

        selectAllButton = (Button) rootView.findViewById(R.id.main_camera_heb_upload_button3);
        selectAllButton.setOnClickListener(new SelectAllClickListener2(this));

        deselectAllButton = (Button) rootView.findViewById(R.id.main_camera_heb_upload_button4);
        deselectAllButton.setOnClickListener(new DeselectAllClickListener2(this));

        siteSpinner = (Spinner) rootView.findViewById(R.id.main_camera_heb_upload_spinner1);
        siteAdapter = new DateFolderAdapter(this.activity, this.dbHelper);
        siteAdapter.loadData(new String[0]);
        siteSpinner.setAdapter(siteAdapter);

        siteSpinner.setOnItemSelectedListener(new SiteSpinnerListener(this));

    }


    /**
     * Builds the list for one date. The root is the external SD card from StorageRegistry, or the
     * primary external storage if there is none, followed by the DisplayDir2 string and the date
     * as yyyyMMdd. The TreeSet returns customer names sorted and without duplicates, and each item
     * gets every leaf folder that has its name, so two leaf folders both named ShopA give one item
     * with two folders. A missing or empty root gives an empty array.
     */
    protected ProjectItem[] loadCustomerItems(Date dt) {
        calendar.setTime(dt);
        File mExternalSdCard = (File) StorageRegistry.getStorageDirectories().get("externalSdCard");
        StringBuffer sbDisplayDir = new StringBuffer();
        if (mExternalSdCard != null) {
            sbDisplayDir.append(mExternalSdCard);
        } else {
            sbDisplayDir.append(Environment.getExternalStorageDirectory());
        }
        sbDisplayDir.append(this.activity.getString(R.string.DisplayDir2));
        sbDisplayDir.append(dateFormat.format(dt));
        Log.d(LOG_TAG, "sbDisplayDir=" + sbDisplayDir);
        Set<String> customers = new TreeSet<>();
        TreeMap<String,List<File>> flags = new TreeMap<>();
        scanDirectory(customers,flags,new File(sbDisplayDir.toString()));
        Log.d(LOG_TAG, "customers=" + customers);
        ProjectItem[] items = new ProjectItem[customers.size()];
        int i = 0;
        for (String cst : customers) {
            ProjectItem pi = new ProjectItem();
            pi.setName(cst);
            pi.setPhotos(flags.get(cst));
            Log.d(LOG_TAG, "Pictures=" + pi.getPhotos());
            items[i] = pi;
            i++;
        }
        return items;
    }
    /**
     * Walks the tree depth first. A subdirectory that contains another directory is descended
     * into; one that contains none is a leaf, taken as a customer folder named after itself. A
     * leaf is kept only if a file name in it contains the account number and it is not marked
     * uploaded under the key for the spinner's date, or for today while the spinner does not exist
     * yet. Plain files at any level are skipped.
     */
    private void scanDirectory(Set<String> customers,TreeMap<String,List<File>> flags,File parent){
        File[] files = parent.listFiles();
        if ((files == null) || (files.length == 0)) {
            return;
        }
        for (File file : files) {

        	/*檢查是否為檔案*/
            if (file.isFile()) continue;


            boolean isButtom = true;
            for (File f : file.listFiles()) {
                if (f.isDirectory()){
                    isButtom = false;
                    break;
                }
            }
            Log.d(LOG_TAG,"file name="+file.getName());
            if (!isButtom){
                scanDirectory(customers,flags,file);
            	continue;
            }
            Log.d(LOG_TAG,"isButtom,name="+file.getName());
            /*檢查目錄底下是否有符合檔名之圖片存在*/
            boolean hasPics = false;

            // Reassigning files does not disturb the outer loop, because the enhanced for
            // evaluated its array once at the start.
            files = file.listFiles();
            if ((files != null) && (files.length != 0)){
                for (File pic : files) {
                    if (pic.getName().indexOf(activity.account.getAccountNo()) >= 0) {
                    	hasPics = true;
                        break;
                    }
                    
                }
            }            
            
            if (hasPics) {
            	//先判斷檔案是否已上傳過
            	String fileset = FileUtils.buildUploadKey(
	    				(siteSpinner == null)?new Date():((SiteItem)siteSpinner.getSelectedItem()).getDate(), 
	    					activity.account.getAccountNo());
	        	Log.d(LOG_TAG,"key=" + fileset);
	        	// A folder recorded as uploaded under this key is left out; this is how
	        	// showResult's rescan removes finished customers.
	        	if (FileUtils.isUploaded(file.getName(), fileset, preferences))
	        		hasPics = false;
            }
            
            if (hasPics) {
                customers.add(file.getName());
                // flags gathers every leaf folder with the same name; the list becomes the item's
                // photos, and UploadTask sends each folder in it.
                List<File> flag = flags.get(file.getName());
                if (flag == null)
                    flag = new ArrayList<>();
                flag.add(file);

                flags.put(file.getName(), flag);
            }
        }
    }
}
