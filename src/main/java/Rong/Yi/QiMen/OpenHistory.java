/*
 * Shows saved chart records from a SQLite table in pages of 15, newest first, and lets the user
 * filter them, open one as the main chart, delete, clear, import or export them. The current
 * filter lives in the query string as a plain SELECT with no ordering or limit: countRecords runs
 * it to get the total, queryPage appends ORDER BY and LIMIT for one page, and refreshPage gives
 * the resulting shared cursor to a new list adapter. Any code that changes query must then call
 * reloadQuery or loadAll so the count, page numbers and cursor match it again. Checked rows are
 * tracked in checkedIds, and records are decoded from bit-packed integer columns into qiPanState
 * before they are opened or exported.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public 	class OpenHistory extends Activity {
	 /**
	  * Public and static, so code outside this instance can reach the running screen's handler; it
	  * is assigned as the last step of onCreate and stays null before that.
	  */
	 public  static  Handler messageHandler=null;
 /**
  * Keys are the ids of records checked in the list. OnClickQiJu opens the first key the iterator
  * yields, and HashMap order is unspecified, so when several rows are checked the record that
  * opens cannot be predicted.
  */
 Map<Integer, Boolean> checkedIds;
	 DatabaseHelper historyDb;
	 ListBox clsListBox;
 public Button qiJuButton;
   View rootView;
	 TextView  detailText;
	 Resources resources;
	 Activity  activity;
	 SQLiteDatabase database;
    /**
     * Shared cursor for the current page. countRecords and queryPage each close the previous one
     * before replacing it, refreshPage hands it to the adapter, and onDestroy closes it.
     */
    private Cursor cursor;
   
   /**
    * Base SELECT for the active filter, with no ORDER BY or LIMIT. countRecords runs it as it
    * stands, and queryPage appends the paging clause.
    */
   private String query;
   private ListView listView; 
   private Button prevButton,nextButton; 
   ManagerPopup  managerPopup; 
   /**
    * Path of the history database file, set in onCreate. It is both the file DatabaseHelper opens
    * and the source that export option 0 copies.
    */
   private String exportPath="";
    private final int    codeNone=0; 	   
	private final int    codeOne=1;
	private final int    codeTwo=2;
	private final int    codeThree=3;
	private final int    codeFour=4;
	private final int    codeFive=5;

	    /**
	     * pageOffset is the row offset passed as the first LIMIT argument, and currentPage is
	     * 1-based. pageCount is the total divided by pageSize and rounded up: 31 records at 15 per
	     * page give 3 pages.
	     */
	    int pageOffset=0,pageSize=15,recordCount=0,pageCount=0,currentPage=1;
	    /**
	     * Holds the findAll extra from the search screen; 0 means show every record.
	     */
	    int findAllFlag=0;
	    /**
	     * Scratch chart state. Each record is decoded into it before export or before it is copied
	     * into MainActivity.qiMenState.
	     */
	    QiMenChart   qiPanState=new  QiMenChart();
    
    
    /**
     * onKeyDown checks this so that Back closes a showing dialog before it reaches the activity.
     */
    HistoryQiPanPopup         dialog =null;
    /**
     * Adapter position of the row that updateRowFromMessage rewrites; -1 means no row is selected
     * and messages are ignored.
     */
    int                       selectedPosition =-1;

    // Doubles single quotes so the value can sit inside a SQL string literal
    private static String escapeSql(String value) {
        // For O'Brien this returns O''Brien, so a pattern such as '%O''Brien%' matches the literal
        // name.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Writes every row of the table to a GBK-encoded HTML file, not only the rows of the current
     * filter. For each row it decodes the packed settings, rebuilds the chart with setQiMen, and
     * appends DataManager's report followed by the name, birth year, year stem-branch name, title
     * and memo. An IOException shows a toast, a SQLiteException is swallowed, and the finally
     * block closes the private cursor on every path.
     */
    private void exportHtml (String targetPath) {
		   FileOutputStream fos;
		   OutputStreamWriter osw;
		   BufferedWriter bw;
		   Cursor cursor=null;
	  try  {
	    try  {
		   // This uses a cursor of its own, and the finally block closes it. The list keeps
		   // the shared cursor its adapter already holds.
		   cursor=database.rawQuery("select * from  "+ DbConstants.TABLE_QIJU, null);
		   // When the table has no rows, no file is opened or written and no message is shown.
		   if (cursor.getCount()>0) {
			   SimpleDateTime   datetime,nowTime;
			   String     subTitle,fileName;
			   int birthYear;
			   SimpleDateTime   birthTime;
			   // Holds the packed integers read from columns 3, 4, 5, 7 and 8, in that order.
			   int[] ary=new int[5];
			   PaiPanConfig  pcfg=new  PaiPanConfig(QiMenChart.settingsB);
			   LuoPanAngles  luopanAngles=new LuoPanAngles(QiMenChart.settingsC);
			   PanState      panState=new  PanState(QiMenChart.settingsD);
			   ChartParams   paramConfig=new ChartParams(qiPanState.settingsFlags);
			   datetime=new SimpleDateTime();
			   nowTime=new SimpleDateTime();
			   fos= new  FileOutputStream(targetPath); 
			   // Output is encoded as GBK, and the header written next declares a gb2312 charset
			   // for browsers.
			   osw=new OutputStreamWriter(fos,"GBK");
			   bw = new BufferedWriter(osw);
			   bw.write("<html><head><META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=gb2312\"><title>"+
					   resources.getString(R.string.open_history_emport_read)+ 
					   nowTime.formatChinese(resources)+"</title></head>"+"<body>");
			   while  (cursor.moveToNext()) {
				   // Columns are read by position from select *, so these indices depend on the
				   // column order created by DbConstants.SQL_CREATE_QIJU; adding or reordering
				   // columns shifts every read here and in OnClickQiJu.
				   subTitle=cursor.getString(13);
				   fileName=cursor.getString(11);
				   birthYear=cursor.getInt(9);
				   datetime.setMillis(cursor.getLong(2));
				   ary[0]=cursor.getInt(3);
				   ary[1]=cursor.getInt(4);
				   ary[2]=cursor.getInt(5);
				   ary[3]=cursor.getInt(7);
				   ary[4]=cursor.getInt(8) ;
				   // Settings are packed as bit fields in integer columns
				   qiPanState.settingsPanA.mode      = ary[1] & 0xF;
		    	   // Each field is one nibble: for ary[1]=0x123, mode is 3, pattern is 2 and zone
		    	   // is 1.
		    	   qiPanState.settingsPanA.pattern     = ary[1] >> 4 & 0xf;
		    	   qiPanState.settingsPanA.zone      = ary[1] >> 8 & 0xf;
		    	   qiPanState.settingsFlags.year           = ary[2] & 0xf;
		    	   qiPanState.settingsFlags.month      = ary[2] >> 4 & 0xf;
		    	   qiPanState.settingsFlags.day   = ary[2] >> 8 & 0xf;
		    	   qiPanState.settingsFlags.longitude = cursor.getFloat(6);
		    	   // A year value of 11 chooses a second layout for ary[0]. Otherwise the low
		    	   // nibble picks the JuType, the next nibble is the pan type, and a third nibble
		    	   // equal to 1 sets enabled; for 0x123 that gives JuType.values()[3], type 2 and
		    	   // enabled true. The low nibble must be below the number of JuType constants, or
		    	   // the array lookup throws.
		    	   if ( qiPanState.settingsFlags.year!=11) {
		    		    qiPanState.juMode=JuType.values()[ary[0] & 0xf];
			    	  
						qiPanState.panInfoResult.type=ary[0]>>4 & 0xf;
						qiPanState.panInfoResult.enabled= ((ary[0]>>8 & 0xf)==1)? true:false;
						
		    	   }else {
		    		   	 // JuType.values()[n].ordinal() equals n, so hour receives the nibble
		    		   	 // itself, but the lookup still throws when the nibble is out of range.
		    		   	 qiPanState.settingsRoot.hour=JuType.values()[ary[0]&0xf].ordinal();
			    		 qiPanState.settingsRoot.minute= ary[0]>>4 & 0xf ;
		    	   }
		    	  // ary[3] packs five 4-bit indices at shifts 0, 4, 8, 12 and 16; ary[4] below
		    	  // packs six at shifts 0 to 20.
		    	  qiPanState.settingsPanB.stemIndex  = ary[3] & 0xF;
	     	      qiPanState.settingsPanB.branchIndex= ary[3] >> 4 & 0xf;
	     	      qiPanState.settingsPanB.hourIndex  = ary[3] >> 8 & 0xf;
	     	      qiPanState.settingsPanB.monthIndex = ary[3] >> 12 & 0xf;
	     	      qiPanState.settingsPanB.yearIndex  = ary[3] >> 16 & 0xf;
	     	      
	     	      qiPanState.settingsPanC.first  = ary[4] & 0xF;
	     	      qiPanState.settingsPanC.second= ary[4] >> 4 & 0xf;
	     	      qiPanState.settingsPanC.third   = ary[4] >> 8 & 0xf;
	     	      qiPanState.settingsPanC.fourth  = ary[4] >> 12 & 0xf;
	     	      qiPanState.settingsPanC.fifth = ary[4] >> 16 & 0xf;
	     	      qiPanState.settingsPanC.sixth  = ary[4] >> 20 & 0xf;
		    	   String  memo;
		    	   
	     	      memo=cursor.getString(14);
	     	      // Only the stored birth year varies here. This value feeds
	     	      // QiMenEngine.yearGanZhi for the name written into the report line.
	     	      birthTime =new SimpleDateTime(birthYear,6,6,6,6,6);
	     	    
	     	      // The chart must be recomputed after decoding and before writeReport runs,
	     	      // because writeReport reads the results from qiPanState.
	     	      qiPanState. setQiMen( datetime, qiPanState.juMode,qiPanState.panInfoResult);
	     	      DataManager.writeReport(qiPanState,resources,bw,qiPanState.panInfoResult.type,qiPanState.settingsPanA,qiPanState.settingsFlags);
	     	      bw.write("<br>"+resources.getString(R.string.save_name_title)+fileName+ "\u3000"+
	     	      resources.getString(R.string.save_chusheng_title)+birthYear+"\u3000"+
	     	      resources.getString(R.string.textqmnm)
	     	           + QiMenEngine.ganZhiName(QiMenEngine.yearGanZhi(birthTime)));
	     	      bw.write("<br>"+resources.getString(R.string.open_history_ju_title)+subTitle);
	     	      bw.write("<br>"+resources.getString(R.string.open_history_ju_text)+"<textarea name=\"content\" cols=\"120\"  rows=\"10\">"+memo+"</textarea><br><br>");
			   }
			   bw.write("</body></html><br><br>");
			   // Reached only after every row has been written. Errors while closing are dropped,
			   // so an incomplete file would give no message.
			   try {
				   bw.close();
				   osw.flush(); 
				   fos.close();
			   } catch (IOException closeEx) {
				   // errors while closing are ignored
			   }
		   }
		   
	    } catch (IOException ex1){
	    	  // Covers failures to create, encode or write the target file.
	    	  Toast.makeText(this,resources.getString(R.string.file_create_error),Toast.LENGTH_SHORT).show();
	    }
		    }  catch (SQLiteException ex) {
		    	QiMenEngine.reserved();
		    }
	  finally {
		  if (cursor!=null) { cursor.close();  }
		 }
	}
    
    /**
     * Fills the class picker from DataManager.listClasses(false) as parallel name and id arrays,
     * so entry i of each array describes the same class, and then selects the first entry.
     */
    private void loadClassList() {
    	ArrayList  lst=DataManager.listClasses(false);
    	int i,size=lst.size();
        String[]   itemArray=new String[size];
        long[]     idArray=new long[size];
        ClsItem    cls;
        for (i=0;i<size;i++) {
        	cls=(ClsItem)lst.get(i);
        	itemArray[i]=cls.name;
        	idArray[i]=cls.id;
        }
        clsListBox.setItems(itemArray);
        clsListBox.setItemIds(idArray);
        clsListBox.setSelectedIndex(0);
    }
    /**
     * On failure database keeps its previous value, which is null on first use. countRecords,
     * queryPage and deleteRecord check for null before they touch it.
     */
    private void    openDatabase ()  {
    	 try {
    		 database=historyDb.getDatabase();
		} catch (SQLiteException  ex) {
		 QiMenEngine.reserved();
		}
     } 
    /**
     * Runs the unpaged query to count matching rows and leaves that cursor in the shared field,
     * where the following queryPage replaces it. It returns 0 when the database is null or the SQL
     * fails.
     */
    private int    countRecords ()  {
    	int   recordCounter=0;
    	 try {
    		 if (cursor!=null) { cursor.close();     	 }
  		 	 if (database!=null) {
  		 		 cursor=database. rawQuery(query, null);  	 
  		 	 	 cursor.moveToFirst();
  		 	 	 recordCounter=cursor.getCount();
  		 	 }
  		 	} catch (SQLiteException    ex) {
  		 		QiMenEngine.reserved();
  		 	}
     
    	return  recordCounter;
     }
    
    /**
     * Prev is enabled only when currentPage is above 1, and Next only when currentPage is below
     * pageCount. With no records, pageCount is 0 and both stay disabled. Callers must set
     * currentPage and pageCount before calling this.
     */
    private void    updatePageButtons() {
    	if (currentPage> 1 )   {
    		prevButton.setEnabled(true);
    		if (MainActivity.dayMode)
			   prevButton.setTextColor(resources.getColor(R.color.night_txtcolor));
			else
			   prevButton.setTextColor(resources.getColor(R.color.day_txtcolor));
    	} else {
    		prevButton.setEnabled(false);
    		prevButton.setTextColor(Color.GRAY);
    	}
    	if (currentPage>=pageCount)  {
    		nextButton.setEnabled(false);
    		nextButton.setTextColor(Color.GRAY);
    	} else  {
    		nextButton.setEnabled(true);
    		if (MainActivity.dayMode)
    			nextButton.setTextColor(resources.getColor(R.color.night_txtcolor));
    		else
    			nextButton.setTextColor(resources.getColor(R.color.day_txtcolor));
    	}
     }
 
     public void  OnClickCancel(View view) {
	      finish();
     }
   
     /**
      * Toggles the manager menu. When it opens, it is anchored at the bottom centre and raised by
      * the button's height plus 25 pixels.
      */
     public void    OnClickManager(View view)  { 
	   if (managerPopup.isShowing()) {
		 managerPopup.dismiss();
	   } else {
		managerPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (view.getHeight()+25) ) ;
	   } 
      } 
     
     /**
      * Moving from page 2 of 3 sets the offset from 15 to 30 and the page to 3, which disables
      * Next. The list and label are refreshed only when the new page returns rows.
      */
     public void    OnClickNext(View view)  {
    	 pageOffset+=pageSize;
    	 currentPage++;if (currentPage>pageCount) { currentPage=pageCount; }
    	 if (queryPage()>0) 	{
    		 refreshPage ();
    	 }
       } 

     /**
      * Mirrors OnClickNext: moving from page 3 sets the offset from 30 to 15 and the page to 2,
      * and the list is refreshed only when rows come back.
      */
     public void    OnClickPrev(View view)  {
    	 pageOffset-=pageSize;
    	 currentPage--;if (currentPage<0) { currentPage=0; } 
    	 if (queryPage()>0)   {
    		 refreshPage ();
    	 }
     } 
        
     /**
      * Opens the first checked record as the main chart. It loads the row, decodes the packed
      * columns, resolves the place name and remark, copies the result into
      * MainActivity.qiMenState, and finishes with result code 1 and the extras HistoryQiJu and
      * JuID. With nothing checked it shows a toast, and an id of -1 does nothing.
      */
     public void    OnClickQiJu(View view) {
    	int   juID;
    	Iterator iterator;
    	String  sqlSel;
    	Cursor  cusRS;
    	int[]   ary= new int[5];
    	iterator=checkedIds.keySet().iterator();
    	SimpleDateTime  datetime=new SimpleDateTime();
    	if (iterator.hasNext())  {
  		    juID=(Integer)iterator.next();    		      
    	if (juID!=-1) 	{
    		  // juID is an int, so only digits are concatenated into the statement.
    		  sqlSel="select * from "+ DbConstants.TABLE_QIJU+"  where   _id="+juID;
		      cusRS= database.rawQuery(sqlSel, null);
			  if (cusRS==null  || cusRS.getCount()<=0) {
		           Toast.makeText(this,resources.getString(R.string.open_history_record_empty),Toast.LENGTH_SHORT).show();
			 } else {
			        cusRS.moveToFirst();
			        datetime.setMillis(cusRS.getLong(2) );
			    	ary[0]=cusRS.getInt(3);
			    	ary[1]=cusRS.getInt(4);
			    	ary[2]=cusRS.getInt(5);
			    	ary[3]=cusRS.getInt(7);
			    	ary[4]=cusRS.getInt(8) ;
			   
	        qiPanState.juMode=JuType.values()[ary[0]&0xf];
	        qiPanState.settingsPanA.mode= ary[1] & 0xf;
	    	qiPanState.settingsPanA.pattern=ary[1]>>4 &0xf;
	    	qiPanState.settingsPanA.zone= ary[1]>>8 & 0xf;
	    	
	    	// In this path ary[1] also carries flags: bit 12 showMarks, bit 13 useLunar, bits
	    	// 14-15 scale, bits 16-18 offset, bits 19-20 styleIndex and bits 21-22 layoutIndex.
	    	qiPanState.settingsPanA.showMarks = ((ary[1] >> 12 & 1)==1 ) ;
			qiPanState.settingsPanA.useLunar= ((ary[1] >> 13 & 1)==1) ;   
			qiPanState.settingsPanA.scale      = ary[1]>>14 & 3;
			qiPanState.settingsPanA.offset    = ary[1]>>16 & 7;
			qiPanState.settingsPanA.styleIndex      = ary[1]>>19 & 3 ;
			qiPanState.settingsPanA.layoutIndex     = ary[1]>>21 & 3 ;
		    qiPanState.settingsFlags.year         = ary[2] & 0xf;
	    	// Here month takes six bits (0-63) at shift 4, day takes eight bits (0-255) at shift
	    	// 10, and bits 18 and 19 are the visible and enabled flags. Month indexes
	    	// DefaultOptions.chinaCities, and day indexes the array returned for that month.
	    	qiPanState.settingsFlags.month    = ary[2]>>4 &0x3f;
	    	qiPanState.settingsFlags.day = ary[2]>>10 &0xff;
	    	qiPanState.settingsFlags.visible    = (ary[2]>>18 & 1)==1 ? true: false;
	    	qiPanState.settingsFlags.enabled    = (ary[2]>>19 & 1)==1 ? true: false;
	    	qiPanState.settingsFlags.longitude =cusRS.getFloat(6);
	    	 
	    	 // If either index is out of range, or the lookup fails for any other reason, the
	    	 // catch switches to the default city name and address. It resets both indices to 0
	    	 // and sets longitude to 120, replacing the stored value.
	    	 try {
	       	  qiPanState.settingsFlags.name=DefaultOptions.chinaCities[qiPanState.settingsFlags.month];
	    	  String[] dat= QiMenEngine.loadSavedNames(qiPanState.settingsFlags.month, new float[1][]);
	       	  qiPanState.settingsFlags.remark=dat[qiPanState.settingsFlags.day];
	         } catch (Exception ex) {
	    	   qiPanState.settingsFlags.name=resources.getString(R.string.cnbeijing);
	    	   qiPanState.settingsFlags.remark=resources.getString(R.string.cndefaultaddr);
	    	   qiPanState.settingsFlags.month=0;
	    	   qiPanState.settingsFlags.day=0;
	    	   qiPanState.settingsFlags.longitude= 120;
	    	  }
	    	    // Same split as in exportHtml: year 11 stores hour and minute, and any other year
	    	    // stores the JuType, pan type and enabled flag.
	    	    if (qiPanState.settingsFlags.year!=11) {
	    	    	    qiPanState.juMode=JuType.values()[ary[0] & 0xf];
						qiPanState.panInfoResult.type=ary[0]>>4  & 0xf;
						qiPanState.panInfoResult.enabled= ((ary[0]>>8 & 0xf)==1)? true:false;
	    	    } else {
	    	    	    qiPanState.settingsRoot.hour=JuType.values()[ary[0]&0xf].ordinal();
	    	    	    qiPanState.settingsRoot.minute= ary[0]>>4 & 0xf;
	    	    }
	    	    qiPanState.settingsPanB.stemIndex  = ary[3] & 0xF;
	     	    qiPanState.settingsPanB.branchIndex= ary[3] >> 4 & 0xf;
	     	    qiPanState.settingsPanB.hourIndex  = ary[3] >> 8 & 0xf;
	     	    qiPanState.settingsPanB.monthIndex = ary[3] >> 12 & 0xf;
	     	    qiPanState.settingsPanB.yearIndex  = ary[3] >> 16 & 0xf;
	    	    
	     	    qiPanState.settingsPanC.first  = ary[4] & 0xF;
	     	    qiPanState.settingsPanC.second= ary[4] >> 4 & 0xf;
	     	    qiPanState.settingsPanC.third   = ary[4] >> 8 & 0xf;
	     	    qiPanState.settingsPanC.fourth  = ary[4] >> 12 & 0xf;
	     	    qiPanState.settingsPanC.fifth = ary[4] >> 16 & 0xf;
	     	    qiPanState.settingsPanC.sixth  = ary[4] >> 20 & 0xf;
	     	  
	     	    // The decoded state is copied into the static main chart state. solarTime is
	     	    // assigned this method's own SimpleDateTime object.
	     	    MainActivity.qiMenState.settingsFlags.copyFrom(qiPanState.settingsFlags);
		        MainActivity.qiMenState.settingsPanA.copyFrom (qiPanState.settingsPanA);
		        MainActivity.qiMenState.settingsPanB.copyFrom (qiPanState.settingsPanB);
		        MainActivity.qiMenState.settingsPanC.copyFrom (qiPanState.settingsPanC);
		        MainActivity.qiMenState.juMode=qiPanState.juMode;
		        MainActivity.qiMenState.panInfoResult.type=qiPanState.panInfoResult.type;
		        MainActivity.qiMenState.panInfoResult.enabled=qiPanState.panInfoResult.enabled;
		        MainActivity.qiMenState.settingsRoot.hour=qiPanState.settingsRoot.hour;
		        MainActivity.qiMenState.settingsRoot.minute=qiPanState.settingsRoot.minute;
		        MainActivity.qiMenState.solarTime=datetime;
		        // The activity's launch intent is reused as the result data. Closing the cursor
		        // happens only on this success path.
		        Intent intent =getIntent();
		        intent.putExtra("HistoryQiJu",1  );
		        intent.putExtra("JuID",juID  );
		        cusRS.close();
		        setResult(1,intent);
		        finish();
			  }
		  }
    	}else {
			  Toast.makeText(this,resources.getString(R.string.open_history_record_qiju),Toast.LENGTH_SHORT).show();
		  }   
	}

    /**
     * Closes the previous shared cursor, updates the buttons, and fetches one page newest first.
     * The offset and size are bound as parameters: offset 15 and size 15 return rows 16 to 30. It
     * returns the page's row count, or 0 when the database is missing, closed or fails.
     */
    protected final    int   queryPage () {
    	int  nFlag=0;
    	String  subSQL;
		try   {
			if   (cursor!=null)   cursor.close();
    		   
    		updatePageButtons();
    		subSQL=query+" order by savetime desc  limit ?,? " ;
			if   (database!=null &&  database.isOpen() ) 	{
			     cursor=database.rawQuery(subSQL,new String[] {String.valueOf(pageOffset), String.valueOf(pageSize) }  );
			     cursor.moveToFirst();
 	   		     nFlag=cursor.getCount(); 
			}  
			
 		} catch (SQLiteException ex) {
 	   		QiMenEngine.reserved();	
 		}
    	return nFlag;
    }
    /**
     * Type 0 shows all records. Any other type filters by the selected class with a substring
     * LIKE, so a class named A also matches AB.
     */
    public final   void      filterByClass(int type) {
        if (type==0) {
        	loadAll();
        } else  {
            String clsPath=clsListBox.getSelectedItem();
            query="select * from "+ DbConstants.TABLE_QIJU+ " where  (qmclass  like '%"+escapeSql(clsPath)+"%')";
            reloadQuery() ;
			
		}
    }
	 /**
	  * For message 1 carrying a ChartRecord, rewrites the selected row in place. The adapter
	  * position is converted to a child index by subtracting the first visible position, so a row
	  * that has scrolled out of view yields null and is left alone. A year of 0 picks the xb_nv
	  * text, and any other value picks xb_nan.
	  */
	 protected final   void  updateRowFromMessage(Message msg) {
    	int index;
    	ChartRecord historyItem;
    	if   (msg.what==1 && selectedPosition !=-1) {
    		    index=selectedPosition -listView.getFirstVisiblePosition();
    		    View view=listView.getChildAt(index);
    		    historyItem=(ChartRecord)msg.obj;
    		    if (view!=null) {
    		    HistoryViewHolder holder=(HistoryViewHolder)view.getTag(); 
        		 if   (holder!=null)  {
     		    	 String xbText; 
     		    	 xbText=(historyItem.year==0)? resources.getString(R.string.xb_nv) :resources.getString(R.string.xb_nan);
        			 holder.nameView.setText(historyItem.subtitle+resources.getString(R.string.txtSpace)+xbText+resources.getString(R.string.txtSpace)+  
        					 historyItem.month+resources.getString(R.string.txtSpace)+historyItem.title);
        			 holder.titleView.setText(historyItem.day);
        			 holder.detailView.setText(historyItem.note);
        		  }
 		    	}
    	}
    }
      
    /**
     * Resets the filter to every record and returns to page 1. 31 rows give 31/15 = 2 plus 1 for
     * the remainder, so 3 pages; 30 rows give exactly 2, and 0 rows give 0 pages.
     */
    protected final    void  loadAll(){
     	 query="select * from "+ DbConstants.TABLE_QIJU;
 	     recordCount=countRecords() ;
 	     pageCount=recordCount/pageSize ;
 	     pageCount+= recordCount % pageSize==0? 0:1;   
     	
 	     currentPage=1;pageOffset=0; 		
       	 queryPage();
       	 refreshPage ();
    }
   
    /**
     * Deletes one record by id. It does not reload the list, so the caller must refresh the page
     * afterwards.
     */
    protected final    void   deleteRecord(int   id) {
    	try   {
			if (database!=null &&  database.isOpen()  ) {
				
			    database.execSQL("delete from "+DbConstants.TABLE_QIJU +" where _id="+id);
			}
		} catch (SQLiteException ex1) {
		   
		  	Toast.makeText(this,resources.getString(R.string.open_history_del_error)+  ex1.toString(), Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Uses request code 1, which the first branch of onActivityResult handles.
     */
    protected final   void   openFindHistory() {
        Intent  historyFind=new Intent();
      	historyFind.setClass(this, Rong.Yi.QiMen.FindHistory.class);
      	startActivityForResult(historyFind,1);
    }
    /**
     * Only the OK button acts, through ClearHistoryListener; Cancel has a null listener and just
     * closes the dialog.
     */
    protected final    void   confirmClear() {
    	ClearHistoryListener clearHistoryListener=new ClearHistoryListener(this);
		AlertDialog.Builder  dlgFeedback=new AlertDialog.Builder(this);
		dlgFeedback.setTitle(resources.getString(R.string.open_history_clear)).
		             setMessage(resources.getString(R.string.open_history_clear_conf_tip)).
		             setPositiveButton(resources.getString(R.string.btnok), clearHistoryListener).
		             setNegativeButton(resources.getString(R.string.cancel), null);
		dlgFeedback.show();
    }   
    
    /**
     * Updates the summary label and builds a new adapter over the shared cursor. When the cursor
     * is null, the list keeps its current adapter.
     */
    protected final    void   refreshPage() {
    	String  pageText=String.format("总共%d条记录，%d/%d页，每页%d条记录",recordCount,currentPage,pageCount,pageSize);
    	detailText.setText(pageText);	
        if (cursor!=null) { 
         OpenHistoryAdapter  adapter=new OpenHistoryAdapter(this,this, cursor);
         listView.setAdapter(adapter);
        }
    }
    /**
     * Marks only the row views that currently exist as children of the list, so page rows that are
     * not laid out are not added to checkedIds. Each child must be a LinearLayout whose tag is a
     * HistoryViewHolder.
     */
    protected final    void   selectAllOnPage() {
    	HistoryViewHolder holder;
    	  for (int i=0;i<this.listView.getChildCount();i++) {
    		  LinearLayout view=(LinearLayout)this.listView.getChildAt(i);
    		  holder=(HistoryViewHolder)view.getTag();
    		  holder.checkBox.setChecked(true);
    		  checkedIds.put(holder.recordId,true);
    	 }
         OpenHistoryAdapter adapter=(OpenHistoryAdapter)this.listView.getAdapter();
    	 adapter.notifyDataSetChanged();
    }
    
    /**
     * Asks for confirmation only when checkedIds has at least one key; DeleteSelectedListener
     * performs the deletion.
     */
    public final   void    confirmDelete()  {
    	DeleteSelectedListener listener;
    	AlertDialog.Builder    dlgFeedback;
    	if   (checkedIds.size()<=0) { 
             Toast.makeText(this,resources.getString(R.string.open_history_select_del),Toast.LENGTH_SHORT).show(); 
        } else  {
    	     listener=new  DeleteSelectedListener (this);
		     dlgFeedback=new AlertDialog.Builder(this);
		     dlgFeedback.setTitle(resources.getString(R.string.btnDel)).setMessage(resources.getString(R.string.open_history_del_conf_tip)).
		             setPositiveButton(resources.getString(R.string.btnok), listener).
		             setNegativeButton(resources.getString(R.string.cancel), null);
		     dlgFeedback.show();
	    }
    }
   
    
    public final    void   confirmImport() {
    	ImportClickListener listener=new ImportClickListener ( this);
		AlertDialog.Builder    dlgFeedback=new AlertDialog.Builder(this);
		dlgFeedback.setTitle(resources.getString(R.string.alert_title)).setMessage(resources.getString(R.string.open_history_import_alert)).
				 setPositiveButton(resources.getString(R.string.btnok), listener).
	             setNegativeButton(resources.getString(R.string.cancel), null);
		dlgFeedback.show();
    }
    
    /**
     * The same listener receives both the single-choice clicks (entry 0 preselected) and the OK
     * press.
     */
    public final    void   showExportDialog() {
    	ExportDialogListener listener=new ExportDialogListener ( this);
 	    AlertDialog.Builder    dlgFeedback=new AlertDialog.Builder(this);
 	    dlgFeedback.setTitle(resources.getString(R.string.open_history_emport_select)).setSingleChoiceItems(R.array.export_select, 0, listener).
				 setPositiveButton(resources.getString(R.string.btnok), listener).
	             setNegativeButton(resources.getString(R.string.cancel), null);
 	    dlgFeedback.show();
     }
     /**
      * Same as loadAll but keeps the current query, so callers set query first and then call this
      * to recount and return to page 1.
      */
     public final    void       reloadQuery()  {
    	 
    	  recordCount=countRecords() ; 
    	  pageCount=recordCount/pageSize ;
    	  pageCount+= recordCount % pageSize==0? 0:1;  
    	  currentPage=1;pageOffset=0; 		
          queryPage();
          refreshPage ();
     }
    

	 
 	 @Override
 	 public void onActivityResult (int requestCode, int resultCode, Intent data) {
 		  Bundle  bData;
 		  if (requestCode==1 && resultCode==1) {
 			 bData=data.getExtras() ;
 			 findAllFlag=bData.getInt("findAll");
 			 if (findAllFlag==0) {
 				loadAll() ;
 		     } else  {
 		    	 try 	{  
 		    	 // findWhere 0 to 4 do substring matches on class, name, title or memo, or an
 		    	 // exact match on year, and 5 is a date range. An unknown value keeps the previous
 		    	 // query but still reloads it. Any exception, such as missing extras, is swallowed
 		    	 // and leaves the list unchanged.
 		    	 int whichOne=bData.getInt("findWhere"); 
 		    	 switch (whichOne) {
 		    	 case  0: String  qmClass=bData.getString("findCls");
 		    	          query="select * from "+ DbConstants.TABLE_QIJU+ " where  (qmclass  like '%"+escapeSql(qmClass)+"%')";
 		    	          break;
 		    	 case  1: String nameFind=bData.getString("findName");
		    	          query="select * from "+ DbConstants.TABLE_QIJU+ " where  (name  like '%"+escapeSql(nameFind)+"%')";
	    	              break;
 		    	 case  2: int aYear=bData.getInt("findYear");
 			              query="select * from "+ DbConstants.TABLE_QIJU+" where year="+aYear;break;
 		    	 case  3: String aTitle=bData.getString("findTitle");
 			              query="select * from "+ DbConstants.TABLE_QIJU+ " where  (title  like '%"+escapeSql(aTitle)+"%')";
 			              break;
 		    	 case  4: String memo=bData.getString("findText") ;
 			              query="select * from "+DbConstants.TABLE_QIJU+" where   (mem  like '%"+escapeSql(memo)+"%')"; 
 			              break;
 		    	 case  5: SimpleDateTime  datetime1,datetime2;
 		    	 
			    	      datetime1=new SimpleDateTime();
			    	      datetime2=new SimpleDateTime();
			    	      datetime1.setDateTime(bData.getInt("findFromYear"), bData.getInt("findFromMonth"), bData.getInt("findFromDay"), 0, 0, 0);
			    	      // The range starts at 00:00:00 of the from-day and stops before 23:59:59
			    	      // of the to-day, because the comparison with the end time is strict.
			    	      datetime2.setDateTime(bData.getInt("findToYear"), bData.getInt("findToMonth"), bData.getInt("findToDay"), 23, 59, 59);
			    	      query="select * from "+ DbConstants.TABLE_QIJU+"  where  qijutime>=" + datetime1.getMillis() + 
 			          "  and qijutime<" + datetime2.getMillis();break;
 			     default:  break;
 		        }
 		    	 reloadQuery();
 		    	} catch (Exception ex) {}
 		     }
 		 } else  if (requestCode==2 && resultCode==1) {
 			  String  returnPath;
 			  int     ExportSelect;
 			  Bundle  res;
 		    	 res=data.getExtras();
 		    	 ExportSelect=res.getInt("ExportSelect");
 		    	 returnPath=res.getString("returnPath");
 		    	 // Choice 0 copies the raw database file, and any other choice writes the HTML
 		    	 // report to the returned path.
 		    	 if  (ExportSelect==0) { 
	    			 DataManager.copyFile(exportPath, returnPath);
	    		 } else {
	    			 exportHtml(returnPath);
	    		 }
 		    
 		 	}else if (requestCode==3 && resultCode==1) {
			    String  fileName;
			    Bundle  res=data.getExtras();
 		    	fileName=res.getString("ImportPath");
 				// The open database is closed before migrateHistoryFile replaces its file, and it
 				// is then reopened and reloaded from page 1, so the list reads the imported data.
 				try 	{
 				  if (database!=null)   {
 					 database.close();
 				  }
 				} catch (SQLiteException ex ) {
 				    QiMenEngine.reserved();
 				}
 				DataManager.migrateHistoryFile(fileName, MainActivity.dataDir+"/"+ DbConstants.DB_NAME);
 				openDatabase();
 				loadAll();
 				updatePageButtons();
 		}
 	}  
    
 	@Override
	  protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    rootView=LayoutInflater.from(this).inflate(R.layout.open_history, null);  
	    	setContentView(rootView);  
	    	activity=this;
	    	resources=MainActivity.resources;
	    	exportPath=MainActivity.dataDir+"/"+DbConstants.DB_NAME;
		    historyDb=new DatabaseHelper(exportPath,DbConstants.SQL_CREATE_QIJU,DbConstants.TABLE_QIJU); 
		    historyDb.callback=new HistoryUpgradeCallback(this);
		    listView=(ListView)findViewById(R.id.open_history_listview);  
		    clsListBox=(ListBox)(rootView.findViewById(R.id.listQMCls));
		    checkedIds=new HashMap<Integer, Boolean>();
		    query="select * from  "+DbConstants.TABLE_QIJU;
		    detailText=(TextView)findViewById(R.id.historyDetail);  
		    prevButton=(Button)findViewById(R.id.historyPrevPage); 
		    nextButton=(Button)findViewById(R.id.historyNextPage); 
		    qiJuButton=(Button)findViewById(R.id.historyQiJu);
		    qiJuButton.setEnabled(false);
		    try  {
		    	openDatabase();
		    	loadAll();
		    	updatePageButtons();
		    	loadClassList();
		    } catch (SQLiteException ex )  {
		    	   QiMenEngine.reserved();
		      }
		    
		    listView.setOnItemClickListener(new HistoryItemClickListener(this));
		    clsListBox.setListener(new HistoryItemActionListener(this));
		    // The popup is 45 pixels narrower than the display.
		    int  nWidth= getWindowManager().getDefaultDisplay().getWidth()-45;
			managerPopup=new ManagerPopup(this,nWidth);
			managerPopup.setOutsideTouchable(true);
			managerPopup.setFocusable(true);
			managerPopup.setTouchable(true);
		    managerPopup.listView.setOnItemClickListener(new HistoryMenuItemClickListener(this));
		    // Both branches style the same set of views, so a new button added to the layout has
		    // to be styled in each.
		    if (MainActivity.dayMode)  {
		        rootView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
		        listView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
		        rootView.findViewById(R.id.getHistoryBottomButton).setBackgroundColor(Color.argb(255,48,48,48)); 
		        rootView.findViewById(R.id.topTool).setBackgroundColor(Color.argb(255,48,48,48)); 
		        ((TextView)rootView.findViewById(R.id.historyClsTitle)).setTextColor(resources.getColor(R.color.night_txtcolor));
		        detailText.setTextColor(resources.getColor(R.color.night_txtcolor));
		        Button  aButton=(Button)rootView.findViewById(R.id.historyManager);
		        aButton.setBackgroundColor(Color.TRANSPARENT);
		        aButton.setTextColor(resources.getColor(R.color.night_txtcolor));
		        aButton=(Button)rootView.findViewById(R.id.historyPrevPage);
		        aButton.setBackgroundColor(Color.TRANSPARENT); 
		        aButton.setTextColor(resources.getColor(R.color.night_txtcolor));
		        aButton=(Button)rootView.findViewById(R.id.historyNextPage);
		        aButton.setBackgroundColor(Color.TRANSPARENT);
		        aButton.setTextColor(resources.getColor(R.color.night_txtcolor));
		        aButton=(Button)rootView.findViewById(R.id.historyQiJu);
		        aButton.setBackgroundColor(Color.TRANSPARENT);
		        aButton.setTextColor(resources.getColor(R.color.night_txtcolor));
		        aButton=(Button)rootView.findViewById(R.id.historyCancel);
		        aButton.setBackgroundColor(Color.TRANSPARENT);
		        aButton.setTextColor(resources.getColor(R.color.night_txtcolor));
		        clsListBox.applyNightStyle();
		    } else {
		        rootView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
		        listView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
		        rootView.findViewById(R.id.getHistoryBottomButton).setBackgroundResource(R.drawable.select_bottom_normal_bg);
		        rootView.findViewById(R.id.topTool).setBackgroundResource(R.drawable.select_bottom_normal_bg);
		        ((TextView)rootView.findViewById(R.id.historyClsTitle)).setTextColor(resources.getColor(R.color.day_txtcolor));
		        detailText.setTextColor(resources.getColor(R.color.day_txtcolor));
		        Button  aButton=(Button)rootView.findViewById(R.id.historyManager);
		        aButton.setBackgroundResource(R.drawable.select_button );
		        aButton.setTextColor(resources.getColor(R.color.day_txtcolor));
		        aButton=(Button)rootView.findViewById(R.id.historyPrevPage);
		        aButton.setBackgroundResource(R.drawable.select_button);
		        aButton.setTextColor(resources.getColor(R.color.day_txtcolor));
		        aButton=(Button)rootView.findViewById(R.id.historyNextPage);
		        aButton.setBackgroundResource(R.drawable.select_button);
		        aButton.setTextColor(resources.getColor(R.color.day_txtcolor));
		        aButton=(Button)rootView.findViewById(R.id.historyQiJu);
		        aButton.setBackgroundResource(R.drawable.select_button);
		        aButton.setTextColor(resources.getColor(R.color.day_txtcolor));
		        aButton=(Button)rootView.findViewById(R.id.historyCancel);
		        aButton.setBackgroundResource(R.drawable.select_button);
		        aButton.setTextColor(resources.getColor(R.color.day_txtcolor));
		        clsListBox.applyDayStyle();
		    }
		    // Assigned only after the views, list and popup are set up.
		    messageHandler= new HistoryHandler(this);
	}
 	  
    @Override
    public void onDestroy() {
	    super.onDestroy();
	    // Releases the shared page cursor and the database helper.
	    if (cursor!=null) { cursor.close();	 } 
	    if (historyDb!=null)  { historyDb.close(); }
  }
     
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
  	boolean   res=true;
   	if  (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN )   {
  		if (dialog!=null  &&  dialog.isShowing()) {
  		    dialog.dismiss();
  		    res=false;
   		}
  	}
  	if (res) {
  		res=super.onKeyDown(keyCode, event); 
  	}
  	return res;
  } 
}
