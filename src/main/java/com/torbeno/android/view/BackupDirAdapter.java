/*
 * Shows a list of backup directory names, one row per BackupDirItem, reusing row views through a
 * BackupDirViewHolder kept in each view's tag. loadData is empty, so the list handed to the
 * constructor is what the rows show.
 */
package com.torbeno.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;

import java.util.List;

public class BackupDirAdapter extends BaseListAdapter {

    public BackupDirAdapter(MainMenuActivity mainActivity, List items) {
        super(mainActivity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackupDirViewHolder holder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.setup_backupdir_row, null);
            holder = new BackupDirViewHolder();
            holder.textViews[0] = (TextView) convertView.findViewById(R.id.setup_backupdir_row_TextView1);
            convertView.setTag(holder);
        }
        // Reading the tag here covers both a newly inflated row and a recycled one, so holder
        // always matches this view.
        holder = (BackupDirViewHolder)convertView.getTag();
        //加入回傳的資料
        holder.textViews[0].setText(((BackupDirItem)items.get(position)).getDirectory());
        return convertView;
    }

    @Override
    public void loadData(String... args) {

    }
}
