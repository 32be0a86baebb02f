/*
 * Single-tap handler for the file list. It moves the highlight to the tapped row and records the
 * row's index in the adapter and in selectedPosition. The ListView's tag holds the previously
 * highlighted row, so its background can be cleared first.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class FileItemClickListener implements AdapterView.OnItemClickListener
{
	final SavePath owner;
	
	FileItemClickListener(SavePath path)
	{
		owner = path;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {

		if (((ListView) parent).getTag() != null) {
			((View) ((ListView) parent).getTag())
					.setBackgroundDrawable(null);
		}
		((ListView) parent).setTag(v);
		v.setBackgroundResource(R.drawable.selectedbk);
		owner.adapter.setSelectedPosition(position);
		owner.selectedPosition = position;
	}
}
