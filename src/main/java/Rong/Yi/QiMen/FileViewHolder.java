/*
 * Holds a file row's icon and name views so recycled rows skip the lookups.
 */
package Rong.Yi.QiMen;

import android.widget.ImageView;
import android.widget.TextView;

final class FileViewHolder
{
	final FileExplorerAdapter adapter;
	ImageView icon;
	TextView name;

	FileViewHolder(FileExplorerAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}
}
