package com.torbeno.android.view;

import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The constraint text is never compared. Any non-null constraint rebuilds adapter.items from the
 * cached phrases, so the list is never narrowed. A null constraint returns empty results.
 */
class PhraseFilter extends Filter {

	final PhraseAdapter adapter;

	PhraseFilter(PhraseAdapter phraseAdapter) {
		super();
		adapter = phraseAdapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults result = new FilterResults();

		if (constraint != null) {

			Log.d(adapter.logTag, "constraint=" + constraint);
			adapter.items = new ArrayList();
			
			Iterator<String> it = adapter.phrases.values().iterator();
			while (it.hasNext()) {
				String phraseDesc = it.next();
				
				PhraseItem phraseItem = new PhraseItem();
				phraseItem.setText(phraseDesc);

				adapter.items.add(phraseItem);
			}

			result.values = adapter.items;
			result.count = adapter.items.size();
		}

		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Only a non-empty rebuild notifies the adapter.
		if (results != null && results.count > 0) {
			adapter.notifyDataSetChanged();
		}
	}

}
