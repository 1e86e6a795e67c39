/*
 * Validates the orders checked in the upload list and starts a background service to upload them.
 * Each checked row's order is loaded by serial ID. An order holding a detail line whose nine
 * quantities sum to zero stops the click with an alert naming the customer and product. When the
 * activity requires upload checks, an OrderFragment built for the order can also stop the click by
 * showing itself. Orders that pass add their serial ID and name to comma-separated lists, which go
 * to the chosen service with site and account data while the screen's controls are disabled.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torbeno.android.om.Customers;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.Products;

import java.util.List;

class OrderUploadClickListener implements View.OnClickListener {
	final OrderUploadFragment fragment;

	OrderUploadClickListener(OrderUploadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// isUploading is set only after the service is started. While it is true, a click shows a
		// message and starts nothing.
		if (fragment.isUploading) {
			Toast.makeText(fragment.getActivity(),
					fragment.getResources().getString(R.string.Message19),
					Toast.LENGTH_SHORT).show();
		} else {
			// buffer collects serial IDs and sb2 collects row names, each followed by a comma, in
			// the same order. For example, rows with serial IDs 12 and 15 leave buffer as
			// "12,15,".
			StringBuffer buffer = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();

			// The SparseBooleanArray returns false for positions that were never checked, so every
			// index below getCount can be tested safely.
			SparseBooleanArray checked = fragment.listView
					.getCheckedItemPositions();
			// Row index i also indexes fragment.items, so items must stay aligned with the list's
			// rows.
			for (int i = 0; i < fragment.listView.getCount(); i++) {
				if (checked.get(i)) {
					Log.d(OrderUploadFragment.TAG,
							"selected customer:"
									+ fragment.listView.getItemAtPosition(i));

					Orders omCurrentOrders = new Orders();
					omCurrentOrders
							.setSerialID(fragment.items[i]
									.getSerialId());
					omCurrentOrders.queryBySerialID(OrderUploadFragment.dbHelper);
					// A negative rid means no order matched the serial ID. The zero-quantity test
					// is then skipped, but the row can still pass the checks below and be queued.
					if (omCurrentOrders.getRid() >= 0) {

						// 查看該筆訂單內是否有數量為零的訂貨明細
						OrderDetail omOrderDetail = new OrderDetail();
						omOrderDetail.setTabletSerialNO(omCurrentOrders
								.getTabletSerialNO());
						omOrderDetail.setOrderID(omCurrentOrders
								.getOrderID());
						omOrderDetail.setCompanyID(omCurrentOrders
								.getCompanyID());

						List<OrderDetail> details = omOrderDetail
								.getOrderDetailByOrdersKey(OrderUploadFragment.dbHelper);
						OrderDetail emptyDetail = null;
						for (OrderDetail detail : details) {
							// A detail counts as empty when its nine quantity fields add up to
							// zero. The first such detail found ends the scan.
							if (detail.getQTY11()
									+ detail.getQTY12()
									+ detail.getQTY13()
									+ (detail.getQTY21()
									+ detail.getQTY22()
									+ detail.getQTY23())
									+ (detail.getQTY31()
									+ detail.getQTY32()
									+ detail.getQTY33()) == 0) {
								emptyDetail = detail;
								break;
							}
						}

						// One empty detail aborts the whole click and nothing is uploaded,
						// including rows already appended to the buffers, because the method
						// returns before the service starts.
						if (emptyDetail != null) {
							// 表示該筆訂單內數量為零的訂貨明細
							Log.d(OrderUploadFragment.TAG,
									"quantity not set!");

							Customers omC = new Customers();
							omC.setUserNO(omCurrentOrders
									.getUserNO());
							omC.setCompanyID(omCurrentOrders
									.getCompanyID());
							omC.setCustomerID(omCurrentOrders
									.getCustomerID());
							omC.getCustomersByKey(OrderUploadFragment.dbHelper);

							Products omProduct = new Products();
							omProduct.setCompanyID(emptyDetail
									.getCompanyID());
							omProduct.setItemID(emptyDetail
									.getItemID());
							omProduct.findByKey(OrderUploadFragment.dbHelper);

							// The customer and product are looked up here only so the alert text
							// can name the customer's short name and the product's item number.
							fragment.createAlertDialog(
									fragment.getResources()
											.getString(
													R.string.takeorderMessage1a),
									"客戶("
											+ omC.getShortName()
											+ ")產品("
											+ omProduct
													.getItemNO()
											+ ")"
											+ fragment
													.getResources()
													.getString(
															R.string.takeorderMessage4a))
									.show();
							return;
						}
					}

					// When either flag is on, the order is loaded again and given to a fresh
					// OrderFragment. That fragment's needsCheck and needsStock fields decide below
					// whether this row may be queued.
					if (fragment.activity.requireUploadCheck
							|| fragment.activity.requireExtraUploadCheck) {

						// 啟動check procedure
						OrderFragment fv1 = (OrderFragment) OrderFragment
								.newInstance(R.id.mainmenu_item72);
						Orders omOrders = new Orders();

						omOrders.setSerialID(fragment.items[i]
								.getSerialId());
						omOrders.queryBySerialID(OrderUploadFragment.dbHelper);
						if (omOrders.getRid() >= 0) {
							fv1.selectedOrder = omOrders;
							fv1.setUploader(fragment);

							// 傳入customer data
							com.torbeno.android.view.CustomerData customerData = new com.torbeno.android.view.CustomerData();
							Customers omC1 = new Customers();
							omC1.setUserNO(omOrders.getUserNO());
							omC1.setCompanyID(omOrders.getCompanyID());
							omC1.setCustomerID(omOrders
									.getCustomerID());
							omC1.getCustomersByKey(OrderUploadFragment.dbHelper);
							// A missing customer is only logged. The copy below still proceeds
							// with whatever the Customers object holds.
							if (omC1.getRid() < 0) {
								Log.e(OrderUploadFragment.TAG, "UserNO:CompanyID:CustomerID"
										+ omC1.getUserNO()
										+ ":"
										+ omC1.getCompanyID()
										+ ":"
										+ omC1.getCustomerID());
							}

							customerData.setSerialID(omOrders.getSerialID());
							customerData.setShortName(omC1.getShortName());
							customerData.setFullName(omC1.getFullName());
							customerData.setTel1(omC1.getTel1());
							customerData.setAddress(omC1.getAddress());
							customerData.setPayNextMonth(omOrders.getPayNextMonth());
							customerData.setOrderDT(omOrders.getOrderDT());
							customerData.setSellDT(omOrders.getSellDT());
							customerData.setLastDT(omOrders.getLastDT());
							customerData.setCustomerNO(omC1.getCustomerNO());
							customerData.setCustomerID(omC1.getCustomerID());
							customerData.setNote1(omOrders.getNote1());
							customerData.setNote2(omOrders.getNote2());
							customerData.setPayType(omC1.getPayType());
							customerData
									.setPriceGrade(omC1.getPriceGrade());
							customerData.setUploadFlag(omOrders.getUploadFlag());
							customerData.setReplyFlag(omOrders.getReplyFlag());
							customerData.setOrderID(omOrders.getOrderID());
							customerData.setSettleDay(omC1.getSettleDay());
							customerData.setRevCash_Disrate(omC1.getRevCash_Disrate());
							customerData.setPromoteGroupID(omC1.getPromoteGroupID());
							customerData.setCustomerStock(omOrders.getCustomerStock());
							customerData.setSalesName(omC1.getSalesName());
							customerData.setSalesNO(omC1.getSalesNO());
							customerData.setIsLimit(omC1.getIsLimit());
							Log.d(OrderUploadFragment.TAG,
									"omC.getIsLimit()="
											+ omC1.getIsLimit());
							customerData.setDeliveryWay(omC1
									.getDeliveryWay());
							customerData.setRequestDay(omC1.getRequestDay());
							customerData.setCheckDay(omC1.getCheckDay());
							customerData.setVisitLine(omC1.getVisitLine());
							customerData.setNoReturn(omC1.getNoReturn());
							customerData.setCustType(omC1.getCustType());
							customerData.setBeVisit(omC1.getBeVisit());
							customerData.setDeliverOrder(omC1.getDeliverOrder());
							customerData.setDirtyPay(omC1.getDirtyPay());
							customerData.setBillDays(omC1.getBillDays());

							customerData.setBackRate(omC1.getBackRate());
							Log.d(OrderUploadFragment.TAG,
									"omC.getBackRate()="
											+ omC1.getBackRate());

							// The customer data goes into the fragment's existing argument bundle
							// under CustomerBundleKey. newInstance must have set arguments,
							// because getArguments returns null otherwise.
							fv1.getArguments()
									.putSerializable(
											"CustomerBundleKey",
											customerData);

							// If needsCheck is false, the click stops with checkMessage.
							// Otherwise, if needsStock is false, it stops with stockMessage. In
							// either case the order fragment is shown and no service starts.
							if (!fv1.needsCheck) {

								fragment.createAlertDialog(
										fragment.getResources().getString(
												R.string.takeorderMessage1a),
										fragment.items[i].getName() + ":"
												+ fv1.checkMessage).show();

								fragment.activity.showFragment(fv1);
								return;

							} else if (!fv1.needsStock) {
								fragment.createAlertDialog(
										fragment.getResources().getString(
												R.string.takeorderMessage1a),
										fragment.items[i].getName() + ":"
												+ fv1.stockMessage).show();

								fragment.activity.showFragment(fv1);
								return;
							}
						}
					}

					// 接著呼叫上傳功能
					buffer.append(fragment.items[i].getSerialId())
							.append(",");
					sb2.append(fragment.items[i].getName()).append(",");

				}
			}

			// Because every checked row either returns or appends, an empty buffer means no row
			// was checked. The message is then shown both as a toast and in the status text.
			if (buffer.length() == 0) {
				Toast.makeText(fragment.getActivity(),
						fragment.getResources().getString(R.string.Message27),
						Toast.LENGTH_LONG).show();
				fragment.activity.statusText.setVisibility(View.VISIBLE);
				fragment.activity.statusText.setText(fragment
						.getResources().getString(R.string.Message27));
				return;
			}

			fragment.activity.statusText.setVisibility(View.VISIBLE);
			fragment.activity.statusText.setText("");

			// The list is locked so the checked rows cannot change while their orders are being
			// uploaded.
			fragment.listView.setEnabled(false);
			fragment.progressBar.setProgress(0);
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.statusView.setText("0%");
			fragment.statusView.setVisibility(View.VISIBLE);

			fragment.thirdButton.setEnabled(false);
			fragment.fourthButton.setEnabled(false);

			fragment.activity.navButton1.setEnabled(false);
			fragment.activity.navButton2.setEnabled(false);
			fragment.activity.navButton3.setEnabled(false);
			fragment.activity.navButton4.setEnabled(false);
			fragment.activity.menu.findItem(
					R.id.mainmenu_item4).setEnabled(
					false);
			fragment.activity.menu.findItem(
					R.id.mainmenu_item5).setEnabled(
					false);
			fragment.activity.menu.findItem(
					R.id.mainmenu_item1).setEnabled(
					false);
			fragment.activity.menu.findItem(
					R.id.mainmenu_item2).setEnabled(
					false);
			fragment.activity.menu.findItem(
					R.id.mainmenu_item3).setEnabled(
					false);

			ProgressBar globalProgressbar1 = (ProgressBar) fragment.activity
					.findViewById(R.id.global_progressBar1);
			globalProgressbar1.setProgress(0);
			globalProgressbar1.setVisibility(View.VISIBLE);

			// OrdersUploadService is the default service. LikSysCoreDataUploadIntentService is
			// used when the upload_method string is "xmpp". HttpsOrdersUploadService is used for
			// cloud profiles, overriding the xmpp choice, and only it receives the system profile.
			Intent intent = new Intent(
					fragment.activity.getBaseContext(),
					OrdersUploadService.class);

			if (fragment.getText(R.string.upload_method).equals(
					"xmpp")) {
				intent = new Intent(
						fragment.activity.getBaseContext(),
						LikSysCoreDataUploadIntentService.class);
			}

			if (fragment.activity.sysProfile.isCloud()) {
				// 啟動上傳的service:HttpsOrdersUploadService
				intent = new Intent(
						fragment.activity.getBaseContext(),
						HttpsOrdersUploadService.class);
				intent.putExtra("omCurrentSysProfile",
						fragment.activity.sysProfile);
			}

			// Ports are passed as strings through String.valueOf. serialIDs and names keep the
			// trailing comma added in the loop.
			intent.putExtra("ip", fragment.siteIPList.getIp());
			intent.putExtra("siteName",
					OrderUploadFragment.siteName);
			intent.putExtra("http_Port", String
					.valueOf(fragment.siteIPList
							.getWebPort()));
			intent.putExtra(
					"xmpp_port",
					String.valueOf(fragment.siteIPList
							.getQueuePort()));
			intent.putExtra(
					"ProcessVerifyValidTabletURI",
					fragment.getResources().getText(
							R.string.ProcessVerifyValidTabletURI));
			intent.putExtra("accountNo",
					fragment.activity.account
							.getAccountNo());
			intent.putExtra("serialIDs", buffer.toString());
			intent.putExtra("names", sb2.toString());
			intent.putExtra("companyNo",
					fragment.activity.sysProfile.getCompanyNo());

			// isUploading is set right after startService returns, so it marks the request as
			// sent, not the upload as finished.
			fragment.activity.startService(intent);
			fragment.isUploading = true;

			// Resets the saved list position under the key named for QueryNotUploadFragment to -1
			// in the activity's private preferences. commit writes the change synchronously.
			SharedPreferences settings = fragment.activity
					.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = settings.edit();
			ed.putInt("QueryNotUploadFragment.LastSelectedPositionKey", -1);
			ed.commit();

		}

	}

}
