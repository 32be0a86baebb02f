/*
 * Opens the detail view for one result row. On click it sizes the activity's detailView to the
 * full display, then asks it to show the activity's items at the stored position, together with
 * MainActivity.juHistory.index. A position of -1 does nothing.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {
    final FindedAdapter adapter;
    private final int position;
    
    HistoryClickListener(FindedAdapter adapter,int position){
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public final void onClick(View v) {
        if (this.position != -1) {
            // The default Display's getWidth and getHeight give its size in pixels.
            final int screenWidth = this.adapter.activity.getWindowManager()
                    .getDefaultDisplay().getWidth();
            final int screenHeight = this.adapter.activity.getWindowManager().getDefaultDisplay()
                    .getHeight();
            this.adapter.activity.detailView.setWidth(screenWidth);
            this.adapter.activity.detailView.setHeight(screenHeight);
            this.adapter.activity.detailView.showFindResults(this.adapter.activity.rootView,
            		this.adapter.activity.items, this.position, MainActivity.juHistory.index);
        }
    }

}
