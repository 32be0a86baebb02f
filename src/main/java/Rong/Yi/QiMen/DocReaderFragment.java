/*
 * Fragment that shows one document's title and body in a WebView, with day or night colors and a
 * WebView text size taken from the host activity's settings. The source of the body depends on the
 * Offset argument. An offset of 0 shows the reg_readcontent string, -1000 reads the body from the
 * my-document table by title, and any other value starts a ContentLoader thread that reads it from
 * the data file. Loaded text goes into content, and a message to handler makes ContentHandler hide
 * the progress bar and call showContent, which wraps the text in HTML. onAttach must run first,
 * because onCreateView reads doc.nightMode.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public final class DocReaderFragment extends Fragment
{
	public QiMenDoc doc;
	TextView titleView;
	WebView webView;
	ScrollView scrollView;
	/**
	 * Taken from MainActivity's static field when the fragment object is constructed.
	 */
	Resources resources=MainActivity.resources;
	/**
	 * Stays -1 until onCreateView reads the Offset argument, and then selects the content source.
	 */
	long offset=-1;
	String content="";
	/**
	 * HTML color strings inserted into the page; onCreateView and setNightMode switch them between
	 * the day and night pairs.
	 */
	String textColor="#010101";
	String backgroundColor="#fbfbea";
	ProgressBar progressBar=null;
	/**
	 * Created with the fragment, so its messages are handled on the thread that built the
	 * fragment, where showContent can touch the views.
	 */
	Handler handler=new ContentHandler(this);	
	
	/**
	 * Looks up the first my-document row whose doctitle matches. It returns that row's column 2
	 * when QiMenEngine.isMaxYear() is true, and the reg_readcontent string otherwise. No match or
	 * a SQLiteException gives an empty string, and the finally block closes the cursor and the
	 * helper even after the early returns.
	 */
	private String loadContent(String title0)
    {
    	Cursor cursor = null;
        QiMenDoc mDoc=doc;
        DatabaseHelper rdb=DataManager.createRecordDb();
        SQLiteDatabase database=rdb.getDatabase();
        String sql = "select * from "+ DbConstants.TABLE_MYDOC+" where   doctitle=?";
    	try
    	{
            cursor = database.rawQuery(sql, new String[]{String.valueOf(title0)});	        	            	            
            if(cursor!=null&&cursor.getCount()!=0)
            {            	
            	cursor.moveToFirst();
            	if(QiMenEngine.isMaxYear()) return cursor.getString(2);
            	else return resources.getString(R.string.reg_readcontent);
            }  	        
    	}
    	catch(SQLiteException e)
    	{
    		QiMenEngine.reserved();
    	}
    	finally
    	{  
    		if(cursor!=null) cursor.close();
    		if(rdb!=null) rdb.close();
    	}
		return "";	 
    }
	
	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
		View docContent=inflater.inflate(R.layout.qimendoc_reader,container,false);
		
		progressBar=(ProgressBar)docContent.findViewById(R.id.docProgress);

    	titleView=(TextView) docContent.findViewById(R.id.qimendoc_child_Title);
    	scrollView=(ScrollView) docContent.findViewById(R.id.scrollView); 
    	

    	webView=(WebView) docContent.findViewById(R.id.qimendoc_child_Text);
		// A transparent WebView background lets the scroll view's day or night color show behind
		// the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0);
		WebSettings settings=webView.getSettings(); 
		settings.setSupportZoom(true);
		
		// Night mode changes both the HTML color strings and the colors of the title and scroll
		// views; setNightMode repeats the same logic.
		if(doc.nightMode==true)
		{
			textColor="#606060";
			backgroundColor="#000000";
			titleView.setTextColor(resources.getColor(R.color.night_txtcolor));	
			titleView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
			scrollView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
		}
		else
		{
			textColor="#010101";
			backgroundColor="#fbfbea";
			titleView.setTextColor(resources.getColor(R.color.day_txtcolor));
			titleView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
			scrollView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
		}
		
		Bundle bundle=getArguments();
		String temp_title=bundle.getString("ChildTitle");
		offset=bundle.getLong("Offset");
		TextStyle.applyTextStyle(titleView, 5, 0);
		// textSize4 values 0 to 4 map to the WebView sizes smallest through largest, and any other
		// value keeps the WebView default.
		switch(TextStyle.textSize4)
    	{
    	case 0:
    		settings.setTextSize(TextSize.SMALLEST);
    	break;
    	case 1:
    		settings.setTextSize(TextSize.SMALLER);
    	break;
    	case 2:
    		settings.setTextSize(TextSize.NORMAL);
    	break;
    	case 3:
    		settings.setTextSize(TextSize.LARGER);
    	break;
    	case 4:
    		settings.setTextSize(TextSize.LARGEST);
    	break;
    	}
		titleView.setText(temp_title);
		
		// Offset 0 renders at once, without showing the progress bar.
		if(offset==0)
		{
			showContent();
		}
		else
		{
			if(progressBar!=null) progressBar.setVisibility(View.VISIBLE);
			// -1000 loads synchronously from the database but still posts to handler, so rendering
			// follows the same path as after a file load.
			if(offset!=-1000)
			{
				new ContentLoader(this).start();
			}
			else
			{
				content=loadContent(temp_title);
			    Message msg=new Message();
			    msg.what=0;
			    handler.sendMessage(msg);
			}
		}
		return docContent;
    }
    
    /**
     * Builds an HTML page from the current background and text colors. Offset 0 always shows the
     * reg_readcontent string; any other offset shows content with a 150% line height, where %% in
     * the format yields a literal percent sign.
     */
    public final void showContent()
    {  
		if(offset==0)
		{  
			String mContent = 
				String.format("<html><body bgcolor=\"%s\"><font color=\"%s\">%s</font></body></html>",
						backgroundColor,textColor,resources.getString(R.string.reg_readcontent));
			webView.loadDataWithBaseURL("", mContent, "text/html", "UTF-8", null);
		}
		else
		{
		    String mContent = 
		    	    String.format("<html><body  bgcolor=\"%s\"><font color=\"%s\"  style=\"line-height:150%%\">%s</font></body></html>",
		    	    		backgroundColor,textColor,content);
		    webView.loadDataWithBaseURL("", mContent, "text/html", "UTF-8", null);		    
		}
		// The WebView is made visible again here because setNightMode hides it before calling this
		// method.
		webView.setVisibility(WebView.VISIBLE);
    }
    
    @Override
    public final void onAttach(Activity activity) 
    {  
        super.onAttach(activity);  
        // The host is cast to QiMenDoc, so attaching the fragment to any other activity throws
        // ClassCastException.
        doc=(QiMenDoc)activity;          
    }  
    
    @Override
	public final void onCreate(Bundle bundle) 
    { 
        super.onCreate(bundle);	
    }
    
    /**
     * Hides the WebView, recolors the views for the new mode and renders the page again with
     * showContent. onCreateView must have run first, because this method uses the views directly.
     */
    public final void setNightMode(boolean mode)
    {    	
    	webView.setVisibility(WebView.GONE);
    	if(mode==true)
		{
			textColor="#606060";
			backgroundColor="#000000";
			titleView.setTextColor(resources.getColor(R.color.night_txtcolor));	
			titleView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
			scrollView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
		}
		else
		{
			textColor="#010101";
			backgroundColor="#fbfbea";
			titleView.setTextColor(resources.getColor(R.color.day_txtcolor));
			titleView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
			scrollView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
		}  
		showContent();
    }
}
