/*
 * Shows the camera items of one customer and photographs for the selected item. initViews runs
 * once the activity exists. It resolves the customer from the arguments or from the not-uploaded
 * list. It mirrors the filter choices from the arguments into preferences for the back button,
 * loads the adapter, restores any saved selection and wires the three listeners. onStop saves the
 * selected position and item id; after a successful capture onActivityResult reloads the list and
 * reselects the item by that id. takePicture builds the target file through createPhotoFile before
 * it launches the camera.
 */
package com.torbeno.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.util.FileUtils;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.CameraFtnAdapter;
import com.torbeno.android.view.CameraItem;
import com.torbeno.android.view.NotUploadListAdapter;
import com.torbeno.android.view.ReportRecord;
import com.torbeno.parser.StorageRegistry;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Screen listing camera items for one customer. Selecting an item shows its memo and dates. The
 * capture button photographs into a per-company, per-day directory, and the photo is named after
 * the customer, supplier, item and account.
 */
public class CameraFtnFragment extends BaseFragment {

    /**
     * Shared tag that the back, capture and item click listeners also log under.
     */
    protected final static String logTag = CameraFtnFragment.class.getName();


    protected final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

    /**
     * Index of the selected row, or -1 for none. It is set by item clicks and by the post-capture
     * reselect, restored in initViews, and saved in onStop.
     */
    protected int selectedPosition = -1;

    protected Calendar calendar = Calendar.getInstance(Locale.CHINESE);

    /**
     * Comes from the arguments or, when absent, from the not-uploaded list; its title and code
     * head the screen and its code keys the saved capture.
     */
    protected ReportRecord customer;

    ListView listView;

    BaseListAdapter adapter;

    View rootView;

    /**
     * Set in initViews when none of item, customer or supplier number was passed; the back
     * listener then shows the menu item 51 fragment instead of popping.
     */
    boolean bypassQuery = false;

    /**
     * Row position passed in under the SubAddFragment key, -1 when absent. It is passed to the
     * adapter as text and handed to BaseFragment.lastSelectedPosition on back.
     */
    int subAddPosition = -1;

    public EditText noteEdit;

    TextView noteLabel;

    TextView startLabel;

    TextView startValue;

    TextView endLabel;

    TextView endValue;

    /**
     * Company date pattern used to format the selected item's start and end dates.
     */
    String dateKey;

    /**
     * These three numbers come from the arguments and may each be null; they filter the adapter
     * and form the photo name.
     */
    String customerNo;

    String itemNo;

    String supplierNo;

    /**
     * ID of parameter set 8, or "xxx" when that set or its ID is missing; it replaces a supplier
     * number of "---" in photo names.
     */
    String fallbackId;

    /**
     * Set by item clicks and after a capture; when non-null, createPhotoFile also writes a marker
     * file carrying this item's directory names.
     */
    CameraItem selectedItem;

    public CameraFtnFragment() {

    }

    /**
     * Creates a new instance whose arguments hold the given index.
     */
    public static BaseFragment newInstance(int index) {
        Log.v(logTag, "in CameraFTNFragment newInstance(" + index + ")");
        CameraFtnFragment fragment = new CameraFtnFragment();
        Bundle argss = new Bundle();
        // The index given to the factory is kept in the arguments; initViews later reads other
        // keys from this same bundle.
        argss.putInt("index", index);
        fragment.setArguments(argss);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        super.onCreateView(inflater, container, saved);
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.main_camera_ftn, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(logTag, "onActivityCreated start!");
        // Runs here, not in onCreateView, because initViews needs both the activity and the
        // inflated rootView.
        initViews();
    }

