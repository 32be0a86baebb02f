/*
 * Expandable-list adapter over the document tables held on DocHistoryFragment. loadDocs fills the
 * owner's titles, ids, counts, details and detailIds arrays, and the getters index straight into
 * those arrays. Group 0 holds a fixed title with children from the owner's loadTitles, while
 * groups 1 onward come from a binary data file. Only group 0 gets the add, import, export, clear,
 * edit and delete listeners, each of which calls back into the owning fragment. loadDocs must run
 * before the list asks for counts or views, because every getter reads the arrays that loadDocs
 * allocates.
 */
package Rong.Yi.QiMen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.RandomAccessFile;

final class DocListAdapter extends BaseExpandableListAdapter
{
	/**
	 * The fragment whose arrays this adapter reads and whose methods the button listeners call.
	 */
	final DocHistoryFragment owner;
	
	DocListAdapter(DocHistoryFragment owner0)
	{
		owner=owner0;
    }
	
	/**
	 * Reads the file in order: a long group count N, then N records of title and id, then, for
	 * each of those groups, a long child count followed by that many records of title and long.
	 * The total group count is N+1 to make room for group 0. Example: a file starting with 2 gives
	 * selectedIndex 3 and arrays of length 3, followed by two header records and two child blocks.
	 */
	public final void loadDocs(String mFile) throws IOException
	{
		RandomAccessFile fs=new RandomAccessFile(mFile, "r");	
		// selectedIndex also serves as the group count returned by getGroupCount.
		owner.selectedIndex=(int)fs.readLong()+1;
		owner.titles=new String[owner.selectedIndex];
		owner.ids=new long[owner.selectedIndex];
		owner.counts=new int[owner.selectedIndex];
		owner.details=new String[owner.selectedIndex][];
		owner.detailIds=new long[owner.selectedIndex][];
		owner.titles[0]="我的文档";owner.ids[0]=0;
		// Group 0's children come from owner.loadTitles rather than from the file, and its count
		// is their number.
		owner.details[0]=owner.loadTitles();
		owner.counts[0]=owner.details[0].length;
		// All group headers are read before any child block, so these two loops must stay in this
		// order to match the file layout.
		for(int index=1;index<owner.selectedIndex;index++)
		{
			String ms=fs.readUTF();			
			owner.titles[index]=new String(ms);
			owner.ids[index]=fs.readLong();										
		}		
		for(int index=1;index<owner.selectedIndex;index++)
		{			
			owner.counts[index]=(int)fs.readLong();
			owner.details[index]= new String[owner.counts[index]];
			owner.detailIds[index]=new long[owner.counts[index]];
			for(int index2=0;index2<owner.counts[index];index2++)
			{
				owner.details[index][index2]=fs.readUTF().toString();
				long dlong=fs.readLong();
				// Each stored long goes through QiMenEngine.F16 before it is kept as the child's
				// id.
				owner.detailIds[index][index2]=QiMenEngine.F16(dlong);				
			}
		}
		fs.close();		
	}
	
	@Override
	public final Object getChild(int groupPosition, int childPosition) 
	{
		return owner.details[groupPosition][childPosition];
	}

	/**
	 * Child positions serve as ids, as group positions do in getGroupId.
	 */
	@Override
	public final long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) 
	{
		// Inflates a new row on every call and ignores convertView, so no state from an earlier
		// row carries over.
		LayoutInflater mInflater=LayoutInflater.from(owner.doc);
		View docListItem=mInflater.inflate(R.layout.qimendoc_child, null);
		TextView tv=(TextView) docListItem.findViewById(R.id.qimenDocChild);

		TextStyle.applyTextStyle(tv, 5, 0);
		tv.setText(owner.details[groupPosition][childPosition]);
		TextView tvDel=(TextView) docListItem.findViewById(R.id.mydocDel);
		TextView tvEdit=(TextView) docListItem.findViewById(R.id.mydocEdit);
		// Only rows in group 0 show the delete and edit buttons, and each button gets a listener
		// bound to this row's group and child position.
		if(groupPosition==0)
		{
			tvDel.setVisibility(View.VISIBLE);
			tvEdit.setVisibility(View.VISIBLE);
			TextStyle.applyTextStyle(tv, 5, 0);		
			tvDel.setOnClickListener(new DocDeleteListener(this,groupPosition,childPosition));
			tvEdit.setOnClickListener(new DocEditListener(this,groupPosition,childPosition));
		}
		// Text color follows the activity's nightMode at the moment the row is built.
		if(owner.doc.nightMode)
			tv.setTextColor(owner.resources.getColor(R.color.night_txtcolor));
		else
		    tv.setTextColor(owner.resources.getColor(R.color.day_txtcolor));
		return docListItem;
	}

	@Override
	public final int getChildrenCount(int groupPosition) 
	{
		// Returns the count stored by loadDocs; for group 0 this is the length of its title array.
		return owner.counts[groupPosition];
	}

	@Override
	public final Object getGroup(int groupPosition) 
	{
		return owner.titles[groupPosition];
	}

	@Override
	public final int getGroupCount()
	{
		return owner.selectedIndex;
	}

	@Override
	public final long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)
	{
		LayoutInflater mInflater1=LayoutInflater.from(owner.doc);
		View docGroupItem=mInflater1.inflate(R.layout.qimendoc_group, null);
		TextView tv1=(TextView)docGroupItem.findViewById(R.id.qimenDocGroup);
		TextStyle.applyTextStyle(tv1, 5, 0);
		tv1.setText(owner.titles[groupPosition]);
		if(owner.doc.nightMode)
			tv1.setTextColor(owner.resources.getColor(R.color.night_txtcolor));
		else
			tv1.setTextColor(owner.resources.getColor(R.color.day_txtcolor));
		// Group 0's header shows the tool row, whose add, import, export and clear buttons route
		// back to the owning fragment.
		if(groupPosition==0)
		{
        	LinearLayout llLayout=(LinearLayout)docGroupItem.findViewById(R.id.mydoc_tool_layout);
        	llLayout.setVisibility(View.VISIBLE);
        	
        	TextView tvAdd=(TextView)docGroupItem.findViewById(R.id.addMyDoc);
        	TextView tvImport=(TextView)docGroupItem.findViewById(R.id.batImportMyDoc);
        	TextView tvExport=(TextView)docGroupItem.findViewById(R.id.batExportMyDoc);
        	TextView tvDel=(TextView)docGroupItem.findViewById(R.id.clearMyDoc);
        	
    		tvAdd.setOnClickListener(new AddDocListener(this));
    		tvImport.setOnClickListener(new BatchImportListener(this));
    		tvExport.setOnClickListener(new BatchExportListener(this));
    		tvDel.setOnClickListener(new ClearDocsListener(this));
		}
		return docGroupItem;
	}	

	@Override
	public final boolean hasStableIds() 
	{
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
