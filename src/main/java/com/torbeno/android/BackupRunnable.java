/*
 * Runs a backup loop on the activity's monitor. While backupRunning stays true it waits until
 * needBackup is set or an hour passes, then clears the flag. When a database helper exists with a
 * nonzero status, it writes today's orders for the current company and account into a text file
 * named after the current date. Each order becomes a Root block holding its own XML plus detail,
 * check and cancel lists read through dbHelper, and each block ends with a separator line. The
 * whole backup runs inside the synchronized block, so the activity's monitor stays held while
 * querying and writing.
 */
package com.torbeno.android;

import android.content.SharedPreferences;
import android.util.Log;

import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.OrderReceive;
import com.torbeno.android.om.Orders;
import com.torbeno.android.net.BackupFileWriter;
import com.torbeno.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Runs until the activity clears backupRunning; every piece of state it reads (flags, company,
 * account, preferences) lives on the activity.
 */
class BackupRunnable implements Runnable {
	
	final MainMenuActivity activity;
	BackupRunnable(MainMenuActivity m){
		activity = m;
	}
	public void run() {
		// The flag is read here outside the monitor; inside the block it is checked again after
		// needBackup is consumed, so a stop request skips the backup.
		while(activity.backupRunning == true)
		{
			Log.d(MainMenuActivity.TAG, "needBackup=" + activity.needBackup);
			synchronized(activity){
				if(activity.needBackup == false){
	    			try{
	    				// wait releases the activity's monitor while sleeping; whether notified or
	    				// timed out after 3,600,000 ms, the loop restarts so both flags are read
	    				// again.
	    				activity.wait(1000 * 60 * 60);	//1小時一次
		    		}catch(InterruptedException e){
		    		}
	    			continue;
	    		}
	    		// Cleared first so one request yields one backup; if backupRunning was turned off
	    		// meanwhile, the request is consumed without writing anything.
	    		activity.needBackup = false;
	    		Log.i(MainMenuActivity.TAG, "start backup...");
	    		if(activity.backupRunning == false)
	    			continue;
		        
	    		// Without a helper, or when its status is 0, the request is dropped: needBackup is
	    		// already false, so nothing is written until it is set again.
	    		if(MainMenuActivity.dbHelper != null && MainMenuActivity.dbHelper.getStatus() != 0){
			        SharedPreferences preferences = activity.getPreferences(activity.MODE_PRIVATE);	    			
			        // Falls back to the activity's default directory when nothing has been saved
			        // under this preference key.
			        String backupDir = preferences.getString("SetupBackupDirFragment.BackupDirKey", null);
			        if(backupDir == null)
			        	backupDir = activity.getDefaultBackupDir();
			        	
			        Log.d(MainMenuActivity.TAG, "backupDir in run=" + backupDir);	        	
		        	// The name comes only from the current date, so every backup taken on the same
		        	// day targets the same path.
		        	String fileName = DateUtils.DateFileFormat.format(MainMenuActivity.getCurrentDate());
		        	fileName = fileName + ".txt";
		        	
		        	
		        	File file = new File(backupDir + "/" + fileName);
		        	BackupFileWriter writer = new BackupFileWriter(file, false);
		        	// All text is built in memory first and handed to the writer in one write
		        	// after every order has been processed.
		        	StringBuffer orderContentBuffer = new StringBuffer();
		        	try{
		        		Orders orders = new Orders();
		        		orders.setCompanyID(activity.company.getCompanyID());
		    			orders.setUserNO(activity.account.getAccountNo());
		    			// Orders are filtered by the company ID and account number set just above;
		    			// an empty list leads to writing an empty string.
		    			List<Orders> list = orders.getTodayOrdersByUserNO(MainMenuActivity.dbHelper);
		    			for(Orders o : list){
		    				// Block layout per order: Root opener, the order's XML, up to three
		    				// DetailList sections, Root closer, separator. For example, an order
		    				// with 2 details and no checks or cancels gives an OrderDetail list
		    				// with Size='2' and two entries between them.
		    				orderContentBuffer.append("<Root TableName='Orders'>").append("\n");
		    				orderContentBuffer.append(o.toXML());
		    				
		    				OrderDetail detail = new OrderDetail();
		    				detail.setTabletSerialNO(o.getTabletSerialNO());
		    				detail.setOrderID(o.getOrderID());
		    				detail.setCompanyID(o.getCompanyID());
		    				List<OrderDetail> detailList = detail.getOrderDetailByOrdersKey(MainMenuActivity.dbHelper);
		    				// Sections with no rows are left out entirely rather than written with
		    				// Size='0'.
		    				if(detailList.size() > 0){
		    					orderContentBuffer.append("<DetailList TableName='OrderDetail' Size='" + detailList.size() + "'>").append("\n");
			    				for(OrderDetail d : detailList){
			    					// Each detail takes the parent order's PdaId before it is
			    					// serialized.
			    					d.setPdaId(o.getPdaId());
			    					orderContentBuffer.append(d.toXML());
			    				}
			    				orderContentBuffer.append("</DetailList>").append("\n");
		    				}
		    				
		    				
		    				OrderCheck orderCheck = new OrderCheck();
		    				orderCheck.setOrdersSerialID(o.getSerialID());
		    				List<OrderCheck> checkList = orderCheck.queryByOrdersSerialID(MainMenuActivity.dbHelper);
		    				if(checkList.size() > 0){
		    					orderContentBuffer.append("<DetailList TableName='OrderCheck' Size='" + checkList.size() + "'>").append("\n");				    					
		    					// Check rows are written field by field. Free-text fields go in
		    					// CDATA, optional dates appear only when non-null, Bank and
		    					// AccountNo only when DateUtils.isEmpty is false, and PdaId and
		    					// OrderID come from the parent order.
		    					for(OrderCheck oc : checkList){
			    					orderContentBuffer.append("<Detail>").append("\n");
			    					orderContentBuffer.append("<CompanyID>").append(oc.getCompanyID()).append("</CompanyID>").append("\n");
			    					orderContentBuffer.append("<PdaId>").append(o.getPdaId()).append("</PdaId>").append("\n");
			    					orderContentBuffer.append("<OrderID>").append(o.getOrderID()).append("</OrderID>").append("\n");
			    					orderContentBuffer.append("<CheckNo>").append("<![CDATA[").append(oc.getCheckNo()).append("]]>").append("</CheckNo>").append("\n"); 
			    					orderContentBuffer.append("<Amount>").append(oc.getAmount()).append("</Amount>").append("\n"); 
			    					if(oc.getDueDate() != null)
			    						orderContentBuffer.append("<DueDate>").append(DateUtils.DateFileFormat.format(oc.getDueDate())).append("</DueDate>").append("\n"); 
			    					if(oc.getCashDate() != null)
			    						orderContentBuffer.append("<CashDate>").append(DateUtils.DateFileFormat.format(oc.getCashDate())).append("</CashDate>").append("\n"); 
			    					if(!DateUtils.isEmpty(oc.getBank()))
			    						orderContentBuffer.append("<Bank>").append("<![CDATA[").append(oc.getBank()).append("]]>").append("</Bank>").append("\n"); 
			    					if(!DateUtils.isEmpty(oc.getAccountNo()))
			    						orderContentBuffer.append("<AccountNo>").append("<![CDATA[").append(oc.getAccountNo()).append("]]>").append("</AccountNo>").append("\n"); 
			    					// The check's own serial ID is written as CheckSEQ.
			    					orderContentBuffer.append("<CheckSEQ>").append(oc.getSerialID()).append("</CheckSEQ>").append("\n");
			    					if(oc.getNote() != null){
			    						orderContentBuffer.append("<Note>").append("<![CDATA[").append(oc.getNote()).append("]]>").append("</Note>").append("\n"); 
			    					}
			    					
			    					orderContentBuffer.append("</Detail>").append("\n");
			    				}
		    					orderContentBuffer.append("</DetailList>").append("\n");
		    				}
		    				
		    				
		    				OrderReceive orderCancel = new OrderReceive();
		    				orderCancel.setOrdersSerialID(o.getSerialID());
		    				// OrderReceive rows for this order are written under the table name
		    				// OrderCancel, each tagged with its own serial ID as CancelSEQ.
		    				List<OrderReceive> cancelList = orderCancel.queryByOrdersSerialID(MainMenuActivity.dbHelper);
		    				if(cancelList.size() > 0){
		    					orderContentBuffer.append("<DetailList TableName='OrderCancel' Size='" + cancelList.size() + "'>").append("\n");
		    					for(OrderReceive oc : cancelList){
			    					orderContentBuffer.append("<Detail>").append("\n");
			    					orderContentBuffer.append("<CompanyID>").append(oc.getCompanyID()).append("</CompanyID>").append("\n");
			    					orderContentBuffer.append("<PdaId>").append(o.getPdaId()).append("</PdaId>").append("\n");
			    					orderContentBuffer.append("<OrderID>").append(o.getOrderID()).append("</OrderID>").append("\n");
			    					orderContentBuffer.append("<CustNo>").append("<![CDATA[").append(oc.getCustNo()).append("]]>").append("</CustNo>").append("\n"); 
			    					orderContentBuffer.append("<Amount>").append(oc.getAmount()).append("</Amount>").append("\n");			    					
			    					if(oc.getStartDate() != null){
			    						orderContentBuffer.append("<StartDate>").append(DateUtils.DateFileFormat.format(oc.getStartDate())).append("</StartDate>").append("\n");	
			    					}
			    					if(oc.getEndDate() != null){
			    						orderContentBuffer.append("<EndDate>").append(DateUtils.DateFileFormat.format(oc.getEndDate())).append("</EndDate>").append("\n");	
			    					}
			    					orderContentBuffer.append("<CancelSEQ>").append(oc.getSerialID()).append("</CancelSEQ>").append("\n");
			    					if(oc.getNote() != null){
			    						orderContentBuffer.append("<Note>").append("<![CDATA[").append(oc.getNote()).append("]]>").append("</Note>").append("\n"); 
			    					}
			    					
			    					orderContentBuffer.append("</Detail>").append("\n");
			    				}
		    					orderContentBuffer.append("</DetailList>").append("\n");
		    				}
		    				
		    				// </Root> gets no newline of its own, so the separator text follows it
		    				// on the same line and supplies the line break.
		    				orderContentBuffer.append("</Root>");
		    				orderContentBuffer.append("---~~~seperate_line_atomic~~~---").append("\n");	
		    			}
		        		// An IOException is only logged; the loop then goes back to waiting for
		        		// the next request.
		        		writer.write(orderContentBuffer.toString());	        			        		
		        		
		        	}catch(IOException e){
		        		Log.e(MainMenuActivity.TAG, "write file error");
		        	}	
				}
			}	        			        
		}   	
    }
}
