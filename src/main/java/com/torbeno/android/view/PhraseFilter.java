/*
 * Filter for PhraseAdapter that ignores the typed text. Any non-null constraint rebuilds the full
 * phrase list from the adapter's cached map, in key order, and publishResults installs that list.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;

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
			// New PhraseItem objects are made on each run, so the adapter's list is replaced
			// rather than edited in place.
			ArrayList<PhraseItem> items = new ArrayList<PhraseItem>();
			
			Iterator<String> it = adapter.phrases.values().iterator();
			while (it.hasNext()) {
				String phraseDesc = it.next();
				
				PhraseItem phraseItem = new PhraseItem();
				phraseItem.setText(phraseDesc);

				items.add(phraseItem);
			}

			result.values = items;
			result.count = items.size();
		}

		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Only a non-empty rebuild is applied and notifies the adapter.
		if (results != null && results.count > 0) {
			adapter.items = (ArrayList) results.values;
			adapter.notifyDataSetChanged();
		}
	}

}
