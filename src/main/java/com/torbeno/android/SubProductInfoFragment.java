/*
 * Shows product details for the order line currently selected in the TakeOrderFragment that
 * occupies main_frameLayout1, or a nodata layout when there is no such fragment or line.
 * onCreateView copies the item number and ID from that fragment, and onActivityCreated then runs
 * loadProductInfo only when an item number was found. loadProductInfo reads the product, its
 * per-unit prices, its price grades, its remark and any matching promotion from dbHelper. It also
 * stores product, the view fields, gradeDescMap, phraseList and adapter, which onClick reuses when
 * a unit view is tapped to reload that unit's values. onStart and onStop lock and unlock the main
 * fragment's input while a customer is chosen and no product is selected.
 */
package com.torbeno.android;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.DateUtils;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.PrdtPrice;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.Promotion;
import com.torbeno.android.view.CodeName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 商品資料
 */
public class SubProductInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Protected so SaleCostClickListener logs under the same tag.
     */
    protected static final String TAG = SubProductInfoFragment.class.getName();
    /**
     * Product row loaded in loadProductInfo; onClick reads its unit names and ratios from it, so
     * it must be set before any unit view can be tapped.
     */
    private Products product;
    private TextView unitView;
    private TextView suggestPriceView;
    private TextView salePriceView;
    private TextView lowestPriceView;
    private TextView priceView;
    private TextView barCodeView;
    private TextView unit1View;
    private TextView unit2View;
    private TextView unit3View;
    private TextView saleCostView;
    private View rootView;
    private TextView cashLowestPriceView;
    private TextView buyPriceView;
    private TakeOrderFragment mainFragment;
    /**
     * Item number copied from the main fragment in onCreateView; it stays null on every nodata
     * path, and onActivityCreated then skips loading.
     */
    private String key;
    private int itemId;

    /**
     * Wraps phraseList; created once in loadProductInfo and notified in onClick after that list is
     * rebuilt in place.
     */
    ArrayAdapter adapter;

    private Spinner gradeSpinner;

    /**
     * CodeName entries for gradeSpinner, one per PrdtPrice row of the current unit, plus a hint
     * row at index 0 when the customer's grade has no price for that unit.
     */
    private ArrayList phraseList = new ArrayList();

    /**
     * Grade code to description, read from parameter type 3 in loadProductInfo and reused by
     * onClick to label spinner entries.
     */
    TreeMap gradeDescMap;

    /**
     * 業代成本
     */
    double saleCost;

    /**
     * Stores the index under the "index" argument key; this class never reads it back.
     */
    public static BaseFragment newInstance33(int index) {
        Log.v(TAG, "in SubProductInfoFragment newInstance(" + index + ")");
        SubProductInfoFragment f = new SubProductInfoFragment();

        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Only a TakeOrderFragment in main_frameLayout1 supplies a current order line; any other
        // fragment there leads to the toast and the nodata layout.
        Fragment currentFragment = getFragmentManager().findFragmentById(
                R.id.main_frameLayout1);
        if (currentFragment instanceof TakeOrderFragment) {
            mainFragment = (TakeOrderFragment) currentFragment;

            // This path returns nodata without a toast and before key is assigned, so key stays
            // null and onActivityCreated loads nothing.
            if (mainFragment.rootView == null) {
                return inflater.inflate(R.layout.nodata, container, false);
            }

            key = mainFragment.currentItemNo;
            itemId = mainFragment.currentItemID;

            if (key == null) {
                // 沒有批貨單身就不能用
                Toast.makeText(
                        activity,
                        getResources().getString(R.string.takeorderMessage2),
                        Toast.LENGTH_LONG).show();
                rootView = inflater.inflate(R.layout.nodata, container, false);
                return rootView;
            }

            mainFragment.clearNumInputs();

            rootView = inflater.inflate(R.layout.sub_productinfo, container,
                    false);
        } else {
            Toast.makeText(activity,
                    getResources().getString(R.string.takeorderMessage2),
                    Toast.LENGTH_LONG).show();
            rootView = inflater.inflate(R.layout.nodata, container, false);
            return rootView;
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated start!");

        // key is non-null only when onCreateView inflated sub_productinfo, so every view that
        // loadProductInfo looks up exists in rootView.
        if (key != null) {
            loadProductInfo();
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop start!");
        super.onStop();
        // Unlocks under the same condition onStart uses to lock: a customer is set and no product
        // is selected.
        if (mainFragment != null && mainFragment.customer != null && mainFragment.selectedProduct == null) {
            mainFragment.setInputLocked(false);
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart start!");
        super.onStart();
        // Input on the main fragment is locked while this view is visible, but only when a
        // customer is set and no product is selected yet.
        if (mainFragment != null && mainFragment.customer != null && mainFragment.selectedProduct == null) {
            mainFragment.setInputLocked(true);
        }
    }

    /**
     * 商品資料入口
     */
    private void loadProductInfo() {
        unitView = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView7);
        suggestPriceView = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView9);
        saleCostView = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView9a);

        // Without the flag, the sale-cost view keeps its layout visibility and gets no listener.
        if (activity.showSaleCost) {
            saleCostView.setVisibility(View.VISIBLE);
            saleCostView.setOnClickListener(new SaleCostClickListener(this));
        }

        salePriceView = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView11);
        lowestPriceView = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView13);
        priceView = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView15);

        barCodeView = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView17);
        cashLowestPriceView = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView17a);

        buyPriceView = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView15a);
        TextView buyPriceCaptionView = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView14a);

        if (activity.showBuyPrice) {
            buyPriceCaptionView.setText("進價:");
        }

        // The product is looked up by company and itemId; a negative getRid() below skips all
        // unit, price, grade and spinner setup.
        product = new Products();
        product.setCompanyID(activity.company.getCompanyID());
        product.setItemID(itemId);
        product.findByKey(dbHelper);

        // The query unit starts as unit 1 and is replaced by unit 2 or 3 when that unit equals
        // getUnit4(). For example, with units A, B, C and unit4 B, the queries use B and ratio2.
        // Unit 3 is checked last, so it wins if several units match.
        String firstQueryUnit = product.getUnit1();
        double firstQueryRatio = product.getRatio1();

        if (product.getRid() >= 0) {
            TextView itemNoView = (TextView) rootView
                    .findViewById(R.id.sub_productinfo_textView2);
            if (itemNoView != null) {
                itemNoView.setText(product.getItemNO());
            }

            unit1View = (TextView) rootView
                    .findViewById(R.id.sub_productinfo_textView4);
            // Brackets mark the unit equal to unit4; onClick later moves the brackets to whichever
            // unit is tapped.
            if (product.getUnit4().equals(product.getUnit1())) {
                unit1View.setText("[" + product.getUnit1() + "]");
            } else {
                unit1View.setText(product.getUnit1());
            }
            unit1View.setOnClickListener(this);

            unit2View = (TextView) rootView
                    .findViewById(R.id.sub_productinfo_textView5);
            unit3View = (TextView) rootView
                    .findViewById(R.id.sub_productinfo_textView18);
            // Units 2 and 3 get text and a click listener only when they are non-blank; a blank
            // unit stays unclickable and keeps its layout text.
            if (product.getUnit2() != null
                    && DateUtils.isEmpty(product.getUnit2().trim()) == false) {
                if (product.getUnit4().equals(product.getUnit2())) {
                    unit2View.setText("[" + product.getUnit2() + "]");

                    firstQueryUnit = product.getUnit2();
                    firstQueryRatio = product.getRatio2();
                } else {
                    unit2View.setText(product.getUnit2());
                }
                unit2View.setOnClickListener(this);
            }
            if (product.getUnit3() != null
                    && DateUtils.isEmpty(product.getUnit3().trim()) == false) {
                if (product.getUnit4().equals(product.getUnit3())) {
                    unit3View.setText("[" + product.getUnit3() + "]");

                    firstQueryUnit = product.getUnit3();
                    firstQueryRatio = product.getRatio3();
                } else {
                    unit3View.setText(product.getUnit3());
                }
                unit3View.setOnClickListener(this);
            }
            // Prices, cost and barcode come from the PrdtUnits row for the chosen unit. If that
            // row is absent, these views keep their layout text and saleCost keeps its prior
            // value, 0 on first load.
            PrdtUnits omPU = new PrdtUnits();
            omPU.setCompanyID(activity.company.getCompanyID());
            omPU.setItemID(itemId);
            omPU.setUnit(firstQueryUnit);
            omPU.findByKey(dbHelper);
            if (omPU.getRid() >= 0) {
                // A ratio above 1 is appended, e.g. unit B with ratio 12 shows "B(12.0" plus the
                // message resource and ")". firstQueryRatio is a double, so it prints with a
                // decimal.
                if (firstQueryRatio > 1) {
                    unitView.setText(firstQueryUnit
                            + "("
                            + firstQueryRatio
                            + getResources().getString(
                            R.string.subproductinfoMessage2) + ")");
                } else {
                    unitView.setText(firstQueryUnit);
                }

                // A zero price leaves its field untouched instead of showing 0; the cash lowest
                // price below is written even when it is zero.
                if (omPU.getSuggestPrice() != 0) {
                    suggestPriceView
                            .setText(String.valueOf(omPU.getSuggestPrice()));
                }
                if (omPU.getSalePrice() != 0) {
                    salePriceView.setText(String.valueOf(omPU.getSalePrice()));
                }
                if (omPU.getLowestSPrice() != 0) {
                    lowestPriceView
                            .setText(String.valueOf(omPU.getLowestSPrice()));
                }
                cashLowestPriceView.setText(String.valueOf(omPU
                        .getLowestCPrice()));
                saleCost = omPU.getSaleCost();
                if (omPU.getBarCode() != null) {
                    barCodeView.setText(omPU.getBarCode());
                } else {
                    barCodeView.setText(getResources().getString(
                            R.string.subproductinfoMessage1));
                }
                // The buy price is shown only when the activity allows it and the value is
                // non-null.
                if (activity.showBuyPrice && omPU.getBuyPrice() != null) {
                    buyPriceView
                            .setText(String.valueOf(omPU.getBuyPrice()));
                }
            }

            // 從代號檔中選取物件
            gradeDescMap = getParameters(3);

            // 價格
            PrdtPrice omPP = new PrdtPrice();
            omPP.setCompanyID(activity.company.getCompanyID());
            omPP.setItemID(itemId);
            omPP.setUnit(firstQueryUnit);
            // One spinner entry per price grade stored for this unit, labelled grade description,
            // then the resource text, then the standard price.
            List<PrdtPrice> dataListPG = omPP.findByUnit(dbHelper);
            for (PrdtPrice omPPtmp : dataListPG) {
                CodeName grade = new CodeName();
                grade.setCode(omPPtmp.getGrade());
                grade.setName((String) gradeDescMap.get(omPPtmp.getGrade())
                        + getResources().getString(
                        R.string.subproductinfoTextView8)
                        + omPPtmp.getStdPrice());

                // The discount rate is appended after a full-width space only when activity.isXIJ
                // is set and the rate is non-zero.
                if (activity.isXIJ && omPPtmp.getDiscRate() != 0) {
                    grade.setName(grade.getName() + "　"
                            + getResources().getString(R.string.subproductinfoTextView21)
                            + String.valueOf(omPPtmp.getDiscRate()));
                }
                Log.d(TAG, "isXIJ=" + activity.isXIJ + ",DiscRate=" + omPPtmp.getDiscRate() + ",PhraseDESC=" + grade.getName());
                Log.d(TAG, "LowestSPrice=" + omPPtmp.getLowestSPrice() + ",LowestCPrice=" + omPPtmp.getLowestCPrice());

                phraseList.add(grade);
            }

            gradeSpinner = (Spinner) rootView
                    .findViewById(R.id.sub_productinfo_spinner1);
            // The adapter is created here but attached only in the branches below; when the
            // spinner is hidden, it has no adapter until onClick sets one.
            adapter = new ArrayAdapter(activity, R.layout.subaddquerykind, phraseList);

            // The customer's getExtra() serves as its price grade; findByKey on the same omPP
            // checks whether this unit has a price row for that grade.
            omPP.setGrade(mainFragment.customer.getExtra());
            omPP.findByKey(dbHelper);
            if (omPP.getRid() >= 0) {
                Log.d(TAG, "PrdtPrice found with grade="
                        + mainFragment.customer.getExtra());
                gradeSpinner.setAdapter(adapter);

                if (gradeDescMap.get(omPP.getGrade()) != null) {
                    Log.d(TAG,
                            "Phrase desc="
                                    + (String) gradeDescMap
                                    .get(omPP.getGrade()));
                }

                // 選取客戶價格等級,找不到時選第一筆
                int j = 0;
                // Linear search for the customer's grade code, compared as text through
                // String.valueOf; if it is not found, j ends at getCount() and falls back to the
                // first entry.
                for (; j < gradeSpinner.getCount(); j++) {
                    if (((CodeName) gradeSpinner.getItemAtPosition(j)).getCode().equals(String.valueOf(omPP.getGrade()))) {
                        break;
                    }
                }
                if (j >= gradeSpinner.getCount()) {
                    j = 0;
                }
                gradeSpinner.setSelection(j);
            } else {
                // When prices exist but none for the customer's grade, a hint row with an empty
                // code is inserted first, shifting the real grades to index 1 onward, so the
                // spinner opens on the hint.
                if (phraseList.size() > 0) {
                    // 沒有對應的價格等級時加入提示資料列
                    CodeName grade = new CodeName();
                    grade.setCode("");
                    grade.setName(getResources().getString(
                            R.string.subproductinfoMessage3));
                    phraseList.add(0, grade);

                    // 把資料放入SPINNER中
                    gradeSpinner.setAdapter(adapter);
                } else {
                    // 如果沒有任何資料時，則隱藏選單
                    gradeSpinner.setVisibility(View.GONE);
                }
            }
        }
        // This runs whether or not the product was found. When buy prices are hidden, buyPriceView
        // shows the unit weight and weight unit joined with no space, and only when the weight is
        // non-zero.
        if (!activity.showBuyPrice && product.getPrdtUnitWeight() != 0) {
            buyPriceView.setText(product.getPrdtUnitWeight() + product.getWeightUnit());
        }


        // 代號檔類型為SHD時顯示備註
        TreeMap rMap = getParameters(8);
        // Parameter type 8 is read as a map; the remark caption and text become visible only when
        // its "ID" entry equals SHD.
        if (rMap != null) {
            if (rMap.get("ID") != null && rMap.get("ID").equals("SHD")) {
                ((TextView) rootView.findViewById(R.id.sub_productinfo_textView26)).setVisibility(View.VISIBLE);
                TextView tv = (TextView) rootView.findViewById(R.id.sub_productinfo_textView27);
                tv.setVisibility(View.VISIBLE);
                if (product.getRemark() == null) {
                    tv.setText("");
                } else {
                    try {
                        // Copies remark lines up to the first line that both starts and ends with
                        // '='. For example, "a\nb\n===\nc" shows "a\nb\n". Each kept line gets a
                        // trailing newline, and a remark with no such line is shown whole.
                        BufferedReader mBufReader = new BufferedReader(new StringReader(product.getRemark()));
                        StringBuffer strBuf = new StringBuffer();

                        // 讀到以"="開頭且結尾的分隔行為止
                        String strLine = mBufReader.readLine();
                        while (null != strLine && !(strLine.startsWith("=") && strLine.endsWith("="))) {
                            strBuf.append(strLine).append("\n");
                            strLine = mBufReader.readLine();
                        }
                        tv.setText(strBuf.toString());
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }


        TextView tolnilTV = (TextView) rootView
                .findViewById(R.id.sub_productinfo_textView21);
        LinearLayout rLinLayColor1 = (LinearLayout) rootView
                .findViewById(R.id.sub_productinfo_linearLayout8);
        LinearLayout rLinLayColor2 = (LinearLayout) rootView
                .findViewById(R.id.sub_productinfo_linearLayout9);
        LinearLayout rLinLayColor3 = (LinearLayout) rootView
                .findViewById(R.id.sub_productinfo_linearLayout10);

        // The Customers row keyed by the main customer's getPriority() supplies the group price
        // grade for the promotion lookup.
        Customers omC = new Customers();
        omC.setCompanyID(activity.company.getCompanyID());
        omC.setUserNO(activity.account.getAccountNo());
        omC.setCustomerID(mainFragment.customer.getPriority());
        omC.findByKey(dbHelper);
        // The promotion is matched on the item, getStatus() as customer ID, getExtra() as price
        // grade, the group price grade and getPriority() as promote group. A getRid() of 0 or more
        // makes the promotion rows visible.
        Promotion omP55 = new Promotion();
        omP55.setCompanyID(activity.company.getCompanyID());
        omP55.setItemID(itemId);
        omP55.setCustID(mainFragment.customer.getStatus());
        omP55.setPriceGrade(mainFragment.customer.getExtra());
        omP55.setGroupPriceGrade(omC.getPriceGrade());
        omP55.setPromoteGroupID(mainFragment.customer.getPriority());
        Log.d(TAG, "omP.getClassify()=" + product.getClassify());
        omP55.getPromotionByRule(dbHelper);

        if (omP55.getRid() >= 0) {
            tolnilTV.setVisibility(View.VISIBLE);
            rLinLayColor1.setVisibility(View.VISIBLE);
            rLinLayColor2.setVisibility(View.VISIBLE);
            rLinLayColor3.setVisibility(View.VISIBLE);
            TextView isSalePeriodTV = (TextView) rootView
                    .findViewById(R.id.sub_productinfo_textView20);
            TextView terms = (TextView) rootView
                    .findViewById(R.id.sub_productinfo_textView23);
            // 變更為優惠單價
            TextView priceCTV = (TextView) rootView
                    .findViewById(R.id.sub_productinfo_textView25);
            // The period text is built in two steps: a from-part replaces the text when DateFrom
            // is set, then a to-part is appended to whatever the view already holds.
            if (omP55.getDateFrom() != null) {
                isSalePeriodTV
                        .setText(getResources().getString(
                                R.string.subproductinfoTextView13)
                                + DateUtils.formatDate(omP55.getDateFrom(),
                                activity.company.getDateFormat())
                                + getResources().getString(
                                R.string.subproductinfoTextView14));
            }
            if (omP55.getDateTo() != null) {
                isSalePeriodTV.setText(isSalePeriodTV.getText()
                        + getResources().getString(R.string.subproductinfoTextView15)
                        + DateUtils.formatDate(omP55.getDateTo(),
                        activity.company.getDateFormat())
                        + getResources().getString(
                        R.string.subproductinfoTextView16));
            }
            terms.setText(omP55.getPromoteTerms());

            // 變更為優惠單價的TextView
            TextView priceTV1428 = (TextView) rootView
                    .findViewById(R.id.sub_productinfo_textView24);
            // The promotional price is shown as price/unit, e.g. "90/B". Without a price, the
            // caption becomes INVISIBLE, keeping its space, and priceCTV keeps its existing text.
            if (omP55.getStdPrice() != null) {
                priceTV1428.setVisibility(View.VISIBLE);
                priceCTV.setText(omP55.getStdPrice() + "/"
                        + omP55.getUnit());
            } else {
                priceTV1428.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 點選單位欄時,取出對應的單位資訊
     */
    @Override
    public void onClick(View v) {
        // Only the unit views get this listener. Unit, price and barcode fields are cleared first,
        // so a unit without a PrdtUnits row shows them empty instead of the previous unit's
        // values.
        clearViews();
        String unit = ((TextView) v).getText().toString();
        Log.d(TAG, unit + " clicked!");
        PrdtUnits omPU = new PrdtUnits();
        omPU.setCompanyID(activity.company.getCompanyID());
        omPU.setItemID(itemId);

        // Each of the three unit views is compared by id: the tapped one is bracketed and becomes
        // the query unit, and the others are reset to plain names.
        if (v.getId() == unit1View.getId()) {
            unit1View.setText("[" + product.getUnit1() + "]");
            omPU.setUnit(product.getUnit1());
        } else {
            unit1View.setText(product.getUnit1());
        }

        if (v.getId() == unit2View.getId()) {
            unit2View.setText("[" + product.getUnit2() + "]");
            omPU.setUnit(product.getUnit2());
        } else {
            unit2View.setText(product.getUnit2());
        }

        if (v.getId() == unit3View.getId()) {
            unit3View.setText("[" + product.getUnit3() + "]");
            omPU.setUnit(product.getUnit3());
        } else {
            unit3View.setText(product.getUnit3());
        }

        // If no PrdtUnits row exists for the tapped unit, the cleared fields stay empty and the
        // spinner keeps the previous unit's grades.
        omPU.findByKey(dbHelper);
        if (omPU.getRid() >= 0) {
            // The ratio shown is taken from the product by matching the unit name; unit 1 is
            // tested first, so duplicate names resolve to the earlier unit.
            if (omPU.getUnit().equals(product.getUnit1())) {
                if (product.getRatio1() > 1) {
                    unitView.setText(omPU.getUnit() + "("
                            + product.getRatio1() + getResources().getString(R.string.subproductinfoMessage2) + ")");
                } else {
                    unitView.setText(omPU.getUnit());
                }
            } else if (omPU.getUnit().equals(product.getUnit2())) {
                if (product.getRatio2() > 1) {
                    unitView.setText(omPU.getUnit() + "("
                            + product.getRatio2() + getResources().getString(R.string.subproductinfoMessage2) + ")");
                } else {
                    unitView.setText(omPU.getUnit());
                }
            } else if (omPU.getUnit().equals(product.getUnit3())) {
                if (product.getRatio3() > 1) {
                    unitView.setText(omPU.getUnit() + "("
                            + product.getRatio3() + getResources().getString(R.string.subproductinfoMessage2) + ")");
                } else {
                    unitView.setText(omPU.getUnit());
                }
            }

            if (omPU.getSuggestPrice() != 0) {
                suggestPriceView.setText(String.valueOf(omPU.getSuggestPrice()));
            }
            if (omPU.getSalePrice() != 0) {
                salePriceView.setText(String.valueOf(omPU.getSalePrice()));
            }
            if (omPU.getLowestSPrice() != 0) {
                lowestPriceView.setText(String.valueOf(omPU.getLowestSPrice()));
            }
            cashLowestPriceView
                    .setText(String.valueOf(omPU.getLowestCPrice()));
            // saleCost is replaced for the tapped unit, so the sale-cost dialog then reports that
            // unit's cost.
            saleCost = omPU.getSaleCost();
            if (activity.showBuyPrice && omPU.getBuyPrice() != null) {
                buyPriceView.setText(String.valueOf(omPU.getBuyPrice()));
            }

            // 更新PrdtPrice
            phraseList.clear();
            // phraseList was just cleared and is refilled with this unit's grades using
            // gradeDescMap from loadProductInfo. The adapter wraps the same list, so notifying it
            // is enough.
            PrdtPrice omPP = new PrdtPrice();
            omPP.setCompanyID(activity.company.getCompanyID());
            omPP.setItemID(itemId);
            omPP.setUnit(omPU.getUnit());
            List<PrdtPrice> dataListPG = omPP.findByUnit(dbHelper);
            for (PrdtPrice omPPtmp : dataListPG) {
                CodeName grade = new CodeName();
                grade.setCode(omPPtmp.getGrade());
                grade.setName((String) gradeDescMap.get(omPPtmp.getGrade())
                        + getResources().getString(
                        R.string.subproductinfoTextView8)
                        + omPPtmp.getStdPrice());

                if (activity.isXIJ && omPPtmp.getDiscRate() != 0) {
                    grade.setName(grade.getName() + "　"
                            + getResources().getString(R.string.subproductinfoTextView21)
                            + String.valueOf(omPPtmp.getDiscRate()));
                }
                Log.d(TAG, "isXIJ=" + activity.isXIJ + ",DiscRate=" + omPPtmp.getDiscRate() + ",PhraseDESC=" + grade.getName());
                Log.d(TAG, "LowestSPrice=" + omPPtmp.getLowestSPrice() + ",LowestCPrice=" + omPPtmp.getLowestCPrice());

                phraseList.add(grade);
            }

            adapter.notifyDataSetChanged();

            omPP.setGrade(mainFragment.customer.getExtra());
            omPP.findByKey(dbHelper);

            Log.d(TAG, "zzzzzzz omPU.getUnit()=" + omPU.getUnit());
            Log.d(TAG, "zzzzzzz viewQNU.getPriceGrade()="
                    + mainFragment.customer.getExtra());
            Log.d(TAG, "zzzzzzz omPP.getRid()=" + omPP.getRid());

            if (omPP.getRid() >= 0) {
                Log.d(TAG, "PrdtPrice found with grade="
                        + mainFragment.customer.getExtra());
                gradeSpinner.setAdapter(adapter);
                // Unlike loadProductInfo, both filled branches set the spinner VISIBLE again,
                // undoing a GONE left by an earlier unit that had no prices.
                gradeSpinner.setVisibility(View.VISIBLE);
                // Parameter type 3 is re-read here, but only for the log line below; labels still
                // use gradeDescMap.
                TreeMap gradePhraseTreeMap = getParameters(3);
                if (gradePhraseTreeMap.get(omPP.getGrade()) != null) {
                    Log.d(TAG,
                            "Phrase desc="
                                    + (String) gradePhraseTreeMap.get(omPP
                                    .getGrade()));
                }

                // 選取客戶價格等級,找不到時選第一筆
                int i = 0;
                for (; i < gradeSpinner.getCount(); i++) {
                    if (((CodeName) gradeSpinner.getItemAtPosition(i)).getCode().equals(String.valueOf(omPP.getGrade()))) {
                        break;
                    }
                }
                if (i >= gradeSpinner.getCount()) {
                    i = 0;
                }
                gradeSpinner.setSelection(i);
            } else {
                if (phraseList.size() > 0) {
                    // 沒有對應的價格等級時加入提示資料列
                    CodeName grade = new CodeName();
                    grade.setCode("");
                    grade.setName(getResources().getString(
                            R.string.subproductinfoMessage3));
                    phraseList.add(0, grade);
                    gradeSpinner.setAdapter(adapter);
                    gradeSpinner.setVisibility(View.VISIBLE);
                } else {
                    // 如果沒有任何資料時，則隱藏選單
                    gradeSpinner.setVisibility(View.GONE);
                }
            }

            if (omPU.getBarCode() != null) {
                barCodeView.setText(omPU.getBarCode());
            } else {
                barCodeView.setText(getResources().getString(
                        R.string.subproductinfoMessage1));
            }
        }
    }

    /**
     * 清空单位、价格与条码栏位
     */
    private void clearViews() {
        // Resets only unit, price and barcode fields; cash lowest price, buy price and saleCost
        // are left for onClick to overwrite.
        unitView.setText("");
        suggestPriceView.setText("");
        salePriceView.setText("");
        lowestPriceView.setText("");
        priceView.setText("");
        barCodeView.setText("");
    }
}
