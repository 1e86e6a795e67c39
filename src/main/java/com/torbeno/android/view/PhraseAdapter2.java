/*
 * Lists the phrase descriptions of one phrase category read from the database. loadData rebuilds
 * the item list: it parses an optional category number, queries the Phrase records of that
 * category through the shared DbSession, and wraps each description in a PhraseItem2. getView then
 * binds each item's description to a recycled row through PhraseViewHolder. loadData must run
 * before rows are drawn, since getView reads items.
 */
package com.torbeno.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Phrase;

import java.util.ArrayList;
import java.util.List;

/**
 * 片語Adapter
 */
public class PhraseAdapter2 extends BaseListAdapter {

    protected static final String logTag = PhraseAdapter2.class.getName();

    public PhraseAdapter2(MainMenuActivity mainActivity, DbSession dbSession) {
        super(mainActivity, dbSession);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhraseViewHolder holder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.selectphrase_row, null);
            holder = new PhraseViewHolder();
            holder.textViews[0] = (TextView) convertView.findViewById(R.id.selectphrase_row_textView1);
            convertView.setTag(holder);
        }
        holder = (PhraseViewHolder) convertView.getTag();

        //加入回傳的資料
        holder.textViews[0].setText(((PhraseItem2) items.get(position)).getDescription());

        return convertView;
    }

    @Override
    public void loadData(String... args) {

        items = new ArrayList<>();
        Phrase phrase = new Phrase();

        // -1 means no usable category was given: a missing, extra, null or non-numeric argument
        // leaves it, and category 4 is used instead. For example, args {"7"} gives category 7,
        // while args {"x"} and args {"-1"} both give 4.
        int i=-1;
        if (args.length == 1 && args[0]!=null) {
            try {
                i = Integer.parseInt(args[0]);
            } catch (NumberFormatException nfe) {
                i = -1;
            }
        }

        if(i!=-1) {
            phrase.setPhkindNO(i);
        }
        else{
            //預設片語類別
            phrase.setPhkindNO(4);
        }


        List<Phrase> list = phrase.getPhraseByPhkindNO(dbSession);
        for (Phrase p:list){
            PhraseItem2 phraseItem = new PhraseItem2();
            phraseItem.setDescription(p.getPhraseDESC());
            items.add(phraseItem);

        }

    }
}
