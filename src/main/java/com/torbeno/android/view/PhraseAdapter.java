/*
 * Lists the texts of kind 9 phrases as single-text rows. The constructor loads these phrases once
 * into a TreeMap keyed by phrase number. loadData and PhraseFilter then rebuild PhraseItems from
 * that map in key order and never query again. getView shows each item's text in the querydiscrate
 * row layout.
 */
package com.torbeno.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Phrase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class PhraseAdapter extends BaseListAdapter implements
		Filterable {

	protected static final String logTag = PhraseAdapter.class.getName();

	/**
	 * Maps phrase number to description, sorted by key; if a number repeats, only the last
	 * description is kept.
	 */
	TreeMap phrases;

	public PhraseAdapter(MainMenuActivity activity,
			DbSession dbSession) {
		super(activity, dbSession);

		phrases = loadPhrasesByKind(9);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.querydiscrate, null);
			PhraseRowHolder rowHolder = new PhraseRowHolder();

			rowHolder.textViews[0] = (TextView) view
					.findViewById(R.id.querydiscrate_textView1);

			view.setTag(rowHolder);
		}

		PhraseRowHolder holder = (PhraseRowHolder) view.getTag();
		holder.textViews[0].setText(((PhraseItem) items.get(position))
				.getText());

		return view;
	}

	@Override
	public void loadData(String... params) {
		items = new ArrayList();
		
		Iterator<String> it = phrases.values().iterator();
		while (it.hasNext()) {
			String phraseDesc = it.next();
			
			PhraseItem phraseItem = new PhraseItem();
			phraseItem.setText(phraseDesc);

			items.add(phraseItem);			
		}
	}

	@Override
	public Filter getFilter() {
		return new PhraseFilter(this);
	}

	/**
	 * Returns an empty map when the query object's rid is negative after the query; otherwise
	 * every returned phrase is put in under its number.
	 */
	public TreeMap loadPhrasesByKind(int kind) {
		TreeMap result = new TreeMap();
		
		Phrase o = new Phrase();
		o.setPhkindNO(kind);
		List lt = o.getPhraseByPhkindNO(this.dbSession);
		if (o.getRid() >= 0) {
			for (int i = 0; i < lt.size(); i++) {
				o = (Phrase) lt.get(i);
				result.put(o.getPhraseNO(), o.getPhraseDESC());
			}
		} else {
			return result;
		}

		return result;
	}
}