    private void initViews() {
        SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
        Bundle bundle = this.getArguments();
        // The arguments bundle is always set by newInstance; the customer is optional in it.
        customer = (ReportRecord) bundle.getSerializable("CustomerBundleKey");
        Log.d(logTag, "viewQNU is null?" + (customer == null));
        Log.d(logTag, "AccountName=" + activity.account.getAccountName());
        if (customer == null) {
            // The saved row of the not-uploaded list defaults to 0 when none was stored.
            int lastSelectedQUNPosition = settings.getInt(
                    "QueryNotUploadFragment.LastSelectedPositionKey", 0);
            final NotUploadListAdapter adp2 = new NotUploadListAdapter(activity, dbHelper);
            adp2.loadData(new String[]{activity.account.getAccountNo(),
                    String.valueOf(activity.company.getCompanyID())});

            // With no not-uploaded rows there is no customer to show, so the method returns before
            // the adapter and listeners are set up.
            if (adp2.getCount() == 0) {
                TextView messageLabel = (TextView) activity.findViewById(R.id.global_textView2);
                messageLabel.setText(this.getResources().getString(R.string.takeorderMessage3));
                return;
            }
            // Falls back to row 0 and stores 0 when the saved position is -1 or past the end.
            // Example: a saved 5 with 3 rows uses row 0.
            if (lastSelectedQUNPosition != -1 && lastSelectedQUNPosition < adp2.getCount()) {
                customer = (ReportRecord) adp2.getItem(lastSelectedQUNPosition);
            } else {
                Editor editor = settings.edit();
                editor.putInt("QueryNotUploadFragment.LastSelectedPositionKey", 0);
                editor.commit();
                customer = (ReportRecord) adp2.getItem(0);
            }
            // A previous selection is restored only on this path; when a customer is passed in,
            // selectedPosition stays -1.
            selectedPosition = settings.getInt("CameraFTNFragment.LastSelectedLVPositionKey", -1);
        }

        Editor editor = settings.edit();
        // Each filter choice from the arguments is stored under a CameraFragment key only when
        // present, so the back listener can copy it back to the SubAddFragment keys. Unset values
        // leave older stored ones in place.
        int lastSelectedCategory = bundle.getInt("SubAddFragment.LastSelectedCategoryKey", -1);
        if (lastSelectedCategory != -1) {

            editor.putInt("CameraFragment.LastSelectedCategoryKey",
                    bundle.getInt("SubAddFragment.LastSelectedCategoryKey", -1));
        }
        // supplierNo 厂商是否选择

        int lastSelectedSupplier = bundle.getInt("SubAddFragment.LastSelectedSupplierKey", -1);
        if (lastSelectedSupplier != -1) {

            editor.putInt("CameraFragment.LastSelectedSupplierKey",
                    bundle.getInt("SubAddFragment.LastSelectedSupplierKey", -1));
        }

        // 搜索方式是否选择
        int lastSelectedSearch = bundle.getInt("SubAddFragment.LastSelectedSearchKey", -1);
        if (lastSelectedSearch != -1) {
            editor.putInt("CameraFragment.LastSelectedSearchKey",
                    bundle.getInt("SubAddFragment.LastSelectedSearchKey", -1));
        }

        // 查询条件
        String lastSelectedSearchValue = bundle.getString(
                "SubAddFragment.LastSelectedSearchValueKey", null);
        if (lastSelectedSearchValue != null) {
            editor.putString("CameraFragment.LastSelectedSearchValueKey",
                    bundle.getString("SubAddFragment.LastSelectedSearchValueKey", null));
        }

        // 状态
        String lastSelectedCacheOrAll = bundle.getString(
                "SubAddFragment.LastSelectedCacheOrAllKey", null);
        if (lastSelectedCacheOrAll != null) {
            editor.putString("CameraFragment.LastSelectedCacheOrAllKey",
                    bundle.getString("SubAddFragment.LastSelectedCacheOrAllKey", "1"));
        }
        int lastSelectedLVPosition = bundle.getInt(
                "SubDetailFragment.LastSelectedLVPositionKey", -1);
        if (lastSelectedLVPosition != -1) {
            // The detail position keeps its own key, read from the arguments and written to
            // preferences under the same name.
            editor.putInt("SubDetailFragment.LastSelectedLVPositionKey",
                    bundle.getInt("SubDetailFragment.LastSelectedLVPositionKey", -1));
        }
        // The SubAdd row position is kept in a field rather than preferences; the adapter query
        // and the back listener both use it.
        subAddPosition = bundle.getInt("SubAddFragment.LastSelectedLVPositionKey",
                -1);
        editor.commit();
        Log.d(logTag, "bundle.getInt(SubAddFragment.LAST_SELECTED_LVPOSITION_KEY)="
                + bundle.getInt("SubAddFragment.LastSelectedLVPositionKey"));
        Log.d(logTag, "bundle.getInt(SubDetailFragment.LAST_SELECTED_LVPOSITION_KEY)="
                + bundle.getInt("SubDetailFragment.LastSelectedLVPositionKey"));
        Log.d(logTag,
                "enter settings.getInt(SubAddFragment.LAST_SELECTED_LVPOSITION_KEY, -1)="
                        + settings.getInt("SubAddFragment.LastSelectedLVPositionKey", -1));

        itemNo = bundle.getString("CameraFragment.ItemNOBundleKey", null);
        customerNo = bundle.getString("CameraFragment.CustomerNOBundleKey",
                null);
        supplierNo = bundle.getString("CameraFragment.SuplNOBundleKey",
                null);

        TreeMap<String, String> param8 = getParameters(8);
        // Both a missing parameter set and a set without an "ID" entry give "xxx".
        fallbackId = (param8 == null) ? "xxx" : ((param8.get("ID") == null) ? "xxx" : param8
                .get("ID"));

        // No number at all means there is nothing to filter by, so the menu item 51 fragment is
        // shown with its bypass flag. This method still goes on to build this screen's list.
        if (itemNo == null && customerNo == null && supplierNo == null) {

            bypassQuery = true;
            BaseFragment fragment = FragmentFactory.newInstance(R.id.mainmenu_item51);
            fragment.getArguments().putBoolean(
                    "QueryNotUploadFragment.ByPassKey", true);
            activity.showFragment(fragment);
        }
        dateKey = activity.company.getDateFormat();

        TextView titleLabel = (TextView) rootView.findViewById(R.id.camera_ftn_textView0);

        titleLabel.setText(customer.getTitle() + " " + customer.getCode());
        adapter = new CameraFtnAdapter(activity, dbHelper);
        // The adapter is filtered by company id, the three numbers (any may be null) and the
        // SubAdd position as text, for example "-1" when none was passed.
        adapter.loadData(String.valueOf(activity.company.getCompanyID()), customerNo, itemNo, supplierNo,
                String.valueOf(subAddPosition));

        listView = ((ListView) rootView.findViewById(R.id.camera_ftn_listView1));
        listView.setAdapter(adapter);
        CameraFtnItemClickListener listener = new CameraFtnItemClickListener(
                this);

        listView.setOnItemClickListener(listener);

        startLabel = (TextView) rootView.findViewById(R.id.camera_ftn_textView3);
        startValue = (TextView) rootView.findViewById(R.id.camera_ftn_textView3a);
        endLabel = (TextView) rootView.findViewById(R.id.camera_ftn_textView4);
        endValue = (TextView) rootView.findViewById(R.id.camera_ftn_textView4a);
        noteLabel = (TextView) rootView.findViewById(R.id.camera_ftn_textView2);
        noteEdit = (EditText) rootView.findViewById(R.id.camera_ftn_editText1);
        ImageView captureButton = (ImageView) rootView.findViewById(R.id.camera_ftn_imageView1);

        captureButton.setOnClickListener(new CameraFtnCaptureClickListener(this));
        Log.d(logTag, "lastSelectedPosition=" + selectedPosition);
        // The detail area is hidden and cleared when nothing is selected or the stored position no
        // longer fits the list. Example: a saved 4 with only 3 rows hides it.
        if (selectedPosition == -1 || selectedPosition >= adapter.getCount()) {
            noteLabel.setVisibility(View.GONE);
            noteEdit.setVisibility(View.GONE);
            noteEdit.setText("");
            startLabel.setVisibility(View.GONE);
            startValue.setVisibility(View.GONE);
            startValue.setText("");
            endLabel.setVisibility(View.GONE);
            endValue.setVisibility(View.GONE);
            endValue.setText("");
        } else {
            // The restored row is marked selected, and memo and dates are shown only when
            // non-null, matching what an item click does.
            CameraItem item = (CameraItem) adapter.getItem(selectedPosition);
            item.setSelected(true);
            if (item.getMemo() != null) {
                noteLabel.setVisibility(View.VISIBLE);
                noteEdit.setVisibility(View.VISIBLE);
                noteEdit.setText(item.getMemo());
            } else {
                noteLabel.setVisibility(View.GONE);
                noteEdit.setVisibility(View.GONE);
                noteEdit.setText("");
            }
            if (item.getStartDate() != null) {
                startLabel.setVisibility(View.VISIBLE);
                startValue.setVisibility(View.VISIBLE);
                startValue.setText(DateUtils.formatDate(item.getStartDate(), dateKey));
            } else {
                startLabel.setVisibility(View.GONE);
                startValue.setVisibility(View.GONE);
                startValue.setText("");
            }
            if (item.getEndDate() != null) {
                endLabel.setVisibility(View.VISIBLE);
                endValue.setVisibility(View.VISIBLE);
                endValue.setText(DateUtils.formatDate(item.getEndDate(), dateKey));
            } else {
                endLabel.setVisibility(View.GONE);
                endValue.setVisibility(View.GONE);
                endValue.setText("");
            }
            // Redraws the list so the restored row appears selected.
            adapter.notifyDataSetChanged();
        }
        ImageView backButton = (ImageView) rootView.findViewById(R.id.camera_ftn_imageView2);

        backButton.setOnClickListener(new CameraFtnBackClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(logTag, "CameraHEBFragment onStart called!");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "onStop called!");
        SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
        Editor editor = settings.edit();
        // Both the position and the item id are saved only when something is selected. Starting
        // the camera normally stops this fragment, so the id is saved before onActivityResult
        // reads it.
        if (selectedPosition != -1) {
            editor.putInt("CameraFTNFragment.LastSelectedLVPositionKey",
                    selectedPosition);
            // The item id is read only while the position is in range, so a stale position stores
            // no id.
            if (selectedPosition < adapter.getCount()) {
                CameraItem item = (CameraItem) adapter.getItem(selectedPosition);
                editor.putInt("CameraFTNFragment.LastSelectedProjectKey",
                        item.getItemId());
            }
        }
        editor.commit();
    }

