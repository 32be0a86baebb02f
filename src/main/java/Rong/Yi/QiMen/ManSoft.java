/*
 * Hosts an in-app web browser: onCreate wires the toolbar, opens the rongmh table in rongweb.db,
 * configures the shared static webView and registers a receiver for finished downloads, then loads
 * QiMenEngine.dateText as the start page. Every toolbar button routes its clicks to onClick, which
 * dispatches by view id to navigation, bookmarking or the WebHistory screen. A URL picked on that
 * screen comes back through onActivityResult with request and result code 1. History and bookmarks
 * share one table, told apart by the morh column, and onDestroy undoes the receiver and database
 * setup made in onCreate.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

public class ManSoft extends Activity implements View.OnClickListener {
	/**
	 * Public and static, so other classes can reach the page view without a reference to this
	 * activity; each onCreate reassigns it.
	 */
	public static ZoomWebView webView;
	ImageView backButton ;
	ImageView forwardButton;
	ImageView goButton ;
	ImageView homeButton ;
	ImageView addMarksButton;
	ImageView favButton ;
	ImageView exitButton ;
	EditText urlEdit ;
	ProgressBar progressBar;
	DownloadReceiver downloadReceiver;
	DownloadManager downloadManager;
	/**
	 * Opened in onCreate and closed in onDestroy; it is null until onCreate runs.
	 */
	DatabaseHelper db = null;
	Resources resources;
	/**
	 *	下载完成后提示并打开下载的安装包
	 * @param downloadId
	 */
	private void openDownloadedApk(long downloadId){
		// Only the first row of the query is read; its local URI is both shown in the toast and
		// handed to the installer.
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		cursor.moveToFirst();
		String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		Toast.makeText(this, localUri + resources.getString(R.string.mansoft_downfinish), Toast.LENGTH_SHORT).show();
		Uri uri = Uri.parse(localUri);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The APK MIME type asks the system for a package installer rather than a generic viewer.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// When no app can open the file, the entry is removed from DownloadManager, which also
			// deletes the downloaded file.
			downloadManager.remove(downloadId);
		}
	}
	/**
	 *	更新后退前进等按钮状态
	 */
	public final void updateNavButtons(){
		// Back and forward buttons mirror the WebView's history, so each is disabled at its end of
		// it.
		if (webView.canGoBack() == true) {
			backButton.setEnabled(true);
		} else {
			backButton.setEnabled(false);			
		}
		if (webView.canGoForward() == true) {
			forwardButton.setEnabled(true);
		} else {
			forwardButton.setEnabled(false);				
		}		
	}
	/**
	 *	增加历史
	 * @param title
	 * @param url
	 */
	public final void addHistory(String title,String url){
		SimpleDateTime now = new SimpleDateTime();
		long m = now.getMillis();
		// Columns are _id, morh, mhtime, marktitle and markurl; a null _id lets the autoincrement
		// key fill in, and morh 0 marks a history row.
		String sql = "insert into rongmh values(null,0,?,?,?)";
		try{
			// String.valueOf turns a null title or URL into the text "null", so a page without a
			// title still gets a row.
			db.getDatabase().execSQL(sql, new Object[] { m, String.valueOf(title), String.valueOf(url) });
		} catch(SQLiteException ex){
			// A failed insert is handed to QiMenEngine.reserved instead of being thrown to the
			// caller.
			QiMenEngine.reserved();
		}	
	}
	/**
	 *	增加书签
	 * @param title
	 * @param url
	 */
	public final void addBookmark(String title,String url){
		// Unlike history, a bookmark with a null or empty title or URL is dropped without notice.
		if (title == null || url == null) return ;
		if (title.length() <= 0 || url.length() <= 0) return ;
		SimpleDateTime now = new SimpleDateTime();
		long m = now.getMillis();
		// morh 1 marks the row as a bookmark; otherwise the insert matches addHistory.
		String sql = "insert into rongmh values(null,1,?,?,?)";
		try{
			db.getDatabase().execSQL(sql, new Object[] { m, title, url });
		} catch(SQLiteException ex){
			QiMenEngine.reserved();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the WebHistory screen opened from btnFav; result code 1 means an entry
		// was chosen, and its address arrives in the openUrl extra.
		switch (requestCode) {
			case 1 :
				if (resultCode == 1) {
					String s = data.getStringExtra("openUrl");
					webView.loadUrl(s);					
				}
				break;
		}
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGo:
			String url = urlEdit.getText().toString();
			if (!url.contains("http://") && !url.contains("https://")) url = "http://" + url;
			webView.loadUrl(url);
			break;
		case R.id.btnExitWeb:
			finish();
			break;
		case R.id.btnBack:
			webView.goBack();
			break;
		case R.id.btnFored:
			webView.goForward();
			break;
		case R.id.btnHome:
			// Home reloads the same page that onCreate loads first.
			webView.loadUrl(QiMenEngine.dateText);
			break;
		case R.id.btnAddMarks:
			// Any failure while building or showing the dialog is swallowed, and the current page
			// stays as it was.
			try{
				LayoutInflater inflater = LayoutInflater.from(this);
				// The dialog is prefilled with the current page's title and URL, and
				// AddMarkListener receives both fields as the OK button's listener.
				LinearLayout tableLayout = (LinearLayout)inflater.inflate(R.layout.addmarks, null); //加载布局
				EditText editMarkTitle = (EditText)tableLayout.findViewById(R.id.markTitle);
				EditText editMarkUrl = (EditText)tableLayout.findViewById(R.id.markUrl);
				editMarkTitle.setText(webView.getTitle());
				editMarkUrl.setText(webView.getUrl());
				AddMarkListener listener = new AddMarkListener(this, editMarkTitle,editMarkUrl);
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(resources.getString(R.string.mansoft_add_mark))
						.setView(tableLayout)
						.setPositiveButton(resources.getString(R.string.btnok), listener)
						.setNegativeButton(resources.getString(R.string.cancel), null);
				builder.show();
			} catch(Exception ex){}

			break;
		case R.id.btnFav:
			Intent setings = new Intent();
       		setings.setClass(this, WebHistory.class);
			// Request code 1 ties the result back to the case handled in onActivityResult.
			startActivityForResult(setings,1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mansoft);
		downloadReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Listens for finished DownloadManager downloads for the life of the activity; onDestroy
		// unregisters it.
		this.registerReceiver(downloadReceiver, filter);
		// Taken from MainActivity's static field, so MainActivity must have set it before this
		// screen opens, as every toast and dialog string reads from it.
		resources = MainActivity.resources;
		// mhtime holds the insert time in milliseconds from SimpleDateTime, and morh separates
		// history (0) from bookmarks (1).
		db = new DatabaseHelper(MainActivity.dataDir + "/rongweb.db",
				"create table rongmh(_id integer primary key autoincrement,morh integer,mhtime long,marktitle nvarchar(30),markurl nvarchar(256))",
				null);

       	// DownloadManager
		downloadManager= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		webView = (ZoomWebView) findViewById(R.id.mysofturl);
		progressBar = (ProgressBar) findViewById(R.id.urlLoadProgress);
		backButton = (ImageView)findViewById(R.id.btnBack);
		forwardButton = (ImageView)findViewById(R.id.btnFored);
		goButton = (ImageView)findViewById(R.id.btnGo);
		homeButton = (ImageView)findViewById(R.id.btnHome);
		addMarksButton = (ImageView)findViewById(R.id.btnAddMarks);
		favButton = (ImageView)findViewById(R.id.btnFav);
		exitButton = (ImageView)findViewById(R.id.btnExitWeb);
		urlEdit = (EditText)findViewById(R.id.editUrl);

		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		addMarksButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		// 是否可以访问本地文件
		settings.setAllowFileAccess(true); 
		// 是否允许执行JS
		settings.setJavaScriptEnabled(true); 
		settings.setBuiltInZoomControls(true);
		//扩大比例的缩放   
		settings.setUseWideViewPort(true);     
		settings.setLoadWithOverviewMode(true);   
		if (Build.VERSION.SDK_INT >= 8) {
			// 启用支持插件
			settings.setPluginState(WebSettings.PluginState.ON); 
		}
		if (Build.VERSION.SDK_INT >= 17) {
			// Before 4.2 a page's script could reach every public method of the bridge, getClass included.
			webView.addJavascriptInterface(new ContextHolder(this),"myFun");
		}
		// TextStyle.textSize4 values 0 through 4 map from smallest to largest, and any other value
		// leaves the WebView's default text size.
		switch (TextStyle.textSize4) {
			case 0:{
				settings.setTextSize(WebSettings.TextSize.SMALLEST);
				break;
			}
			case 1:{
				settings.setTextSize(WebSettings.TextSize.SMALLER);
				break;
			}
			case 2:{
				settings.setTextSize(WebSettings.TextSize.NORMAL);
				break;
			}
			case 3:{
				settings.setTextSize(WebSettings.TextSize.LARGER);
				break;
			}
			case 4:{
				settings.setTextSize(WebSettings.TextSize.LARGEST);
				break;
			}
		}
		// Both clients and the download listener receive this activity, and the first page load
		// comes after them so it runs with them installed.
		webView.setWebChromeClient(new ChromeClient(this));
		webView.setWebViewClient(new WebClient(this));
		webView.setDownloadListener(new WebDownloadListener(this,this) );     
		webView.loadUrl(QiMenEngine.dateText);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloadReceiver != null){
			this.unregisterReceiver(downloadReceiver);
		}
		if (db != null) {
			db.close();
		}
		// Clears the static webView's back and forward list as the activity goes away.
		webView.clearHistory(); //让WebView去掉记录
	}
	@Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	     // The Back key first steps back through page history and leaves the activity only when
	     // there is nothing left to go back to.
	     if ( (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() ) { 
	    	 webView.goBack(); 
	         return true;   
	     }else{ 
	         return super.onKeyDown(keyCode, event); 
	    }
	} 

	/**
	 * 下载完成时打开下载的文件
	 */
	private class DownloadReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
             // The id, or -1 when the extra is absent, goes straight to openDownloadedApk.
             long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
             openDownloadedApk(downloadId);
        }
	}
   

}
