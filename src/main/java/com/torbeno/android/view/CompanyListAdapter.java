/*
 * Lists the companies an account may choose from. loadData queries the UserCompy rows for an
 * account number and loads each matching Company by id and account. Each company that is found
 * becomes a CompanyItem in the inherited items list. getView then shows each item's company name
 * in a login_company_name row. loadData must run before the list is drawn, because getView casts
 * items entries to CompanyItem.
 */
package com.torbeno.android.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.R;
import com.torbeno.android.om.Company;
import com.torbeno.android.om.UserCompy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompanyListAdapter extends BaseListAdapter {

	public CompanyListAdapter(Activity activity, DbSession dbSession) {
		super(activity, dbSession);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyViewHolder holder;
        if (convertView == null) {
        	// The row is inflated only when no recycled view is given. The holder is stored as the
        	// tag, so later calls skip findViewById.
        	convertView = hostActivity.getLayoutInflater().inflate(R.layout.login_company_name, null);
            holder = new CompanyViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.login_company_name_textView1);
            convertView.setTag(holder);
        } else {
        	holder = (CompanyViewHolder) convertView.getTag();
        }
        holder.nameView.setText(((CompanyItem)items.get(position)).getCompanyName());
		return convertView;
	}
	
	@Override
	public void loadData(String... params) {
		// A fresh list is made on each call, so reloading replaces earlier results instead of
		// adding to them.
		items = new ArrayList();
		//依據帳號, 取得可選擇公司的 UserCompy 物件
		UserCompy c = new UserCompy();
		// params[0] is the account number and must be present; it is also passed as the user
		// number for each Company lookup.
		c.setAccountNo(params[0]);
		List cms = c.getUserCompyByAccountNo(dbSession);
		Log.d("LikSys", "UserCompy size=" + cms.size());
		Iterator lt = cms.iterator();
		while(lt.hasNext()) {
			UserCompy cm = (UserCompy) lt.next();
			
			//依據可選擇公司的 UserCompy 物件, 讀取出 Company 物件
			Company t2 = new Company();
			t2.setCompanyID(cm.getCompanyID());
			t2.setUserNO(params[0]);
			t2.getCompanyByKey(dbSession);
			Log.d("LikSys", "Company getCompanyNM=" + t2.getCompanyNM());
			Log.d("LikSys", "Company getCompanyID=" + t2.getCompanyID());
			// Companies whose rid is negative after getCompanyByKey are skipped, so the list can
			// be shorter than the UserCompy result.
			if(t2.getRid() >= 0) {
				//最後, 建立物件放到 adapter 裡
				CompanyItem lab = new CompanyItem();
				lab.setCompanyName(t2.getCompanyNM());
				lab.setCompanyId(t2.getCompanyID());
				lab.setDateFormat(t2.getDateFormat());
				lab.setUiFormat(t2.getUiFormat());
				lab.setDiscount(t2.getIsDiscount());
				lab.setSdiscInteger(t2.getSdisctInteger());
				lab.setSdiscDecimal(t2.getSdisctDecimal());
				lab.setSuprDecimal(t2.getNsuprDecimal());
				lab.setSamtDecimal(t2.getNsamtDecimal());
				lab.setBsqtyDecimal(t2.getBsqtyDecimal());
				lab.setTkqtyDecimal(t2.getTkqtyDecimal());
				lab.setAcDecimal(t2.getAcDecimal());
				lab.setTelNo(t2.getTelNo());
				items.add(lab);
			}
		}
	}

}