    /**
     * Starts the camera app writing to a new file and records the photo name under the customer
     * code. If the file cannot be created, the camera is not started.
     */
    final void takePicture(int requestCode) {
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create a file to save the image
        File output;
        try {
            // Throws IOException when the marker file cannot be created; the catch below then
            // skips the camera.
            output = createPhotoFile();
            Log.d(logTag, "pic file=" + output.getAbsolutePath());
            // The camera app writes the full-size image to this file instead of returning it in
            // the result intent.
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
            SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
            Date now = new Date();
            String photoName = FileUtils.buildCaptureId(now, activity.account.getAccountNo());
            FileUtils.saveCapture(customer.getCode(), photoName, settings);
        } catch (IOException e) {

            Log.e(logTag, "cannot create photo file", e);
            return;
        }
        // The capture listener passes 1, the only code that onActivityResult acts on.
        startActivityForResult(intent1, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // check which request we're responding to
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed captures leave the list and selection unchanged.
        if (requestCode == 1) {
            // make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
                // This is the item id saved in onStop just before the camera took over.
                int selectedProjectId = settings.getInt(
                        "CameraFTNFragment.LastSelectedProjectKey", -1);

                // The list is reloaded with the same filters so it reflects the new capture.
                adapter.loadData(String.valueOf(activity.company.getCompanyID()), customerNo, itemNo,
                        supplierNo, String.valueOf(subAddPosition));
                if (selectedProjectId != -1) {
                    // The search is by item id rather than position because the reloaded rows may
                    // be in another order. The first match wins; with no match, selectedPosition
                    // keeps its old value.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        CameraItem item = (CameraItem) adapter.getItem(i);
                        if (item.getItemId() == selectedProjectId) {
                            item.setSelected(true);
                            selectedPosition = i;
                            Log.d(logTag, "start scrolling...");
                            listView.smoothScrollToPosition(selectedPosition);
                            Log.d(logTag, "end scrolling...");
                            selectedItem = item;
                            break;
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Ensures <storage><DisplayDir2><company id>/<date>/ exists and returns a file in it named
     * customer-supplier-item-account-timestamp.jpg, with "x" for each missing number. Example:
     * customer A01, no supplier, item B-2 and account 7 give A01-x-B_2-7-<timestamp>.jpg.
     */
    private File createPhotoFile()
            throws IOException {

        // This date names the day directory; a second call further down supplies the file
        // timestamp.
        Date now = MainMenuActivity.getCurrentDate();

        Map<String, File> storageMap = StorageRegistry.getStorageDirectories();
        // The external SD card entry may be missing, which leaves dir null.
        File dir = storageMap.get("externalSdCard");

        Log.d(logTag, "externalSdCard=" + dir);
        StringBuffer buffer = new StringBuffer();
        // StringBuffer appends a null dir as the text "null"; this path is only logged, and the
        // fallback below replaces it.
        buffer.append(dir);

        buffer.append(activity.getString(R.string.DisplayDir2));
        buffer.append(activity.company.getCompanyID());
        buffer.append("/");
        buffer.append(DateUtils.DateFileFormat.format(now));
        File dateDir = new File(buffer.toString());
        Log.d(logTag, "dir.exists()=" + dateDir.exists());
        // no external SD card: fall back to the primary external storage
        if (dir == null) {
            buffer = new StringBuffer();
            buffer.append(Environment.getExternalStorageDirectory());
            buffer.append(activity.getString(R.string.DisplayDir2));
            buffer.append(activity.company.getCompanyID());
            buffer.append("/");
            buffer.append(DateUtils.DateFileFormat.format(now));
        }
        Log.d(logTag, "dir=" + buffer);
        // The chain is <storage><DisplayDir2><company id>/<date>. mkdirs creates every missing
        // level, for example the company directory on the first photo of a company.
        File file = new File(buffer.toString());

        if (!file.exists()) {
            file.mkdirs();
        }

        Date nameFormattedDate = MainMenuActivity.getCurrentDate();
        StringBuffer nameBuffer = new StringBuffer();
        if (customerNo == null) {
            nameBuffer.append("x");
        } else {
            // The regex removes / * : ? " < > | from the number so it cannot break the path.
            String filename = customerNo.replaceAll("[\\/*:?\"<>|]", "");
            nameBuffer.append(filename);
        }

        nameBuffer.append("-");

        if (supplierNo == null) {
            nameBuffer.append("x");
        } else if (supplierNo.equals("---")) {
            nameBuffer.append(fallbackId);
        } else {
            String suppliernoName = supplierNo.replaceAll("[\\/*:?\"<>|]", "");
            nameBuffer.append(suppliernoName);
        }

        nameBuffer.append("-");

        if (itemNo == null) {
            nameBuffer.append("x");
        } else {

            // Unlike the customer and supplier numbers, the item number also has its hyphens
            // turned into underscores; "B-2" becomes "B_2".
            String itementName = itemNo.replaceAll("[\\/*:?\"<>|]", "").replaceAll("-", "_");
            nameBuffer.append(itementName);
        }

        nameBuffer.append("-");

        nameBuffer.append(activity.account.getAccountNo());

        nameBuffer.append("-");
        // The timestamp is the last field, after the account number, which is appended without
        // stripping.
        nameBuffer.append(DateUtils.TimestampFormatter.format(nameFormattedDate));

        if (selectedItem != null) {

            // marker file carrying the selected item's directory names
            StringBuffer buffer2 = new StringBuffer(nameBuffer);

            // The marker name is the photo's base name plus ".&dirName1=…", with dirName2 and
            // dirName3 added only when non-null. Example: base.&dirName1=A&dirName2=B.
            buffer2.append(".").append("&dirName1=").append(selectedItem.getDirName1());
            if (selectedItem.getDirName2() != null) {
                buffer2.append("&dirName2=").append(selectedItem.getDirName2());
            }
            if (selectedItem.getDirName3() != null) {
                buffer2.append("&dirName3=").append(selectedItem.getDirName3());
            }
            File iden = new File(buffer.toString(), buffer2.toString());
            // An empty marker file is created beside the future photo; its IOException propagates
            // to takePicture.
            iden.createNewFile();
        }
        nameBuffer.append(".jpg");
        Log.d(logTag, "FileName=" + nameBuffer);
        // Only the File object is returned here; the file itself is written later by the camera
        // app.
        return new File(buffer.toString(), nameBuffer.toString());
    }

    

}
