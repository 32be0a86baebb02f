/*
 * Caches the three views of one result row so FindedAdapter can rebind a reused row without
 * lookups.
 */
package Rong.Yi.QiMen;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FindedViewHolder {
    final FindedAdapter adapter;
	LinearLayout layout;
	TextView title;
	ImageView historyIcon;
    FindedViewHolder(FindedAdapter adapter){
        this.adapter=adapter;
    }
}
