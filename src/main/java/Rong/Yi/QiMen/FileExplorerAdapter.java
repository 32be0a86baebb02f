/*
 * Supplies file rows to a list widget. Row views are reused through a FileViewHolder kept in each
 * row's tag. At most one row, the one chosen by setSelectedPosition, is highlighted.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Shows directories with a folder icon and other files with a file icon. A null files, as
 * listFiles gives for a folder that cannot be read, shows an empty list.
 */
public final class FileExplorerAdapter extends BaseAdapter
{
	/**
	 * -1 matches no index, so no row is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public FileExplorerAdapter(Context context, File[] files)
	{
		this.context = context;
		this.files = files == null ? new File[0] : files;
	}
	/**
	 * Affects only rows bound afterwards; visible rows change when the list rebinds them, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int pos)
	{
		this.selectedPosition = pos;
	}
	@Override
	public int getCount()
	{
		return files.length;
	}

	@Override
	public Object getItem(int index)
	{
		return files[index];
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		FileViewHolder holder;
		// A new row is inflated and its icon and name views are looked up once; a recycled row
		// gets them back from its tag.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.file_explorer_item, null);
			holder = new FileViewHolder(this);
			holder.icon = (ImageView)convertView.findViewById(R.id.file_icon);
			holder.name = (TextView)convertView.findViewById(R.id.file_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (FileViewHolder)convertView.getTag();
		}

		if(files[index].isDirectory())
		{
			holder.icon.setImageResource(R.drawable.folder);
		}
		else
		{
			holder.icon.setImageResource(R.drawable.file);
		}
		holder.name.setText(files[index].getName());
		// Both branches set a background because a recycled row may still carry the highlight from
		// another position.
		if(index == this.selectedPosition)
			convertView.setBackgroundResource(R.drawable.selectedbk);
		else
			convertView.setBackgroundColor(0);
		return convertView;
	}

	private Context context;
	private File[] files;
}
