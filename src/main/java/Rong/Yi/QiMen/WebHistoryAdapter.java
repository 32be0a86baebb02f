/*
 * Binds a database cursor to the history or bookmark list. Each row view is inflated once, cached
 * with a WebHistoryItemHolder in its tag, and refilled from the cursor row at its position.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 *  Adapter class for history or marks list
 *
 */
final class WebHistoryAdapter extends BaseAdapter {

  final WebHistory history;
  // Cursor for accessing database
  private Cursor cursor;
  // Inflater for generating layout view
  private LayoutInflater inflater;

  /**
   * Construct an adapter object for database bind
   */
  public WebHistoryAdapter(WebHistory history, Activity c, Cursor p) {
    this.history = history;
    this.cursor = p;
    this.inflater = LayoutInflater.from(c);
  }
  
  /* (non-Javadoc)
   * @see android.widget.Adapter#getCount()
   */
  @Override
  public final int getCount() 
  {
    return cursor.getCount();
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getItem(int)
   */
  @Override
  public final Object getItem(int position) 
  {
    // Both the item and its id are just the position, not the database id, which goes into the
    // holder's recordId instead.
    return position;
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getItemId(int)
   */
  @Override
  public final long getItemId(int position) 
  {
    return position;
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) 
  {
    WebHistoryItemHolder holder = null;
    // Moving first makes every read below come from this row.
    cursor.moveToPosition(position);
    if(convertView == null) {
      holder = new WebHistoryItemHolder(history);
      // Create view from xml layout file
      convertView = inflater.inflate(R.layout.webhistory_list_item, null);
      // Bind view holder
      holder.titleView = (TextView)convertView.findViewById(R.id.web_history_item_title);
      holder.urlView = (TextView)convertView.findViewById(R.id.web_history_item_url);
      convertView.setTag(holder);
    } else {
      holder = (WebHistoryItemHolder)convertView.getTag();
    }
    // Columns are read by index (3 for title, 4 for URL, 0 for id), so the query must keep that
    // column order.
    holder.titleView.setText(cursor.getString(3));
    holder.urlView.setText(cursor.getString(4));
    // Refreshing recordId on every bind keeps recycled views pointing at their current row.
    holder.recordId = cursor.getLong(0);
    return convertView;
  }

}
