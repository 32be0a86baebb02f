/*
 * Static helpers that connect the chart screen to storage and text output. They encode the compact
 * integer codes behind user mark entries and decode them again, read and write the class and mark
 * tables in the app's SQLite files, migrate older history and mark tables, and render a chart as
 * an HTML-like report. Mark and class text files use GBK with '{title}' or '[title]' headers:
 * importMarkFile turns titles into codes through encodeJuPattern and classifyToken, and
 * exportMarks turns codes back into titles through describeEncoded and describeEncodedFull.
 * Database methods get a fresh DatabaseHelper from the create*Db factories. writeReport drives the
 * format* and get*Text helpers, which read the same QiMenChart fields one palace at a time. Most
 * errors go to QiMenEngine.reserved(), so many methods return partial or default results instead
 * of throwing.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DataManager {
   public static String tag = "rqm";

   /** Turns a single-item mark code (type in bits 4-7, index in bits 0-3) into readable text. */
   public static String describeEncoded(Context ctx, Resources res, int value, boolean withPrefix) {
      // At most one of the eight fields below gets a value: the type nibble (bits 4-7) picks
      // which, and bits 0-3 give its 1-based index, so 0 means absent. Example: 0x23 has type 2
      // and index 3, so only star is set and qimenju9XNames[2] is printed.
      int heavenSpirit = 0;
      int star = 0;
      int heavenStem = 0;
      int door = 0;
      int earthStem = 0;
      int earthSpirit = 0;
      int palace = 0;
      int branch = 0;
      switch(value >> 4 & 15) {
      case 1:
         heavenSpirit = value & 15;
         break;
      case 2:
         star = value & 15;
         break;
      case 3:
         heavenStem = value & 15;
         break;
      case 4:
         door = value & 15;
         break;
      case 5:
         earthStem = value & 15;
         break;
      case 6:
         earthSpirit = value & 15;
         break;
      case 7:
         palace = value & 15;
         break;
      case 8:
         branch = value & 15;
         break;
      default:
         break;
      }

      // panKind stays 0 unless a spirit field is set; 1 selects the zhuang prefix and 2 the fei
      // prefix, so only spirit codes can ever get a prefix.
      int panKind = 0;
      StringBuilder builder = new StringBuilder();
      String tianS = ctx.getString(R.string.tian);
      String diS = ctx.getString(R.string.di);

      if (heavenSpirit != 0) {
         // Bit 31 picks the spirit table: clear means the eight-spirit names, set means the
         // nine-spirit names. For single codes, encodeJuPattern sets it only on spirits in fei
         // mode.
         if ((-2147483648 & value) == 0) {
            builder.append(String.format("%s%s+", new Object[]{tianS, QiMenChart.qimenju8SNames[heavenSpirit - 1]}));
            panKind = 1;
         } else {
            panKind = 2;
            builder.append(String.format("%s%s+", new Object[]{tianS, QiMenChart.qimenju9SNames[heavenSpirit - 1]}));
         }
      }

      if (star != 0) {
         builder.append(String.format("%s+", new Object[]{QiMenChart.qimenju9XNames[star - 1]}));
      }

      if (heavenStem != 0) {
         builder.append(String.format("%s%s+", new Object[]{tianS, QiMenChart.qimenjuTGNames[heavenStem - 1]}));
      }

      if (door != 0) {
         builder.append(String.format("%s+", new Object[]{QiMenChart.qimenju8MNames[door - 1]}));
      }

      if (earthStem != 0) {
         builder.append(String.format("%s%s+", new Object[]{diS, QiMenChart.qimenjuTGNames[earthStem - 1]}));
      }

      if (earthSpirit != 0) {
         if ((-2147483648 & value) == 0) {
            builder.append(String.format("%s%s+", new Object[]{diS, QiMenChart.qimenju8SNames[earthSpirit - 1]}));
            panKind = 1;
         } else {
            builder.append(String.format("%s%s+", new Object[]{diS, QiMenChart.qimenju9SNames[earthSpirit - 1]}));
            panKind = 2;
         }
      }

      if (palace != 0) {
         builder.append(String.format("%s+", new Object[]{QiMenChart.gong9Names[palace - 1]}));
      }

      // Type 8 holds an earthly branch, printed from QiMenEngine.branchNames; the combined layout
      // in describeEncodedFull has no branch field.
      if (branch != 0) {
         builder.append(String.format("%s+", new Object[]{QiMenEngine.branchNames[branch - 1]}));
      }

      // Each part ends with '+', so the last character is cut off. An unknown type or an index of
      // 0 leaves the builder empty and gives ''. Nothing here catches an index past a table's end,
      // so that throws ArrayIndexOutOfBoundsException to the caller.
      String joined = builder.toString();
      String result = "";

      if (joined.length() > 0) {
         result = joined.substring(0, joined.length() - 1);
         if (withPrefix) {
            if (panKind == 1) {
               result = String.format("(%s)", new Object[]{res.getString(R.string.xy_zhuang)}) + result;
            } else if (panKind == 2) {
               result = String.format("(%s)", new Object[]{res.getString(R.string.xy_fei)}) + result;
            }
         }
      }

      return result;
   }

   /** Turns a combined mark code (one 4-bit field per item) into readable text. */
   public static String describeEncodedFull(Context ctx, Resources res, int value, boolean withPrefix) {
      // Layout read below: heaven spirit in bits 24-27, star 20-23, heaven stem 16-19, door 12-15,
      // earth stem 8-11, earth spirit 4-7, palace 0-3, each a 1-based index with 0 for absent.
      // encodeJuPattern sets bit 30 to mark this combined form and bit 31 for the fei plate.
      String result = "";
      try {
         // count is the number of non-zero fields. It only decides whether the tian/di labels are
         // used and whether the prefix is fixed up front.
         int count = 0;
         int heavenSpirit = value >> 24 & 15;
         if (heavenSpirit > 0) {
            count = 1;
         }
         int star = value >> 20 & 15;
         if (star > 0) {
            count++;
         }
         int heavenStem = value >> 16 & 15;
         if (heavenStem > 0) {
            count++;
         }
         int door = value >> 12 & 15;
         if (door > 0) {
            count++;
         }
         int earthStem = value >> 8 & 15;
         if (earthStem > 0) {
            count++;
         }
         int earthSpirit = value >> 4 & 15;
         if (earthSpirit > 0) {
            count++;
         }
         int palace = value & 15;
         if (palace > 0) {
            count++;
         }

         StringBuilder builder = new StringBuilder();
         int panKind;
         String tianS;
         String diS;
         // With two or more items, every stem and spirit is labelled with R.string.tian or
         // R.string.di, and the prefix follows bit 31 even if no spirit is present. A lone item
         // gets no label, and it gets a prefix only if it is a spirit or a door. Example:
         // 0x40012000 has heaven stem 1 and door 2, so count is 2 and bit 31 is clear; the text is
         // the zhuang prefix, then tian, qimenjuTGNames[0], '+' and qimenju8MNames[1].
         if (count >= 2) {
            tianS = ctx.getString(R.string.tian);
            diS = ctx.getString(R.string.di);
            if ((-2147483648 & value) == 0) {
               panKind = 1;
            } else {
               panKind = 2;
            }
         } else {
            panKind = 0;
            tianS = "";
            diS = "";
         }

         if (heavenSpirit != 0) {
            if ((-2147483648 & value) == 0) {
               panKind = 1;
               builder.append(String.format("%s%s+", new Object[]{tianS, QiMenChart.qimenju8SNames[heavenSpirit - 1]}));
            } else {
               panKind = 2;
               builder.append(String.format("%s%s+", new Object[]{tianS, QiMenChart.qimenju9SNames[heavenSpirit - 1]}));
            }
         }

         if (star != 0) {
            builder.append(String.format("%s+", new Object[]{QiMenChart.qimenju9XNames[star - 1]}));
         }

         if (heavenStem != 0) {
            builder.append(String.format("%s%s+", new Object[]{tianS, QiMenChart.qimenjuTGNames[heavenStem - 1]}));
         }

         if (door != 0) {
            // The door nibble is a ring position on both plates (the chart and the door picker
            // name it from the eight-door table); bit 31 only sets the prefix.
            if ((-2147483648 & value) == 0) {
               panKind = 1;
               builder.append(String.format("%s+", new Object[]{QiMenChart.qimenju8MNames[door - 1]}));
            } else {
               panKind = 2;
               builder.append(String.format("%s+", new Object[]{QiMenChart.qimenju8MNames[door - 1]}));
            }
         }

         if (earthStem != 0) {
            builder.append(String.format("%s%s+", new Object[]{diS, QiMenChart.qimenjuTGNames[earthStem - 1]}));
         }

         if (earthSpirit != 0) {
            if ((-2147483648 & value) == 0) {
               panKind = 1;
               builder.append(String.format("%s%s+", new Object[]{diS, QiMenChart.qimenju8SNames[earthSpirit - 1]}));
            } else {
               panKind = 2;
               builder.append(String.format("%s%s+", new Object[]{diS, QiMenChart.qimenju9SNames[earthSpirit - 1]}));
            }
         }

         if (palace != 0) {
            builder.append(String.format("%s+", new Object[]{QiMenChart.gong9Names[palace - 1]}));
         }

         String joined = builder.toString();
         if (joined.length() > 0) {
            result = joined.substring(0, joined.length() - 1);
            if (withPrefix) {
               if (panKind == 1) {
                  result = String.format("(%s)", new Object[]{res.getString(R.string.xy_zhuang)}) + result;
               } else if (panKind == 2) {
                  result = String.format("(%s)", new Object[]{res.getString(R.string.xy_fei)}) + result;
               }
            }
         }
      } catch (Exception e) {
         // Any exception lands here. An index past a table's end fails before result is assigned,
         // so the caller gets ''.
         QiMenEngine.reserved();
      }

      return result;
   }

   /**
    * Reads every row of TABLE_DEFAULT_CLASS in the shared system database as ClsItem(text of
    * column 3, long of column 2, int of column 1). A missing table gives an empty list, and a
    * failure partway through returns the rows read so far.
    */
   public static ArrayList listCustomEntries() {
      ArrayList list = new ArrayList();

      try {
         DatabaseHelper dh = createSecondaryDb();
         
         if (DataManager.tableExists(dh.getDatabase(), DbConstants.TABLE_DEFAULT_CLASS)) {
            Cursor xs = dh.getDatabase().rawQuery("select * from " + DbConstants.TABLE_DEFAULT_CLASS, null);
            
            if (xs.getCount() > 0) {
               while(xs.moveToNext()) {
                  list.add(new ClsItem(xs.getString(3),xs.getLong(2), xs.getInt(1)));
               }
            }

            if (xs != null) {
               xs.close();
            }
         }

         if (dh != null) {
        	 dh.close();
         }
      } catch (Exception e) {
    	 QiMenEngine.reserved();
      }

      return list;
   }


   /**
    * Builds the integer code for a mark title and also returns it. errorCode is an out array of at
    * least two slots: [0] gets the code, and [1] gets (1 for zhuang, 2 for fei) << 4 plus the
    * form, which is 1 for a single token, 2 for a '+'-joined list and 0 if splitting threw.
    * Example: zhuang 'A+B', with A a heaven stem of index 3 and B a door of index 5, gives
    * 0x40035000, and [1] becomes 0x12.
    */
   private static int encodeJuPattern(String input,boolean zhuangPan,int[] errorCode){
	   // Both slots are reset first, so a failure before packing leaves the code at 0.
	   errorCode[1]=0;
	   errorCode[0]=0;
	   int type=0;
	   int earthStem=0;
	   
	   try{  
	
		   // A title with no '+' splits into one element and takes the single-code path below.
		   String[] stens=input.split("\\+");
		   
		   int[] dataArr=new int[2];
		   
		   if(stens.length>1){
			   type=2;
			   int door=0;
			   int heavenStem=0;
			   int star=0;
			   int earthSpirit=0;
			   int heavenSpirit=0;
			   int palace=0;
			   
			   // Tokens are classified in turn. A later token of the same kind overwrites the
			   // earlier one, and an unrecognised token comes back as kind 0 and is ignored. Kind
			   // 8 (branch) has no field in the combined layout, so branch tokens are dropped
			   // here.
			   for(int n=0;n<stens.length;n++){
				   classifyToken(stens[n],dataArr,zhuangPan);
				   switch(dataArr[0]){
					 case 1:
					    heavenSpirit=dataArr[1];
					    break;
					 case 2:
					    star=dataArr[1];
					    break;
					 case 3:
					    heavenStem=dataArr[1];
						  break;
					 case 4:
						 door=dataArr[1];
						 break;
					 case 5:
						 earthStem=dataArr[1];
						 break;
					 case 6:
						 earthSpirit=dataArr[1];
						 break;
					 case 7:
						 palace=dataArr[1];
						 break;
					 default:
						 break;
				   }
			   }
				  
			  // Packs the fields into the nibbles that describeEncodedFull reads back. Each index
			  // is masked to four bits.
			  errorCode[0]=palace & 0xF | (earthStem<<8 & 0xF00
					  | (door<<12 & 0xF000 | (heavenStem<<16 & 0xF0000 | (star<<20 & 0xF00000 | heavenSpirit<<24 & 0xF000000)))
					  | earthSpirit<<4 & 0xF0);
			  
			  // Bit 30 marks the combined form, which exportMarks tests to pick the decoder. Fei
			  // also sets bit 31 so that decoding uses the nine-spirit tables.
			  if(zhuangPan){
					   errorCode[0]|=0x40000000;
			  }else{
				   errorCode[0]|=0xC0000000;
			  }			
		  }else{
			   // A single token becomes kind << 4 | index; for example, an earth stem of index 4
			   // gives 0x54. Only spirit kinds 1 and 6 carry bit 31 in fei mode, and bit 30 stays
			   // clear so that describeEncoded decodes the code.
			   type=1;
			   classifyToken(input,dataArr,zhuangPan);
			   if(dataArr[0]!=1 && dataArr[0]!=6){
				   errorCode[0]=dataArr[1]|dataArr[0]<<4 & 0xF0;
			   }else if(zhuangPan){
				   errorCode[0]=dataArr[1]|dataArr[0]<<4 & 0xF0;
			   }else{
				   errorCode[0]=dataArr[1]|dataArr[0]<<4 & 0xF0|0x80000000;
			   }
		   }
	   
	   }catch(Exception backexc){
		    QiMenEngine.reserved();
	   }
	   
	   // This is written even after an exception, so [1] always reports the mode, while [0] may
	   // still hold the 0 from the reset.
	   errorCode[1]=(zhuangPan?1:2)<<4|type;
	   
	   return errorCode[0];
   }

   
   /**
    * Looks one token up and writes its kind into dataArr[0] and its 1-based index into dataArr[1],
    * both 0 when nothing matches; the int return is always 0. Kinds are 1 heaven spirit, 2 star, 3
    * heaven stem, 4 door, 5 earth stem, 6 earth spirit, 7 palace and 8 branch. Tables are searched
    * spirits, stars, stems, doors, palaces, branches, and a later match overwrites an earlier one,
    * so a name found in two tables takes the later table's kind.
    */
   private static int classifyToken(String token,int[] dataArr,boolean zhuangPan){
	   boolean gy=false;
	   dataArr[1]=0;
	   dataArr[0]=0;
	   
	   String input_text=token;
	   
		  // Only a two-character token can carry a plate mark. A leading 天 selects the heaven
		  // plate and a leading 地 the earth plate, and the mark is stripped before lookup. Any
		  // other token, whatever its length, is searched whole and counts as heaven plate.
		  if(token.length()==2){
			  String start=token.substring(0,1);
			  if(start.endsWith("天")){
				  gy=true;
				  input_text=token.substring(1);
			  }else if(start.endsWith("地")){
				  gy=false;
				  input_text=token.substring(1);
			  }else{
				  gy=true;
			  }
			  
		  }else{
			  gy=true;
		  }	   
		  
	   // Zhuang spirits come from the eight-spirit table, and gy decides between kind 1 and kind
	   // 6.
	   if(zhuangPan){
		   for(int i=0;i<QiMenChart.qimenju8SNames.length;i++){
			   if(input_text.equalsIgnoreCase(QiMenChart.qimenju8SNames[i])){
				   if(gy){
					   dataArr[0]=1;
				   }else{
					   dataArr[0]=6;
				   }
				   
				   dataArr[1]=i+1;
				   break;
			   }
		   }					   
	   }else{
		  // In fei mode, four alias labels map straight to nine-spirit indexes 5 and 7, two labels
		  // to each, before the table search runs.
		  if(input_text.equalsIgnoreCase(QiMenChart.baiHuLabel1) ||
			 input_text.equalsIgnoreCase(QiMenChart.gouChenLabel1)){
		     if(gy){
			    dataArr[0]=1;
			    dataArr[1]=5;
		     }else{
			    dataArr[0]=6;
			    dataArr[1]=5;
		     }
		  }else if(input_text.equalsIgnoreCase(QiMenChart.xuanWuLabel1) ||
				   input_text.equalsIgnoreCase(QiMenChart.zhuQueLabel1)){
		     if(gy){
				 dataArr[0]=1;
				 dataArr[1]=7;
			 }else{
				 dataArr[0]=6;
				 dataArr[1]=7;
			 }
		  }else{
     	    
		    for(int i=0;i<QiMenChart.qimenju9SNames.length;i++){
		     	if(input_text.equalsIgnoreCase(QiMenChart.qimenju9SNames[i])){
		   	       if(gy){
		       	     dataArr[0]=1;
			 	   }else{
				     dataArr[0]=6;
			 	   }
			  
			 	   dataArr[1]=i+1;
			 	   break;
			    }
		    }					 
		  }
	   }
	   
	   // Stars, doors, palaces and branches belong to no plate, so gy is not consulted for them.
	   for(int i=0;i<QiMenChart.qimenju9XNames.length;i++){
			if(input_text.equalsIgnoreCase(QiMenChart.qimenju9XNames[i])){
				dataArr[0]=2;
				dataArr[1]=i+1;
				break;
			}
	   }
	   
	   // Heavenly stems are the one non-spirit kind split by plate: kind 3 on heaven and kind 5 on
	   // earth.
	   for(int i=0;i<QiMenChart.qimenjuTGNames.length;i++){
			if(input_text.equalsIgnoreCase(QiMenChart.qimenjuTGNames[i])){
				if(gy){
					dataArr[0]=3;	
					   
				}else{
					dataArr[0]=5;
					
				}

				dataArr[1]= i+1;
				break;
			}
	   }	
	   
	   // Both modes match door names against the eight-door table, as door codes are ring
	   // positions on both plates. The index is 1-based.
	   if(zhuangPan){
		   for(int i=0;i<QiMenChart.qimenju8MNames.length;i++){
				if(input_text.equalsIgnoreCase(QiMenChart.qimenju8MNames[i])){
					 dataArr[0]=4;
					 dataArr[1]=i+1;
					 break;
				}
		   }		   
	   }else{
		   for(int i=0;i<QiMenChart.qimenju8MNames.length;i++){
				if(input_text.equalsIgnoreCase(QiMenChart.qimenju8MNames[i])){
					 dataArr[0]=4;
					 dataArr[1]=i+1;
					 break;
				}
		   }       
	   }
	   
	   for(int i=0;i<QiMenChart.gong9Names.length;i++){
			if(input_text.equalsIgnoreCase(QiMenChart.gong9Names[i])){
				 dataArr[0]=7;
				 
				 dataArr[1]=i+1;
				 break;
			}
	   }	   

	   // Branch names are matched against QiMenChart.dzNames, while describeEncoded prints them
	   // from QiMenEngine.branchNames using the same 1-based index.
	   for(int i=0;i<QiMenChart.dzNames.length;i++){
			if(input_text.equalsIgnoreCase(QiMenChart.dzNames[i])){
				 dataArr[0]=8;
				 
				 dataArr[1]=i+1;
				 break;
			}
	   }	
	   
       return 0;
   }

   /**
    * Returns the class text for clsname. It first tries column 2 of the matching TABLE_CLASS row,
    * then the UTF string stored at offset in the library file. An offset of 0 disables the file
    * fallback, so an unknown name with offset 0 gives ''. A failed file read returns the
    * R.string.reg_readcontent message.
    */
   public static String getClassText(String clsname, long offset, Resources res) {
      Cursor xs = null;
      String text = "";
      SQLiteDatabase dbconn = null;
      
      try {
         // The helper's database is closed in the finally block through dbconn, not through the
         // helper.
         dbconn = createClassDb().getDatabase();
         xs = dbconn.rawQuery("select * from " + DbConstants.TABLE_CLASS + " where   clsname=?",
                 new String[]{String.valueOf(clsname)});
         if (xs != null) {
            xs.moveToFirst();
            if (xs.getCount() > 0) {
               text = xs.getString(2);
            }
         }
      } catch (SQLiteException e) {
    	  QiMenEngine.reserved();
      } finally {
         if (xs != null) {
            xs.close();
         }

         if (dbconn != null) {
        	 dbconn.close();
         }
      }

      if (text.length() <= 0 && offset != 0L) {
         try {
            String libPath = getLibPath();
            RandomAccessFile libFile = new RandomAccessFile(libPath, "r");
            libFile.seek(offset);
            // readUTF reads a two-byte length and then modified UTF-8 text at the seek position.
            // The stored HTML line breaks in either case become newlines.
            text = new String(libFile.readUTF());
            text = text.replace("<br>", "\n").replace("<BR>", "\n");
         } catch (Exception e) {
            text = res.getString(R.string.reg_readcontent);
         }
      }

      return text;
   }

   /**
    * Builds the class picker list. A placeholder item with 0 comes first, then every TABLE_CLASS
    * name with 0. Unless classesOnly is set, the custom entries follow, and the entries from the
    * library file are used only when nothing at all followed the placeholder.
    */
   public static ArrayList listClasses(boolean classesOnly) {
      ArrayList list = new ArrayList();
      // The placeholder stays at position 0, so list.size() < 2 below means no other entries were
      // added.
      list.add(new ClsItem("选择分类", 0L));

      try {
         DatabaseHelper dh = createClassDb();
         
         if (tableExists(dh.getDatabase(), DbConstants.TABLE_CLASS)) {
            Cursor xs = dh.getDatabase().rawQuery("select clsname from " + DbConstants.TABLE_CLASS, (String[])null);
            if (xs.getCount() > 0) {
               while(xs.moveToNext()) {
                  list.add(new ClsItem(xs.getString(0), 0L));
               }
            }

            if (xs != null) {
               xs.close();
            }
         }

         if (dh != null) {
        	 dh.close();
         }
      } catch (Exception e) {
    	 QiMenEngine.reserved();
      }

      if (!classesOnly) {
         try {
            ArrayList dox = listCustomEntries();
            if (dox.size() > 0) {
               list.addAll(dox);
            }
         } catch (Exception e) {
        	 QiMenEngine.reserved();
         }

         if (list.size() < 2) {
            list.addAll(listBinaryEntries());
         }
      }

      return list;
   }
   
   /**
    * Reads the library file's index: a long count, then that many pairs of UTF name and long
    * offset. It stops at the first name equal, ignoring case, to either of the two titles, seeks
    * to that offset, then reads a long count of UTF name and long value pairs. No matching title,
    * or a zero offset, gives an empty list.
    */
   public static ArrayList listBinaryEntries(){
	   ArrayList list = new ArrayList();
	   long clsOff=0L;
	   
	   try {
		  String full_dbpath=getLibPath();
	      RandomAccessFile libFile = new RandomAccessFile(full_dbpath, "r");
	      int rcount=(int)libFile.readLong();
	      
	      for(int tcc=0;tcc<rcount;tcc++){
	    	String clsmingc=new String(libFile.readUTF());
	      	long offbs=libFile.readLong();
	      	if(clsmingc.equalsIgnoreCase("奇门灵占") || clsmingc.equalsIgnoreCase("奇門靈占")){
	      		clsOff=offbs;
	      		break;
	      	}
	      } 	
	      
	      if(clsOff==0L)
	    	 return list;

	      libFile.seek(clsOff);
	      
	      long cls_cnt=libFile.readLong();
	      
	      for(long kk=0;kk<cls_cnt;kk++){
	    	  // Each stored long goes through QiMenEngine.F16 before use as the entry's value. A
	    	  // read error keeps the entries read so far.
	    	  list.add(new ClsItem(new String(libFile.readUTF()),QiMenEngine.F16(libFile.readLong())));
	      }
	      
	   } catch (Exception e) {
		   QiMenEngine.reserved();
	   }	   
	   return list;
     
   }

   /**
    * Writes one chart as HTML-like text with lines ended by <br> or <BR>. The order is title,
    * times, place, the month's two solar terms, lunar date, pillars with their xun and void
    * branches, the qm_zhifu/qm_zhishi line, a footer and the palace grid. The caller owns writer
    * and handles its IOException. jindex indexes daXieShuNames for the ju number. The title tests
    * ctx's own settings, while the cell formatters test dotable.year and sjpp.pattern.
    */
   public static void writeReport(QiMenChart ctx, Resources res, BufferedWriter writer, int jindex, PaiPanConfig sjpp, ChartParams dotable) throws IOException {
      String panName;
      if (ctx.settingsPanA.pattern == 0) {
         panName = res.getString(R.string.qm_pp_zhuangpan);
      } else {
         panName = res.getString(R.string.qm_pp_feipan);
      }

      // juText is the yin or yang label chosen by panInfoResult.enabled, then the ju number in
      // words, then the ju suffix.
      String juText = (ctx.panInfoResult.enabled?res.getString(R.string.yang):res.getString(R.string.yin)) + QiMenChart.daXieShuNames[jindex] + res.getString(R.string.ju);
      String title;
      // settingsFlags.year is the chart type. For type 0 the title also depends on juMode and,
      // under AutoQiJu, on settingsPanA.mode. Types 1 to 11 each have a fixed title, and types 1,
      // 5, 7, 8 and 11 leave out the zhuang/fei pan name.
      if (ctx.settingsFlags.year == 0) {
         title = res.getString(R.string.qm_shijia);
         switch(ctx.juMode) {
         case AutoQiJu:
            title = title + QiMenChart.getJuName(ctx.panInfoResult) + juText;
            switch(ctx.settingsPanA.mode) {
            case 0:
               title = title + "\u3000" + res.getString(R.string.qm_dingju_chaibu);
               break;
            case 1:
               title = title + "\u3000" + res.getString(R.string.qm_dingju_zhirun);
               break;
            case 2:
               title = title + "\u3000" + res.getString(R.string.qm_dingju_maoshan);
               break;
            default:
               break;
            }
            break;
         case ZhiDingQiJu:
            title = title + " " + res.getString(R.string.zhidingqiju) + " " + juText;
            break;
         case BaoShiQiJu:
            title = title + " " + res.getString(R.string.baoshiqiju) + " " + juText;
            break;
         case BaoShuQiJu:
            title = title + " " + res.getString(R.string.baoshuqiju) + " " + juText;
            break;
         case RandQiJu:
            title = title + " " + res.getString(R.string.randqiju) + " " + juText;
            break;
         default:
            break;
         }

         title = title + panName;
      } else {
         switch(ctx.settingsFlags.year) {
         case 1:
            title = res.getString(R.string.qm_yinpan) + " " + juText;
            break;
         case 2:
            title = res.getString(R.string.qm_nianjia) + " " + juText;
            title = title + panName;
            break;
         case 3:
            title = res.getString(R.string.qm_yuejia) + " " + juText;
            title = title + panName;
            break;
         case 4:
            title = res.getString(R.string.qm_rijia) + " " + juText;
            title = title + panName;
            break;
         case 5:
            title = res.getString(R.string.qm_taiyirijia);
            break;
         case 6:
            title = res.getString(R.string.qm_fenjia) + " " + juText;
            title = title + panName;
            break;
         case 7:
            title = res.getString(R.string.qm_yinpanke) + " " + juText;
            break;
         case 8:
            title = res.getString(R.string.qm_feigongxiaoqim);
            break;
         case 9:
            title = res.getString(R.string.qm_zhangrijia) + " " + juText;
            title = title + panName;
            break;
         case 10:
            title = res.getString(R.string.qm_mingfa) + " " + QiMenChart.getJuName(ctx.panInfoResult) + juText;
            switch(ctx.settingsPanA.mode) {
            case 0:
               title = title + " " + res.getString(R.string.qm_dingju_chaibu);
               break;
            case 1:
               title = title + " " + res.getString(R.string.qm_dingju_zhirun);
               break;
            case 2:
               title = title + " " + res.getString(R.string.qm_dingju_maoshan);
               break;
            default:
               break;
            }

            title = title + panName;
            break;
         case 11:
            // Type 11 adds the fenShui24Names entry for settingsRoot.hour and
            // settingsRoot.longitude printed with one decimal.
            title = res.getString(R.string.qm_shanxiang) + " " + QiMenChart.fenShui24Names[ctx.settingsRoot.hour] + " " + juText + "\u3000" + String.format("%.1f", new Object[]{ctx.settingsRoot.longitude}) + res.getString(R.string.dushu);
            break;
         default:
            title = "";
            break;
         }
      }

      writer.write(title + "<br>");
      writer.write(res.getString(R.string.gonglititle) + ctx.solarTime.formatChinese(res) + "<br>");
      String timeDiff = "";
      // With DefaultOptions.useLunar set, the day's value from DefaultOptions.tables, indexed by
      // month-1 and day-1, is appended with the cnspanseconds label.
      if (DefaultOptions.useLunar) {
         timeDiff = res.getString(R.string.txtSpace) + res.getString(R.string.todayshicha) + DefaultOptions.tables[ctx.solarTime.getMonth() - 1][ctx.solarTime.getDay() - 1] + res.getString(R.string.cnspanseconds);
      }

      writer.write(res.getString(R.string.zhenshititle) + ctx.solarTimeAdjusted.formatChinese(res) + timeDiff + "<br>");
      String address;
      // settingsFlags.enabled selects the automatic-longitude wording with no place name or
      // remark. Both forms print the longitude with two decimals.
      if (ctx.settingsFlags.enabled) {
         address = res.getString(R.string.address) + res.getString(R.string.autojingdu) + res.getString(R.string.txtSpace) + String.format("%.2f", new Object[]{ctx.settingsFlags.longitude}) + res.getString(R.string.dushu);
      } else {
         address = res.getString(R.string.address) + ctx.settingsFlags.name + res.getString(R.string.txtSpace) + ctx.settingsFlags.remark + res.getString(R.string.txtSpace) + String.format("%.2f", new Object[]{ctx.settingsFlags.longitude}) + res.getString(R.string.dushu);
      }

      writer.write(address + "<br>");
      int year = ctx.solarTime.getYear();
      int month = ctx.solarTime.getMonth();
      SimpleDateTime dt = QiMenEngine.solarTermDate(year, month, 1);
      SimpleDateTime dtMiddle = QiMenEngine.solarTermDate(year, month, 2);
      // Each month uses two consecutive entries of jieQi24Names, 2*month-2 and 2*month-1; for
      // month 3 these are 4 and 5. solarTermDate is called with 1 and 2 for the two lines.
      String termStart = String.format("%s\uff1a%d%s%d%s %d%s%d%s", new Object[]{QiMenEngine.jieQi24Names[2*month - 2], dt.getMonth(), res.getString(R.string.cnmonth), dt.getDay(), res.getString(R.string.cnday), dt.getHour(), res.getString(R.string.cnhour), dt.getMinute(), res.getString(R.string.cnminute)});
      String termMiddle = String.format("%s\uff1a%d%s%d%s %d%s%d%s", new Object[]{QiMenEngine.jieQi24Names[2*month - 1], dtMiddle.getMonth(), res.getString(R.string.cnmonth), dtMiddle.getDay(), res.getString(R.string.cnday), dtMiddle.getHour(), res.getString(R.string.cnhour), dtMiddle.getMinute(), res.getString(R.string.cnminute)});
      writer.write(termStart + "<br>" + termMiddle + "<br>");
      LunarDate lunar = QiMenEngine.toLunar(ctx.solarTimeAlt);
      writer.write(res.getString(R.string.nonglititle) + lunar.formatChinese(res) + "<br>");
      int yearGz = QiMenEngine.yearGanZhi(ctx.solarTimeAlt);
      int monthGz = QiMenEngine.monthGanZhi(ctx.solarTimeAlt);
      int dayGz = QiMenEngine.dayCode(ctx.solarTimeAlt);
      int hourGz = QiMenEngine.ganZhiOfDate(ctx.solarTimeAlt);
      // keGz uses defaultSpanC for type 6 and defaultSpanB otherwise. It is shown and used only
      // for types 6 and 7.
      int keGz = QiMenEngine.hourGanZhi(ctx.solarTimeAdjusted, ctx.settingsFlags.year == 6?QiMenChart.defaultSpanC:QiMenChart.defaultSpanB);
      int bile = 0;
      String ganZhiLine = res.getString(R.string.gztitle) + QiMenEngine.ganZhiName(yearGz);
      ganZhiLine = ganZhiLine + "\u3000" + QiMenEngine.ganZhiName(monthGz);
      ganZhiLine = ganZhiLine + "\u3000" + QiMenEngine.ganZhiName(dayGz);
      ganZhiLine = ganZhiLine + "\u3000" + QiMenEngine.ganZhiName(hourGz);
      // bile is the pillar whose xun is printed: the hour pillar for types 0, 1, 8 and 11, year
      // for 2, month for 3, day for 4, 5 and 9, and the fifth pillar for 6 and 7, which also get
      // that pillar appended. Type 10 keeps 0.
      if (ctx.settingsFlags.year != 6 && ctx.settingsFlags.year != 7) {
         switch(ctx.settingsFlags.year) {
         case 0:
         case 1:
         case 8:
         case 11:
            bile = QiMenEngine.ganZhiDiff(hourGz);
            break;
         case 2:
            bile = QiMenEngine.ganZhiDiff(yearGz);
            break;
         case 3:
            bile = QiMenEngine.ganZhiDiff(monthGz);
            break;
         case 4:
         case 5:
         case 9:
            bile = QiMenEngine.ganZhiDiff(dayGz);
            break;
         default:
            break;
         }
      } else {
         bile = QiMenEngine.ganZhiDiff(keGz);
         ganZhiLine = ganZhiLine + "\u3000" + QiMenEngine.ganZhiName(keGz);
      }
      writer.write(ganZhiLine + "\u3000[" + QiMenEngine.xunShouName(res, bile) + res.getString(R.string.xun) + "]<br>");
      // The void branches follow the same pillars, with the fifth only for types 6 and 7.
      String kongLine = res.getString(R.string.xunkongtitle) + QiMenEngine.kongWangName(res, yearGz);
      kongLine = kongLine + "\u3000" + QiMenEngine.kongWangName(res, monthGz);
      kongLine = kongLine + "\u3000" + QiMenEngine.kongWangName(res, dayGz);
      kongLine = kongLine + "\u3000" + QiMenEngine.kongWangName(res, hourGz);
      if (ctx.settingsFlags.year == 6 || ctx.settingsFlags.year == 7) {
         kongLine = kongLine + "\u3000" + QiMenEngine.kongWangName(res, keGz);
      }

      writer.write(kongLine + "<br>");
      // Types 5 and 8 skip this line. ctx.panOffset picks the star and its colour, the door is
      // diPanOrderRing[tianPanStem], and xunIndex and diPanStem give the palace numbers in words.
      // Each coloured font tag is followed by a black one for the plain text.
      if (ctx.settingsFlags.year != 5 && ctx.settingsFlags.year != 8) {
         String zhiFu = res.getString(R.string.qm_zhifu);
         zhiFu = zhiFu + "<font color=\"" + toHexTag(QiMenChart.wuXinColorsC[ctx.panOffset]) + "\">" + QiMenChart.qimenjufull9XNames[ctx.panOffset];
         zhiFu = zhiFu + "</font><font color=\"#000000\">";
         zhiFu = zhiFu + res.getString(R.string.luo);
         zhiFu = zhiFu + QiMenChart.daXieShuNames[ctx.xunIndex];
         zhiFu = zhiFu + res.getString(R.string.gong);
         zhiFu = zhiFu + "\u3000" + res.getString(R.string.qm_zhishi);
         zhiFu = zhiFu + "</font><font color=\"" + toHexTag(QiMenChart.wuXinColorsE[QiMenChart.diPanOrderRing[ctx.tianPanStem]]) + "\">" + QiMenChart.qimenjufull8MNames[QiMenChart.diPanOrderRing[ctx.tianPanStem]];
         zhiFu = zhiFu + "</font><font color=\"#000000\">";
         zhiFu = zhiFu + res.getString(R.string.luo);
         zhiFu = zhiFu + QiMenChart.daXieShuNames[ctx.diPanStem];
         zhiFu = zhiFu + res.getString(R.string.gong);
         zhiFu = zhiFu + "</font>";
         writer.write(zhiFu + "<br>");
      }

      writer.write(res.getString(R.string.myqmandroid) + "  <a href=" + QiMenEngine.dateText + ">" + QiMenEngine.dateText + "</a>" + "   QQ:12345678" + "<br>");
      // showFG sets two switches: 1 adds the palace row, 2 uses short names, and 3 and 4 set both.
      // The value 4 is also passed on as displayMode, which changes the first three lines of each
      // cell.
      boolean palaceRow = false;
      boolean shortNames = false;
      switch(QiMenChart.settingsA.showFG) {
      case 0:
         palaceRow = false;
         shortNames = false;
         break;
      case 1:
         palaceRow = true;
         shortNames = false;
         break;
      case 2:
         palaceRow = false;
         shortNames = true;
         break;
      case 3:
         palaceRow = true;
         shortNames = true;
         break;
      case 4:
         palaceRow = true;
         shortNames = true;
         break;
      default:
         break;
      }

      // Types 1, 7 and 11 use the ring layout in the else branch. Every other type draws a
      // three-by-three grid whose rows hold gongs 3 8 1, 2 4 6 and 7 0 5, so gongs[4] is the
      // centre. Each cell spans four text lines built by formatCell, formatBranchRow,
      // formatCellFull and formatCellSub, each padded with ideographic spaces to line up with the
      // border segments.
      if (ctx.settingsFlags.year != 1 && ctx.settingsFlags.year != 7 && ctx.settingsFlags.year != 11) {
         int displayMode = QiMenChart.settingsA.showFG;
         writer.write("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510<BR>");
         writer.write("\u2502" + formatCell(ctx, res, 3, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatCell(ctx, res, 8, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatCell(ctx, res, 1, sjpp, dotable, shortNames, displayMode) + "\u2502<BR>");
         writer.write("\u2502" + formatBranchRow(ctx, res, 3, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatBranchRow(ctx, res, 8, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatBranchRow(ctx, res, 1, sjpp, dotable, shortNames, displayMode) + "\u2502<BR>");
         writer.write("\u2502" + formatCellFull(ctx, res, 3, sjpp, dotable, palaceRow, shortNames, displayMode) + "\u2502" + formatCellFull(ctx, res, 8, sjpp, dotable, palaceRow, shortNames, displayMode) + "\u2502" + formatCellFull(ctx, res, 1, sjpp, dotable, palaceRow, shortNames, displayMode) + "\u2502<BR>");
         writer.write("\u2502" + formatCellSub(ctx, res, 3, sjpp, dotable, palaceRow, shortNames) + "\u2502" + formatCellSub(ctx, res, 8, sjpp, dotable, palaceRow, shortNames) + "\u2502" + formatCellSub(ctx, res, 1, sjpp, dotable, palaceRow, shortNames) + "\u2502<BR>");
         writer.write("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524<BR>");
         writer.write("\u2502" + formatCell(ctx, res, 2, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatCell(ctx, res, 4, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatCell(ctx, res, 6, sjpp, dotable, shortNames, displayMode) + "\u2502<BR>");
         writer.write("\u2502" + formatBranchRow(ctx, res, 2, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatBranchRow(ctx, res, 4, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatBranchRow(ctx, res, 6, sjpp, dotable, shortNames, displayMode) + "\u2502<BR>");
         writer.write("\u2502" + formatCellFull(ctx, res, 2, sjpp, dotable, palaceRow, shortNames, displayMode) + "\u2502" + formatCellFull(ctx, res, 4, sjpp, dotable, palaceRow, shortNames, displayMode) + "\u2502" + formatCellFull(ctx, res, 6, sjpp, dotable, palaceRow, shortNames, displayMode) + "\u2502<BR>");
         writer.write("\u2502" + formatCellSub(ctx, res, 2, sjpp, dotable, palaceRow, shortNames) + "\u2502" + formatCellSub(ctx, res, 4, sjpp, dotable, palaceRow, shortNames) + "\u2502" + formatCellSub(ctx, res, 6, sjpp, dotable, palaceRow, shortNames) + "\u2502<BR>");
         writer.write("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524<BR>");
         writer.write("\u2502" + formatCell(ctx, res, 7, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatCell(ctx, res, 0, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatCell(ctx, res, 5, sjpp, dotable, shortNames, displayMode) + "\u2502<BR>");
         writer.write("\u2502" + formatBranchRow(ctx, res, 7, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatBranchRow(ctx, res, 0, sjpp, dotable, shortNames, displayMode) + "\u2502" + formatBranchRow(ctx, res, 5, sjpp, dotable, shortNames, displayMode) + "\u2502<BR>");
         writer.write("\u2502" + formatCellFull(ctx, res, 7, sjpp, dotable, palaceRow, shortNames, displayMode) + "\u2502" + formatCellFull(ctx, res, 0, sjpp, dotable, palaceRow, shortNames, displayMode) + "\u2502" + formatCellFull(ctx, res, 5, sjpp, dotable, palaceRow, shortNames, displayMode) + "\u2502<BR>");
         writer.write("\u2502" + formatCellSub(ctx, res, 7, sjpp, dotable, palaceRow, shortNames) + "\u2502" + formatCellSub(ctx, res, 0, sjpp, dotable, palaceRow, shortNames) + "\u2502" + formatCellSub(ctx, res, 5, sjpp, dotable, palaceRow, shortNames) + "\u2502<BR>");
         writer.write("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518<BR>");
      } else {
         // The ring layout prints the eight outer gongs around an empty centre, and gongs[4] is
         // never read here. The arguments are positional, so their order must match the %s slots
         // of the template exactly, row by row.
         ChartCell gong0 = ctx.gongs[0];
         ChartCell gong1 = ctx.gongs[1];
         ChartCell gong2 = ctx.gongs[2];
         ChartCell gong3 = ctx.gongs[3];
         ChartCell gong5 = ctx.gongs[5];
         ChartCell gong6 = ctx.gongs[6];
         ChartCell gong7 = ctx.gongs[7];
         ChartCell gong8 = ctx.gongs[8];
         writer.write(String.format("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510<br>\u2502%s\u3000\u3000%s\u3000\u3000%s\u3000\u3000\u3000\u3000\u2502\u3000\u3000%s\u3000\u3000%s\u3000\u3000\u2502\u3000\u3000\u3000\u3000%s\u3000\u3000%s\u3000\u3000%s\u2502<br>\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2502\u3000\u3000\u3000%s\u3000\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2502<br>\u2502\u3000\u3000\u3000\u3000\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2510\u3000\u3000\u3000\u3000\u2502<br>\u2502%s\u3000\u3000\u3000\u2502%s\u3000%s\u3000\u3000\u2502\u3000\u3000%s\u3000%s\u3000\u3000\u2502%s\u3000%s\u3000\u3000\u2502\u3000\u3000\u3000%s\u2502<br>\u2502%s\u3000\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000%s\u3000%s\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000%s\u2502<br>\u2502%s\u3000\u3000\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000%s\u3000%s\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000\u3000%s\u2502<br>\u251c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2524<br>\u2502\u3000\u3000\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u2502<br>\u2502%s\u3000\u3000\u3000\u2502%s\u3000%s\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2502%s\u3000%s\u3000\u3000\u2502\u3000\u3000\u3000%s\u2502<br>\u2502%s\u3000\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000%s\u2502<br>\u2502%s\u3000\u3000\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000\u3000%s\u2502<br>\u2502\u3000\u3000\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u2502<br>\u251c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2524<br>\u2502%s\u3000\u3000\u3000\u2502%s\u3000%s\u3000\u3000\u2502\u3000\u3000%s\u3000%s\u3000\u3000\u2502%s\u3000%s\u3000\u3000\u2502\u3000\u3000\u3000%s\u2502<br>\u2502%s\u3000\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000%s\u3000%s\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000%s\u2502<br>\u2502%s\u3000\u3000\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000%s\u3000%s\u3000\u2502%s\u3000%s\u3000\u2502\u3000\u3000\u3000%s\u2502<br>\u2502\u3000\u3000\u3000\u3000\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2518\u3000\u3000\u3000\u3000\u2502<br>\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2502\u3000\u3000\u3000%s\u3000\u3000\u3000\u2502\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2502<br>\u2502%s\u3000\u3000%s\u3000\u3000%s\u3000\u3000\u3000\u3000\u2502\u3000\u3000%s\u3000\u3000%s\u3000\u3000\u2502\u3000\u3000\u3000\u3000%s\u3000\u3000%s\u3000\u3000%s\u2502<br>\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518<br>",
                 new Object[]{getMarkText(ctx, res, 3)
                     ,QiMenChart.dzNames[gong3.slotM]
                     ,QiMenChart.jianXin12Names[gong3.slotO]
                     ,QiMenChart.dzNames[gong8.slotL]
                     ,QiMenChart.jianXin12Names[gong8.slotN]
                     ,QiMenChart.dzNames[gong1.slotL]
                     ,QiMenChart.jianXin12Names[gong1.slotN]
                     ,getMarkText(ctx, res, 1)
                     ,getHeavenText(ctx, gong8)
                     ,QiMenChart.dzNames[gong3.slotL]
                     ,QiMenChart.qimenjufull8SNames[gong3.ringIndex]
                     ,getMarkSymbol(ctx, 3)
                     ,QiMenChart.qimenjufull8SNames[gong8.ringIndex]
                     ,getMarkSymbol(ctx, 8)
                     ,QiMenChart.qimenjufull8SNames[gong1.ringIndex]
                     ,getMarkSymbol(ctx, 1)
                     ,QiMenChart.dzNames[gong1.slotM]
                     ,getHeavenText(ctx, gong3)
                     ,QiMenChart.qimenjufull9XNames[gong3.starIndex]
                     ,getStarText(ctx, gong3)
                     ,QiMenChart.qimenjufull9XNames[gong8.starIndex]
                     ,getStarText(ctx, gong8)
                     ,QiMenChart.qimenjufull9XNames[gong1.starIndex]
                     ,getStarText(ctx, gong1)
                     ,getHeavenText(ctx, gong1)
                     ,QiMenChart.jianXin12Names[gong3.slotN]
                     ,QiMenChart.qimenjufull8MNames[gong3.ringOffset]
                     ,getStarTextAlt(ctx, gong3)
                     ,QiMenChart.qimenjufull8MNames[gong8.ringOffset]
                     ,getStarTextAlt(ctx, gong8)
                     ,QiMenChart.qimenjufull8MNames[gong1.ringOffset]
                     ,getStarTextAlt(ctx, gong1)
                     ,QiMenChart.jianXin12Names[gong1.slotO]
                     ,QiMenChart.dzNames[gong2.slotL]
                     ,QiMenChart.qimenjufull8SNames[gong2.ringIndex]
                     ,getMarkSymbol(ctx, 2)
                     ,QiMenChart.qimenjufull8SNames[gong6.ringIndex]
                     ,getMarkSymbol(ctx, 6)
                     ,QiMenChart.dzNames[gong6.slotL]
                     ,getHeavenText(ctx, gong2)
                     ,QiMenChart.qimenjufull9XNames[gong2.starIndex]
                     ,getStarText(ctx, gong2)
                     ,QiMenChart.qimenjufull9XNames[gong6.starIndex]
                     ,getStarText(ctx, gong6)
                     ,getHeavenText(ctx, gong6)
                     ,QiMenChart.jianXin12Names[gong2.slotN]
                     ,QiMenChart.qimenjufull8MNames[gong2.ringOffset]
                     ,getStarTextAlt(ctx, gong2)
                     ,QiMenChart.qimenjufull8MNames[gong6.ringOffset]
                     ,getStarTextAlt(ctx, gong6)
                     ,QiMenChart.jianXin12Names[gong6.slotN]
                     ,QiMenChart.dzNames[gong7.slotM]
                     ,QiMenChart.qimenjufull8SNames[gong7.ringIndex]
                     ,getMarkSymbol(ctx, 7)
                     ,QiMenChart.qimenjufull8SNames[gong0.ringIndex]
                     ,getMarkSymbol(ctx, 0)
                     ,QiMenChart.qimenjufull8SNames[gong5.ringIndex]
                     ,getMarkSymbol(ctx, 5)
                     ,QiMenChart.dzNames[gong5.slotL]
                     ,getHeavenText(ctx, gong7)
                     ,QiMenChart.qimenjufull9XNames[gong7.starIndex]
                     ,getStarText(ctx, gong7)
                     ,QiMenChart.qimenjufull9XNames[gong0.starIndex]
                     ,getStarText(ctx, gong0)
                     ,QiMenChart.qimenjufull9XNames[gong5.starIndex]
                     ,getStarText(ctx, gong5)
                     ,getHeavenText(ctx, gong5)
                     ,QiMenChart.jianXin12Names[gong7.slotO]
                     ,QiMenChart.qimenjufull8MNames[gong7.ringOffset]
                     ,getStarTextAlt(ctx, gong7)
                     ,QiMenChart.qimenjufull8MNames[gong0.ringOffset]
                     ,getStarTextAlt(ctx, gong0)
                     ,QiMenChart.qimenjufull8MNames[gong5.ringOffset]
                     ,getStarTextAlt(ctx, gong5)
                     ,QiMenChart.jianXin12Names[gong5.slotN]
                     ,getHeavenText(ctx, gong0)
                     ,getMarkText(ctx, res, 7)
                     ,QiMenChart.dzNames[gong7.slotL]
                     ,QiMenChart.jianXin12Names[gong7.slotN]
                     ,QiMenChart.dzNames[gong0.slotL]
                     ,QiMenChart.jianXin12Names[gong0.slotN]
                     ,QiMenChart.dzNames[gong5.slotM]
                     ,QiMenChart.jianXin12Names[gong5.slotO]
                     ,getMarkText(ctx, res, 5)}));
      }

   }

   /**
    * Reads a GBK text file line by line. With asHtml, each line ends in <BR> unless it already
    * contains <BR> (case-sensitive); otherwise lines end in CRLF. A path that is not an existing
    * file returns ''.
    */
   public static String readTextFile(Context ctx, Resources res, String path, boolean asHtml) {
      StringBuffer buffer = new StringBuffer();

      try {
         File textFile;
         if ((textFile = new File(path)).isFile() && textFile.exists()) {
            InputStreamReader reader = new InputStreamReader(new FileInputStream(textFile), "GBK");
            BufferedReader lineReader = new BufferedReader(reader);

            String line;
            while((line = lineReader.readLine()) != null) {
               if (asHtml) {
                  if (line.lastIndexOf("<BR>") != -1) {
                     buffer.append(line);
                  } else {
                     buffer.append(line + "<BR>");
                  }
               } else {
                  buffer.append(line + "\r\n");
               }
            }

            lineReader.close();
            reader.close();
         }
      } catch (IOException e) {
    	 // The text read before the error is still returned.
    	 Toast.makeText(ctx, res.getString(R.string.file_open_error), Toast.LENGTH_SHORT).show();
      }

      return buffer.toString();
   }

   /**
    * Reads one TABLE_QIJU row by _id into a ChartRecord: column 12 to title, 11 to subtitle, 13 to
    * day, 14 to note, 10 to year and 9 to month, the same positions insertRecord writes. Returns
    * null when no row matches.
    */
   public static ChartRecord loadRecord(long id) {
      ChartRecord record = null;
      DatabaseHelper dh = createHistoryDb();
      Cursor xs = dh.getDatabase().rawQuery("select * from " + DbConstants.TABLE_QIJU + " where _id=" + id, null);
      if (xs.moveToFirst()) {
         record = new ChartRecord();
         record.title = xs.getString(12);
         record.subtitle = xs.getString(11);
         record.day = xs.getString(13);
         record.note = xs.getString(14);
         record.year = xs.getInt(10);
         record.month = xs.getInt(9);
         xs.close();
      }

      if (dh != null) {
         dh.close();
      }

      return record;
   }

   /**
    * An id of -1 inserts a new row through insertRecord. On an SQLiteException, upgradeDatabase
    * runs and the insert is tried once more. Any other id updates that row's text and number
    * columns. Both paths show a toast and set MainActivity.autoBakHistory.
    */
   public static void saveRecord(QiMenChart panobj,Context ctx, long id, ChartRecord record) {
      DatabaseHelper dh = createHistoryDb();
      if (id == -1L) {
         try {
        	insertRecord(panobj,dh.getDatabase(), record);
         } catch (SQLiteException e) {
            try {
               upgradeDatabase(dh.getDatabase());
               insertRecord(panobj,dh.getDatabase(), record);
            } catch (SQLiteException e1) {
            	QiMenEngine.reserved();
            }

            QiMenEngine.reserved();
         }

         Toast.makeText(ctx, ctx.getResources().getString(R.string.save_ju_ok), Toast.LENGTH_SHORT).show();
      } else {
    	  String sql = "update " + DbConstants.TABLE_QIJU + " set qmclass=?,name=?,title=?,mem=?,sex=" + record.year + ",year=" + record.month + " where _id=" + id;
    	    dh.getDatabase().execSQL(sql, new Object[]{String.valueOf(record.title), String.valueOf(record.subtitle), String.valueOf(record.day), String.valueOf(record.note)});
    	    Toast.makeText(ctx, ctx.getResources().getString(R.string.update_ju_ok), Toast.LENGTH_SHORT).show();
      }

      MainActivity.autoBakHistory = true;
      if (dh != null) {
         dh.close();
      }

   }
   
   /** Converts full-width characters (and the ideographic space) to their half-width forms. */
   public static String toHalfWidth(String dctestxt) {
      // 12288 is U+3000, the ideographic space, which becomes an ASCII space. Characters U+FF01 to
      // U+FF5E shift down by 65248 (0xFEE0) onto U+0021 to U+007E; for example, U+FF5B becomes
      // '{', so full-width braces in imported files still act as headers.
      char[] arr = dctestxt.toCharArray();
      for (int index = 0; index < arr.length; index++) {
         if (arr[index] == 12288) {
            arr[index] = (char) 32;

         } else if (arr[index] > '\uff00' && arr[index] < '\uff5f') {
            arr[index] = (char) (arr[index] - 65248);
         }
      }
      return String.valueOf(arr);
   }
   
   
   /**
    * Imports a GBK class file in which a line containing {title} starts an entry. The rest of that
    * line starts the entry's text, and each later line without '{' is appended after a CRLF.
    * Example: '{A}x' followed by 'y' gives title A with text 'x\r\ny'. Each entry goes to
    * TABLE_CLASS through insertClass.
    */
   public static void importClassFile(String filepath) {
      try {
         File classFile = new File(filepath);
         if (classFile.isFile() && classFile.exists()) {
            InputStreamReader reader = new InputStreamReader(new FileInputStream(classFile), "GBK");
            BufferedReader lineReader = new BufferedReader(reader);
            StringBuilder buffor = new StringBuilder();
            String title="";
            List list = new ArrayList();
            
            while(true) {
               String line = lineReader.readLine();
               if (line == null) {
                  break;
               }

               String halfLine=toHalfWidth(line);
               int bbf=halfLine.indexOf("{",0);
               
               if(bbf==-1){
                  buffor.append("\r\n"+halfLine);
                  continue;
               }

               // The previous entry is kept only when it has both a title and text. At the first
               // header the title is still empty, so nothing is saved.
               if(title.length()>0 && buffor.length()>0){
                  DocPair pair = new DocPair();
                  pair.set(title, buffor.toString());
                  list.add(pair);
               }

               int closing=halfLine.indexOf("}",bbf);
               // A '{' with no later '}' ends reading; the entries gathered so far are still
               // saved.
               if(closing==-1){
                  break;
               }

               buffor.delete(0,buffor.length());
               buffor.append(halfLine.substring(closing+1));
               title=halfLine.substring(bbf+1, closing);
            }

            // The last entry is added unconditionally, so a file with no header adds one entry
            // with an empty title.
            DocPair lastPair = new DocPair();
            lastPair.set(title, buffor.toString());
            list.add(lastPair);
            reader.close();
            SQLiteDatabase dbconn = createClassDb().getDatabase();
            for(int i = 0; i < list.size(); ++i) {
               DocPair pair = (DocPair)list.get(i);
               try {
                  insertClass(dbconn, pair.title, pair.content);
               } catch (SQLiteException e) {
                  QiMenEngine.reserved();
               }
            }
         }
      } catch (Exception e) {
    	 QiMenEngine.reserved();
      }

   }

   /**
    * Writes every TABLE_XY mark to a GBK file in the form importMarkFile reads:
    * '{description=alias}text' when bit 31 of markdata is clear and '[description=alias]text' when
    * it is set, one CRLF-ended line per mark. Bit 30 picks describeEncodedFull over
    * describeEncoded. withPrefix is false, so no zhuang/fei label enters the header. '=alias' is
    * written only for a non-empty alias.
    */
   public static void exportMarks(Context ctx, String path) {
      ArrayList list = new ArrayList();

      try {
         DatabaseHelper dh = createClassDb();
         Cursor xs = dh.getDatabase().rawQuery("select markdata,aliasname,xytext from " + DbConstants.TABLE_XY, (String[])null);

         while(xs.moveToNext()) {
            int code = xs.getInt(0);
            ConfigItem item = new ConfigItem();
            boolean enabled = (-2147483648 & code) == 0;
            String name = xs.getString(1);
            String value = xs.getString(2);
            item.enabled = enabled;
            item.intValue = code;
            item.name = name;
            item.value = value;
            list.add(item);
         }

         if (xs != null) {
            xs.close();
         }

         if (dh != null) {
            dh.close();
         }

         FileOutputStream stream = new FileOutputStream(path);
         OutputStreamWriter streamWriter = new OutputStreamWriter(stream, "GBK");
         BufferedWriter writer = new BufferedWriter(streamWriter);

         for(int i = 0; i < list.size(); ++i) {
            ConfigItem item = (ConfigItem)list.get(i);
            String text;
            if ((item.intValue & 1073741824) == 0) {
               text = describeEncoded(ctx, MainActivity.resources, item.intValue, false);
            } else {
               text = describeEncodedFull(ctx, MainActivity.resources, item.intValue, false);
            }

            text=item.enabled?String.format("{%s", text):String.format("[%s", text);
            
            if (item.name != null && item.name.length() > 0) {
               text=text+"="+item.name;
            }

            text=item.enabled?text+"}"+item.value+"\r\n":text+"]"+item.value+"\r\n";
            writer.write(text);
         }

         writer.flush();
         streamWriter.flush();
         stream.close();
      } catch (Exception e) {
    	 QiMenEngine.reserved();
      }

   }

   /**
    * Writes each TABLE_CLASS row as '{name}text' plus CRLF in GBK, the format importClassFile
    * reads. On import, any later line containing '{' starts a new entry.
    */
   public static void exportClassFile(String filepath) {
      ArrayList list = new ArrayList();

      try {
         DatabaseHelper dh = createClassDb();
         Cursor xs = dh.getDatabase().rawQuery("select clsname,clstext from " + DbConstants.TABLE_CLASS, (String[])null);

         while(xs.moveToNext()) {
            DocRecord record = new DocRecord();
            String title = xs.getString(0);
            String content = xs.getString(1);
            record.title = title;
            record.content = content;
            list.add(record);
         }

         if (xs != null) {
            xs.close();
         }

         if (dh != null) {
        	 dh.close();
         }

         FileOutputStream stream = new FileOutputStream(filepath);
         OutputStreamWriter streamWriter = new OutputStreamWriter(stream, "GBK");
         BufferedWriter writer = new BufferedWriter(streamWriter);

         for(int i = 0; i < list.size(); ++i) {
            DocRecord record = (DocRecord)list.get(i);
            writer.write(String.format("{%s}%s\r\n", record.title, record.content));
         }

         writer.flush();
         streamWriter.flush();
         stream.close();
      } catch (Exception e) {
    	 QiMenEngine.reserved();
      }

   }

   /**
    * Chooses a migration by which old table is present: qimenju goes through migrateQimenTable,
    * qmju through migrateHistoryTable, and with neither the current history table is created.
    * Returns the migration's result, or false after creating or on error.
    */
   public static boolean upgradeDatabase(SQLiteDatabase dbconn) {
      try {
         if (tableExists(dbconn, "qimenju")) {
            return migrateQimenTable(dbconn);
         }
         if (tableExists(dbconn, "qmju")) {
            return migrateHistoryTable(dbconn);
         }
         dbconn.execSQL(DbConstants.SQL_CREATE_QIJU);
      } catch (Exception e) {
    	 QiMenEngine.reserved();
      }

      return false;
   }

   /**
    * Brings the mark table up to date. An old qmyongshen table with fewer than MARK_COLUMN_COUNT
    * columns has columns 1 to 4 copied into a freshly created TABLE_XY as type, code, name and
    * text, with 0 in the fourth value, and is then dropped. A wider qmyongshen is dropped without
    * copying. Returns true only on those two paths; without qmyongshen, TABLE_XY is created, and
    * TABLE_CLASS too if qmclass is missing.
    */
   public static boolean upgradeMarkTable(SQLiteDatabase dbconn) {
      try {
         boolean upgraded = true;
         if (tableExists(dbconn, "qmyongshen")) {
            Cursor xs = dbconn.rawQuery("select * from qmyongshen", null);
            if (xs != null && xs.getColumnCount() < DbConstants.MARK_COLUMN_COUNT) {
               try {
                  // Any existing TABLE_XY is dropped so SQL_CREATE_XY can run; a failed drop, as
                  // when the table is absent, is ignored.
                  dbconn.execSQL("drop table " + DbConstants.TABLE_XY);
               } catch (SQLiteException e) {
               }

               dbconn.execSQL(DbConstants.SQL_CREATE_XY);
               if (xs.getCount() > 0) {
                  while (xs.moveToNext()) {
                     int type = xs.getInt(1);
                     int code = xs.getInt(2);
                     String name = xs.getString(3);
                     String content = xs.getString(4);
                     dbconn.execSQL("insert into " + DbConstants.TABLE_XY + "  values(null," + type + "," + code + ",0,?,?)",
                             new Object[]{String.valueOf(name), String.valueOf(content)});
                  }
               }

               if (xs != null) {
                  xs.close();
               }

               dbconn.execSQL("drop table qmyongshen");
               return upgraded;
            }

            dbconn.execSQL("drop table qmyongshen");
            dbconn.execSQL(DbConstants.SQL_CREATE_XY);
            return upgraded;
         }

         dbconn.execSQL(DbConstants.SQL_CREATE_XY);
         if (!tableExists(dbconn, "qmclass")) {
            dbconn.execSQL(DbConstants.SQL_CREATE_CLASS);
         }
      } catch (SQLiteException e) {
         try {
            dbconn.execSQL("drop table qmyongshen");
            dbconn.execSQL(DbConstants.SQL_CREATE_XY);
            dbconn.execSQL(DbConstants.SQL_CREATE_CLASS);
         } catch (Exception e1) {
            QiMenEngine.reserved();
         }

         e.printStackTrace();
      }

      return false;
   }

   /**
    * Counts sqlite_master entries of type table with the trimmed name. A null name or a failed
    * query gives false.
    */
   public static boolean tableExists(SQLiteDatabase dbconn, String tableName) {
      boolean exists = false;

      if (tableName != null) {
         try {
            Cursor xs = dbconn.rawQuery("select count(*) as c from Sqlite_master where type='table'  and name='" + tableName.trim() + "' ", (String[])null);
            if (xs.moveToNext() && xs.getInt(0) > 0) {
               exists = true;
            }
         } catch (Exception e) {
        	 QiMenEngine.reserved();
         }
      }

      return exists;
   }

   /**
    * Returns the RongQM folder on external storage, creating that single level if absent. Returns
    * null when the storage state is not 'mounted'.
    */
   public static String getAppDir() {
      boolean mounted = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
      String dir = null;

      if (mounted) {
         try {
            dir = Environment.getExternalStorageDirectory().toString() + "/RongQM";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
            	dirFile.mkdir();
            }
         } catch (Exception e) {
        	 QiMenEngine.reserved();
         }
      }

      return dir;
   }

   /**
    * Copies history rows from the database file at srcPath into the one at destPath. A 10-column
    * qimenju table or a qmju table is read row by row into the destination's TABLE_QIJU. With
    * neither table, both databases are closed and the source file is copied over the destination.
    * The finally block closes both, including after the early returns.
    */
   public static void migrateHistoryFile(String srcPath, String destPath) {
      SQLiteDatabase dbconn = null;
      SQLiteDatabase dbnew = null;

      try {
         dbconn = SQLiteDatabase.openOrCreateDatabase(srcPath, null);
         dbnew = SQLiteDatabase.openOrCreateDatabase(destPath, null);
         if (tableExists(dbconn, "qimenju")) {
            Cursor xs = dbconn.rawQuery("select * from qimenju", null);
            if (xs == null) {
               return;
            }

            // Only the 10-column qimenju form is copied. Its column 2 time fills both time
            // columns, the constants 1984 and 1 fill the two number columns, two empty strings
            // fill the next text columns, and old columns 1 and 9 fill the last two.
            if (xs.getColumnCount() == 10) {
               while (xs.moveToNext()) {
                  long created = xs.getLong(2);
                  int code0 = xs.getInt(3);
                  int code1 = xs.getInt(4);
                  int code2 = xs.getInt(5);
                  float longitude = xs.getFloat(6);
                  int code3 = xs.getInt(7);
                  int code4 = xs.getInt(8);
                  String clsname = xs.getString(1);
                  String note = xs.getString(9);
                  dbnew.execSQL("insert into " + DbConstants.TABLE_QIJU + " values(null," + created + "," + created + "," + code0 + "," + code1 + "," + code2 + "," + longitude + "," + code3 + "," + code4 + ",1984,1,'','',?,?)",
                          new Object[]{String.valueOf(clsname), String.valueOf(note)});
               }

               if (xs != null) {
                  xs.close();
               }
            }

            return;
         }

         if (!tableExists(dbconn, "qmju")) {
            // Closing and nulling both handles before copyFile keeps the finally block from
            // closing them a second time.
            if (dbnew != null) {
               dbnew.close();
               dbnew = null;
            }

            if (dbconn != null) {
               dbconn.close();
               dbconn = null;
            }

            copyFile(srcPath, destPath);
            return;
         }

         Cursor xs = dbconn.rawQuery("select * from qmju", null);
         if (xs != null) {
            // k is 0 for the old 14-column qmju (class at 1, one time at 2) and 1 for the current
            // 15-column one (save time 1, chart time 2, then name, class, title, memo at 11-14).
            int k = xs.getColumnCount() - 14;
            if (xs.getCount() > 0) {
               while (xs.moveToNext()) {
                  String clsname = xs.getString(k == 1 ? 12 : 1);
                  long created = xs.getLong(2);
                  int code0 = xs.getInt(3);
                  int code1 = xs.getInt(4);
                  int code2 = xs.getInt(5);
                  float longitude = xs.getFloat(6);
                  int code3 = xs.getInt(7);
                  int code4 = xs.getInt(8);
                  int month = xs.getInt(9);
                  int year = xs.getInt(10);
                  String name = xs.getString(11);
                  // Example: a 15-column row gives k = 1, so title comes from 13, note from 14 and
                  // the save time from column 1. A 14-column row gives k = 0, so title comes from
                  // 12, note from 13 and both times from column 2.
                  String title = xs.getString(12 + k);
                  String note = xs.getString(13 + k);
                  dbnew.execSQL("insert into " + DbConstants.TABLE_QIJU + " values(null," + xs.getLong(2 - k) + "," + created + "," + code0 + "," + code1 + "," + code2 + "," + longitude + "," + code3 + "," + code4 + "," + month + "," + year + ",?,?,?,?)",
                          new Object[]{String.valueOf(name), String.valueOf(clsname), String.valueOf(title), String.valueOf(note)});
               }

               if (xs != null) {
                  xs.close();
               }
            }

            return;
         }
      } catch (SQLiteException e) {
         QiMenEngine.reserved();
         return;
      } finally {
         if (dbnew != null) {
            dbnew.close();
         }

         if (dbconn != null) {
            dbconn.close();
         }
      }
   }

   /**
    * Moves mark and class data from srcPath to destPath. If the source has neither TABLE_XY nor
    * TABLE_CLASS, the rows of a 5-column qmyongshen go into a fresh TABLE_XY with 0 in the fourth
    * value. If the source has either table, both handles are closed and the file is copied whole.
    * A source with none of the three tables leaves the destination unchanged.
    */
   public static void migrateDatabaseFile(String srcPath, String destPath) {
      SQLiteDatabase dbconn = null;
      SQLiteDatabase dbnew = null;

      try {
         dbconn = SQLiteDatabase.openOrCreateDatabase(srcPath, null);
         dbnew = SQLiteDatabase.openOrCreateDatabase(destPath, null);

         if (!tableExists(dbconn, DbConstants.TABLE_XY) && !tableExists(dbconn, DbConstants.TABLE_CLASS)) {
            if (tableExists(dbconn, "qmyongshen")) {
               Cursor xs = dbconn.rawQuery("select * from qmyongshen", (String[])null);

               try {
                  dbnew.execSQL("drop table " + DbConstants.TABLE_XY);
               } catch (SQLiteException e) {
               }

               dbnew.execSQL(DbConstants.SQL_CREATE_XY);

               // Rows are copied only when qmyongshen has exactly five columns; otherwise TABLE_XY
               // is left empty after being recreated.
               if (xs.getCount() > 0 && xs.getColumnCount() == 5) {
                  while(xs.moveToNext()) {
                     int type = xs.getInt(1);
                     int code = xs.getInt(2);
                     String name = xs.getString(3);
                     String content = xs.getString(4);
                     dbnew.execSQL("insert into " + DbConstants.TABLE_XY + "  values(null," + type + "," + code + ",0,?,?)",
                             new Object[]{String.valueOf(name), String.valueOf(content)});
                  }
               }

               if (xs != null) {
                  xs.close();
               }
            }
         } else {
            if (dbconn != null) {
               dbconn.close();
               dbconn = null;
            }

            if (dbnew != null) {
               dbnew.close();
               dbnew = null;
            }

            copyFile(srcPath, destPath);
         }
      } catch (SQLiteException e) {
         QiMenEngine.reserved();
      } finally {
         if (dbconn != null) {
            dbconn.close();
         }

         if (dbnew != null) {
        	 dbnew.close();
         }

      }

   }

   /** Moves rows of the old 10-column "qimenju" table into the current history table. */
   private static boolean migrateQimenTable(SQLiteDatabase dbconn) {
      // The old table is renamed to tmp_history first. A failed rename is ignored, so a
      // tmp_history left from an earlier run is read instead. Rows are copied, and tmp_history
      // dropped, only when it has exactly 10 columns.
      try {
         try {
        	 dbconn.execSQL("alter table qimenju   rename to  " + "tmp_history");
         } catch (Exception e) {
        	 QiMenEngine.reserved();
         }

         Cursor xs = dbconn.rawQuery("select * from " + "tmp_history", (String[])null);
         if (xs != null && xs.getColumnCount() == 10) {
            try {
               dbconn.execSQL("drop table " + DbConstants.TABLE_QIJU);
            } catch (SQLiteException e) {
            }

            dbconn.execSQL(DbConstants.SQL_CREATE_QIJU);

            if (xs.getCount() > 0) {
               while(xs.moveToNext()) {
                  long created = xs.getLong(2);
                  int code0 = xs.getInt(3);
                  int code1 = xs.getInt(4);
                  int code2 = xs.getInt(5);
                  float longitude = xs.getFloat(6);
                  int code3 = xs.getInt(7);
                  int code4 = xs.getInt(8);
                  String clsname = xs.getString(1);
                  String note = xs.getString(9);
                  // Column 2 fills both time columns, and the constants 1984 and 1 plus two empty
                  // strings fill the columns the old table lacks.
                  String sql = "insert into " + DbConstants.TABLE_QIJU + " values(null," + created + "," + created + "," + code0 + "," + code1 + "," + code2 + "," + longitude + "," + code3 + "," + code4 + ",1984,1,'','',?,?)";
                  dbconn.execSQL(sql, new Object[]{String.valueOf(clsname), String.valueOf(note)});
               }

               if (xs != null) {
                  xs.close();
               }
            }

            dbconn.execSQL("drop table " + "tmp_history");
            return true;
         }
      } catch (Exception e) {
    	  QiMenEngine.reserved();
      }

      return false;
   }

   /** Moves rows of the old 14-column history table into the current history table. */
   private static boolean migrateHistoryTable(SQLiteDatabase dbconn) {
      // Same steps as migrateQimenTable, but for a 14-column table: TABLE_QIJU is renamed to
      // tmp_history, recreated and refilled, and tmp_history is dropped. The old column 2 fills
      // both time columns, and columns 9 to 13 carry over.
      try {
         try {
            dbconn.execSQL("alter table " + DbConstants.TABLE_QIJU + "   rename to  " + "tmp_history");
         } catch (Exception e) {
        	 QiMenEngine.reserved();
         }

         Cursor xs = dbconn.rawQuery("select * from " + "tmp_history", (String[])null);
         if (xs != null && xs.getColumnCount() == 14) {

            try {
               dbconn.execSQL("drop table " + DbConstants.TABLE_QIJU);
            } catch (SQLiteException e) {
            }

            dbconn.execSQL(DbConstants.SQL_CREATE_QIJU);

            if (xs.getCount() > 0) {
               while(xs.moveToNext()) {
                  String clsname = xs.getString(1);
                  long created = xs.getLong(2);
                  int code0 = xs.getInt(3);
                  int code1 = xs.getInt(4);
                  int code2 = xs.getInt(5);
                  float longitude = xs.getFloat(6);
                  int code3 = xs.getInt(7);
                  int code4 = xs.getInt(8);
                  int month = xs.getInt(9);
                  int year = xs.getInt(10);
                  String name = xs.getString(11);
                  String title = xs.getString(12);
                  String note = xs.getString(13);
                  String sql = "insert into " + DbConstants.TABLE_QIJU + " values(null," + created + "," + created + "," + code0 + "," + code1 + "," + code2 + "," + longitude + "," + code3 + "," + code4 + "," + month + "," + year + ",?,?,?,?)";
                  dbconn.execSQL(sql, new Object[]{String.valueOf(name), String.valueOf(clsname), String.valueOf(title), String.valueOf(note)});
               }

               if (xs != null) {
                  xs.close();
               }
            }

            dbconn.execSQL("drop table " + "tmp_history");
            return true;
         }
      } catch (Exception e) {
    	  QiMenEngine.reserved();
      }

      return false;
   }

   /**
    * Each factory builds a new DatabaseHelper from a file, its create statement and its table, and
    * sets a callback; the caller closes the helper.
    */
   public static DatabaseHelper createRecordDb() {
      DatabaseHelper dh = new DatabaseHelper(MainActivity.dataDir + "/" + DbConstants.MYDOC_DB_NAME, DbConstants.SQL_CREATE_MYDOC, DbConstants.TABLE_MYDOC);
          
      dh.callback = new NoopDbCheck();
      return dh;
   }

   /**
    * The history database, with DbUpgradeStepOne as its callback.
    */
   private static DatabaseHelper createHistoryDb() {
	   DatabaseHelper dh = new DatabaseHelper(MainActivity.dataDir + "/" + DbConstants.DB_NAME, DbConstants.SQL_CREATE_QIJU, DbConstants.TABLE_QIJU);

	   dh.callback = new DbUpgradeStepOne();

      return dh;
   }

   /**
    * createClassDb and createSecondaryDb open the same DB_SYS_NAME file but register different
    * tables and callbacks.
    */
   private static DatabaseHelper createClassDb() {
      String dbAbsPath = MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME;

      DatabaseHelper dh = new DatabaseHelper(dbAbsPath, DbConstants.SQL_CREATE_CLASS, DbConstants.TABLE_CLASS);
      dh.callback = new DbUpgradeStepTwo();

      return dh;
   }

   public static DatabaseHelper createSecondaryDb() {
      String dbAbsPath = MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME;

      DatabaseHelper dh = new DatabaseHelper(dbAbsPath, DbConstants.SQL_CREATE_DEFAULT_CLASS, DbConstants.TABLE_DEFAULT_CLASS);
      
      dh.callback = new NoopDbCheckTwo();
      return dh;
   }

   /**
    * Returns the path of the run-count database: a hidden .apprsoft folder on external storage
    * when mounted, otherwise a file beside the app's files directory. An exception while building
    * the external path can return null, which the update methods check. Only the external path
    * gets the chmod call, and its failure is ignored.
    */
   private static String getDbPath(Context appContext) {
      boolean mounted = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
      String dbPath = null;

      try {
         if (!mounted) {
            return appContext.getFilesDir().getParent() + "/.appqsoft.db";
         }

         String dir = Environment.getExternalStorageDirectory().toString() + "/.apprsoft";
         File dirFile = new File(dir);
         if (!dirFile.exists()) {
         	dirFile.mkdir();
         }

         dbPath = dir + "/.appqsoft.db";
      } catch (Exception e) {
    	 QiMenEngine.reserved();
         return dbPath;
      }

      try {
         Runtime.getRuntime().exec("chmod  766  " + dbPath);
      } catch (Exception e) {
      }

      return dbPath;
   }

   /**
    * Picks the library data file under MainActivity.filesRootPath. settings.index 0 follows
    * languageIndex (1 gives libtpp.so, any other libpp.so), 1 gives libpp.so and 2 gives
    * libtpp.so. Any other index returns the root path alone.
    */
   public static String getLibPath() {
      String libPath = MainActivity.filesRootPath;
      switch(MainActivity.settings.index) {
      case 0:
         switch(MainActivity.languageIndex) {
         case 0:
            libPath = libPath + "/files/libpp.so";
            return libPath;
         case 1:
        	libPath = libPath + "/files/libtpp.so";
        	return libPath;
         default:
        	libPath = libPath + "/files/libpp.so";
        	return libPath;
         }
      case 1:
         libPath = libPath + "/files/libpp.so";
         break;
      case 2:
    	 libPath = libPath + "/files/libtpp.so";
    	 break;
      default:
         break;
      }

      return libPath;
   }

   /**
    * Deletes the files in the cjqmtmp folder under getAppDir, saves the window as a PNG there, and
    * offers it through an ACTION_SEND chooser with the app name as text. Any exception is dropped
    * silently, so a failed share shows nothing.
    */
   public static void shareScreenshot(Activity activity, View view, Resources res, String fileName) {
      try {
         String tmpDir = getAppDir() + "/cjqmtmp";
         File dirFile = new File(tmpDir);
         if (dirFile.exists()) {
            File[] files = dirFile.listFiles();

            for(int i = 0; i < files.length; ++i) {
               if (files[i].exists()) {
            	  files[i].delete();
               }
            }
         } else {
        	 dirFile.mkdir();
         }

         String imagePath = tmpDir + "/" + fileName;
         File imageFile = new File(imagePath);
         saveViewAsPng(activity, view, imageFile.getAbsolutePath());
         Intent intent = new Intent("android.intent.action.SEND");
         intent.setType("image/*");
         intent.putExtra("android.intent.extra.SUBJECT", res.getString(R.string.myqmandroid));
         intent.putExtra("android.intent.extra.TEXT", res.getString(R.string.app_name));
         intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(imageFile));
         intent.setFlags(268435456);
         activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
      } catch (Exception e) {
      }

   }

   /**
    * Returns a circle when the palace's markJ is set, otherwise an ideographic space, so the slot
    * stays one character wide.
    */
   private static String getMarkSymbol(QiMenChart cpan, int gong) {
      return cpan.gongs[gong].markJ ? "\u25cb" : "\u3000";
   }

   /**
    * Returns the heaven stem with a partner character. When the stem equals the door stem of
    * gongs[xunKongGong], the partner is the centre stem gongs[4].palaceIndex, or a blank if
    * gongs[0] has starIndex and ringOffset both 0; otherwise the partner is a blank. For origin 1,
    * 5 and 6 the partner goes first; for every other origin the stem goes first.
    */
   private static String getHeavenText(QiMenChart cpan, ChartCell gongobj) {
      String stem = QiMenChart.qimenjuTGNames[gongobj.stemValue];
      String text = "";
      
      if (gongobj.stemValue == cpan.gongs[cpan.xunKongGong].doorIndex) {
         if (cpan.gongs[0].starIndex == 0 && cpan.gongs[0].ringOffset == 0) {
            if (gongobj.origin != 1 && gongobj.origin != 6 && gongobj.origin != 5) {
               text = stem + "\u3000";
            } else {
               text = "\u3000" + stem;
            }
         } else if (gongobj.origin != 1 && gongobj.origin != 6 && gongobj.origin != 5) {
            text = stem + QiMenChart.qimenjuTGNames[cpan.gongs[4].palaceIndex];
         } else {
        	text = QiMenChart.qimenjuTGNames[cpan.gongs[4].palaceIndex] + stem;
         }
      } else if (gongobj.origin != 1 && gongobj.origin != 6 && gongobj.origin != 5) {
         text = stem + "\u3000";
      } else {
         text = "\u3000" + stem;
      }

      return text;
   }

   /**
    * The door-index stem, followed by the centre stem when markK is set, else by a blank.
    */
   private static String getStarText(QiMenChart cpan, ChartCell gongobj) {
      String stem = QiMenChart.qimenjuTGNames[gongobj.doorIndex];
      String text = "";
      if (gongobj.markK) {
         text = stem + QiMenChart.qimenjuTGNames[cpan.gongs[4].palaceIndex];
      } else {
         text = stem + "\u3000";
      }

      return text;
   }

   /**
    * The palaceIndex stem, followed by the centre stem when the palace's origin equals ctx.atGong.
    */
   private static String getStarTextAlt(QiMenChart cpan, ChartCell gongobj) {
      String stem = QiMenChart.qimenjuTGNames[gongobj.palaceIndex];
      String text = "";
      if (gongobj.origin == cpan.atGong) {
         text = stem + QiMenChart.qimenjuTGNames[cpan.gongs[4].palaceIndex];
      } else {
         text = stem + "\u3000";
      }

      return text;
   }

   /**
    * The R.string.ma label when markI is set, else a single blank.
    */
   private static String getMarkText(QiMenChart cpan, Resources res, int gong) {
      String text = "\u3000";
      if (cpan.gongs[gong].markI) {
         text = res.getString(R.string.ma);
      }

      return text;
   }


   /**
    * Shows a close-only dialog and returns true when the registration mode is 1 and date is after
    * its end. Otherwise it returns false and shows nothing.
    */
   public static boolean checkFindJuAlert(Context ctx, Resources res, SimpleDateTime date) {
      boolean shown = true;
      if (QiMenEngine.getRegInfo().mode == 1 && date.isAfter(QiMenEngine.getRegInfo().end)) {
         new AlertDialog.Builder(ctx).setTitle("").setMessage(res.getString(R.string.reg_findju_alert)).setPositiveButton(res.getString(R.string.btnclose), null).show();
      } else {
         shown = false;
      }

      return shown;
   }

   /**
    * Copies src to fpath only when src exists; errors are swallowed.
    */
   public static void copyFile(String file_src, String fpath) {
      try {
         if (new File(file_src).exists()) {
            InputStream input = new FileInputStream(file_src);
            copyStreamToFile(input, fpath);
            input.close();
         }
      } catch (Exception e) {
    	 QiMenEngine.reserved();
      }

   }

   /**
    * Copies six assets into the files directory in a fixed order. The first missing asset stops
    * the copy, so later files are not written.
    */
   public static void copyNativeLibs(Context ctx) {
      try {
         File filesDir;
         if (!(filesDir = new File(ctx.getFilesDir().getParent() + "/files")).exists()) {
        	filesDir.mkdir();
         }

         Resources res = ctx.getResources();
         InputStream asset = res.getAssets().open("libpp.so");
         copyStreamToFile(asset, ctx.getFilesDir().getParent() + "/files/libpp.so");
         asset.close();
         asset = res.getAssets().open("librong.so");
         copyStreamToFile(asset, ctx.getFilesDir().getParent() + "/files/librong.so");
         asset.close();
         asset = res.getAssets().open("libtpp.so");
         copyStreamToFile(asset, ctx.getFilesDir().getParent() + "/files/libtpp.so");
         asset.close();
         asset = res.getAssets().open("libtrong.so");
         copyStreamToFile(asset, ctx.getFilesDir().getParent() + "/files/libtrong.so");
         asset.close();
         asset = res.getAssets().open("libjj.so");
         copyStreamToFile(asset, ctx.getFilesDir().getParent() + "/files/libjj.so");
         asset.close();
         asset = res.getAssets().open("libtjj.so");
         copyStreamToFile(asset, ctx.getFilesDir().getParent() + "/files/libtjj.so");
         asset.close();
      } catch (Exception e) {
    	 QiMenEngine.reserved();
      }

   }

   /**
    * Deletes any existing target, then copies in 1 KB chunks until read returns -1. Closing the
    * buffered stream also closes input, so the callers' own close calls act on a closed stream.
    */
   private static void copyStreamToFile(InputStream input, String path) {
      try {
         File target;
         if ((target = new File(path)).exists()) {
        	 target.delete();
         }

         byte[] chunk = new byte[1024];
         BufferedInputStream bufferedInput = new BufferedInputStream(input);
         FileOutputStream output = new FileOutputStream(path);

         int read;
         while((read = bufferedInput.read(chunk)) != -1) {
            output.write(chunk, 0, read);
         }

         output.close();
         bufferedInput.close();
      } catch (Exception e) {
    	 QiMenEngine.reserved();
      }

   }

   /**
    * Integer.toHexString gives unpadded hex, so the opaque colour 0xFF336699 becomes '#ff336699',
    * while a zero-alpha colour such as 0x00FF00 becomes '#ff00'.
    */
   private static String toHexTag(int c) {
      return "#" + Integer.toHexString(c);
   }

   /**
    * Builds the second text line of a cell. Ordinary types show the stem (getStemBranch row 1),
    * the star and the door-index stem, or with displayMode 4 the spirit name in place of the stem.
    * In zhuang the centre is blank and a markK palace gets R.string.qin plus the centre stem; fei
    * has no centre case. Type 5 shows taiYiRiJiaNames[starIndex]. Type 8 reads ctx.panLayout:
    * gongs 3 and 7 use kind and column, other odd gongs use row and value, and even gongs stay
    * blank.
    */
   private static String formatBranchRow(QiMenChart ctx, Resources res, int gong, PaiPanConfig sjpp, ChartParams dotable, boolean shortNames, int displayMode) {
      String text;
      if (dotable.year != 8 && dotable.year != 5) {
         if (sjpp.pattern == 0) {
            if (gong != 4) {
               String suffix = "\u3000\u3000\u3000";
               if (ctx.gongs[gong].markK) {
                  suffix = "\u3000" + res.getString(R.string.qin) + QiMenChart.qimenjuTGNames[ctx.gongs[4].palaceIndex];
               }

               if (shortNames) {
                  if (displayMode == 4) {
                     text = QiMenChart.qimenju8SNames[ctx.gongs[gong].ringIndex] + "\u3000" + QiMenChart.qimenju9XNames[ctx.gongs[gong].starIndex] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].doorIndex] + suffix + "\u3000";
                  } else {
                     text = getStemBranch(ctx, gong, 1, sjpp, dotable) + "\u3000" + QiMenChart.qimenju9XNames[ctx.gongs[gong].starIndex] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].doorIndex] + suffix + "\u3000";
                  }
               } else {
                  text = getStemBranch(ctx, gong, 1, sjpp, dotable) + "\u3000" + QiMenChart.qimenjufull9XNames[ctx.gongs[gong].starIndex] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].doorIndex] + suffix;
               }
            } else {
               text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
            }
         } else if (shortNames) {
            if (displayMode == 4) {
               text = QiMenChart.qimenju9SNames[ctx.gongs[gong].ringIndex] + "\u3000" + QiMenChart.qimenju9XNames[ctx.gongs[gong].starIndex] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].doorIndex] + "\u3000\u3000\u3000\u3000";
            } else {
               text = getStemBranch(ctx, gong, 1, sjpp, dotable) + "\u3000" + QiMenChart.qimenju9XNames[ctx.gongs[gong].starIndex] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].doorIndex] + "\u3000\u3000\u3000\u3000";
            }
         } else {
            text = getStemBranch(ctx, gong, 1, sjpp, dotable) + "\u3000" + QiMenChart.qimenjufull9XNames[ctx.gongs[gong].starIndex] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].doorIndex] + "\u3000\u3000\u3000";
         }
      } else if (dotable.year == 5) {
         text = "\u3000\u3000\u3000" + QiMenChart.taiYiRiJiaNames[ctx.gongs[gong].starIndex] + "\u3000\u3000\u3000\u3000";
      } else {
         PalaceCell cell = ctx.panLayout.cells[gong];
         switch(gong) {
         case 3:
         case 7:
            text = "\u3000\u3000" + QiMenChart.yuanShen12Names[cell.kind];
            text = text + "\u3000" + QiMenChart.jianXin12Names[cell.column] + "\u3000\u3000\u3000";
            break;
         case 4:
            text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
            break;
         default:
            if (gong % 2 != 0) {
               text = "\u3000\u3000" + QiMenChart.yuanShen12Names[cell.row];
               text = text + "\u3000" + QiMenChart.jianXin12Names[cell.value] + "\u3000\u3000\u3000";
               break;
            }
            text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
            break;
         }
      }

      return text;
   }

   /**
    * Builds the third text line: the door name, then the palace stem, plus R.string.qin and the
    * centre stem when the palace's origin equals ctx.atGong. With palaceRow the stem moves to
    * formatCellSub's palace line, and displayMode 4 puts the heaven stem before the door. Zhuang
    * uses the eight-door tables and shows only the centre stem in gong 4. Type 5 shows the full
    * eight-door name, and type 8 shows the cell.extra door with stemNames[cell.flag].
    */
   private static String formatCellFull(QiMenChart ctx, Resources res, int gong, PaiPanConfig sjpp, ChartParams dotable, boolean palaceRow, boolean shortNames, int displayMode) {
	   String text = "";
	   // 飞盘 names its doors from the palace-order nine-door tables; the default ring walk
	   // (settingsPanC.sixth != 0) stores ring positions, so an outer door goes to its palace first.
	   int door9 = sjpp.pattern != 0 && ctx.settingsPanC.sixth != 0 && gong != 4 ? QiMenChart.diPanOrder8[ctx.gongs[gong].ringOffset] : ctx.gongs[gong].ringOffset;
	   if (dotable.year != 8 && dotable.year != 5) {
	      if (sjpp.pattern == 0) {
	         if (gong != 4) {
	            String suffix = "\u3000\u3000\u3000";
	            if (ctx.gongs[gong].origin == ctx.atGong) {
	               suffix = "\u3000" + res.getString(R.string.qin) + QiMenChart.qimenjuTGNames[ctx.gongs[4].palaceIndex];
	            }

	            if (palaceRow) {
	               if (shortNames) {
	                  if (displayMode == 4) {
	                     text = QiMenChart.qimenjuTGNames[ctx.gongs[gong].stemValue] + "\u3000" + QiMenChart.qimenju8MNames[ctx.gongs[gong].ringOffset] + "\u3000\u3000\u3000\u3000\u3000\u3000";
	                  } else {
	                     text = "\u3000\u3000" + QiMenChart.qimenju8MNames[ctx.gongs[gong].ringOffset] + "\u3000\u3000\u3000\u3000\u3000\u3000";
	                  }
	               } else {
	                  text = "\u3000\u3000" + QiMenChart.qimenjufull8MNames[ctx.gongs[gong].ringOffset] + "\u3000\u3000\u3000\u3000\u3000";
	               }
	            } else if (shortNames) {
	               text = "\u3000\u3000" + QiMenChart.qimenju8MNames[ctx.gongs[gong].ringOffset] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].palaceIndex] + suffix + "\u3000";
	            } else {
	               text = "\u3000\u3000" + QiMenChart.qimenjufull8MNames[ctx.gongs[gong].ringOffset] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].palaceIndex] + suffix;
	            }
	         } else if (palaceRow) {
	            text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
	         } else {
	            text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[4].palaceIndex];
	         }
	      } else if (palaceRow) {
	         if (shortNames) {
	            if (displayMode == 4) {
	               text = QiMenChart.qimenjuTGNames[ctx.gongs[gong].stemValue] + "\u3000" + QiMenChart.qimenju9MNames[door9] + "\u3000\u3000\u3000\u3000\u3000\u3000";
	            } else {
	               text = "\u3000\u3000" + QiMenChart.qimenju9MNames[door9] + "\u3000\u3000\u3000\u3000\u3000\u3000";
	            }
	         } else {
	            text = "\u3000\u3000" + QiMenChart.qimenjufull9MNames[door9] + "\u3000\u3000\u3000\u3000\u3000";
	         }
	      } else if (shortNames) {
	         text = "\u3000\u3000" + QiMenChart.qimenju9MNames[door9] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].palaceIndex] + "\u3000\u3000\u3000\u3000";
	      } else {
	         text = "\u3000\u3000" + QiMenChart.qimenjufull9MNames[door9] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].palaceIndex] + "\u3000\u3000\u3000";
	      }
	   } else if (dotable.year == 5) {
	      if (gong != 4) {
	         text = "\u3000\u3000\u3000" + QiMenChart.qimenjufull8MNames[ctx.gongs[gong].ringOffset] + "\u3000\u3000\u3000\u3000";
	      } else {
	         text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
	      }
	   } else {
	      PalaceCell cell = ctx.panLayout.cells[gong];
	      if (gong != 4) {
	         text = "\u3000\u3000" + QiMenChart.qimenjufull8MNames[cell.extra];
	         text = text + "\u3000" + QiMenEngine.stemNames[cell.flag] + "\u3000\u3000\u3000";
	      }

	      if (gong == 4) {
	         text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
	      }
	   }

	   return text;
   }

   /**
    * Builds the fourth text line: the ground god name from groundGodIndex, blank for gong 4 in
    * zhuang, then either the palace name with its stem or seven blanks when palaceRow is false. In
    * zhuang, a palace whose origin equals atGong adds R.string.qin and the centre stem, and the
    * centre shows its own stem. Types 5 and 8 get blanks only.
    */
   private static String formatCellSub(QiMenChart ctx, Resources res, int gong, PaiPanConfig sjpp, ChartParams dotable, boolean palaceRow, boolean shortNames) {
	   String text;
	   if (dotable.year != 8 && dotable.year != 5) {
	      if (sjpp.pattern == 0) {
	         if (gong != 4) {
	            if (shortNames) {
	               text = QiMenChart.tianJiangNames[ctx.gongs[gong].groundGodIndex] + "\u3000";
	            } else {
	               text = QiMenChart.qimenjufull8SAltNames[ctx.gongs[gong].groundGodIndex];
	            }
	         } else {
	            text = "\u3000\u3000";
	         }
	      } else if (shortNames) {
	         text = QiMenChart.qimenju9SAltNames[ctx.gongs[gong].groundGodIndex] + "\u3000";
	      } else {
	         text = QiMenChart.qimenjufull9SAltNames[ctx.gongs[gong].groundGodIndex];
	      }
	   } else {
	      text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
	   }

	   String result;
	   if (palaceRow) {
	      String palaceText;
	      if (dotable.year != 8 && dotable.year != 5) {
	         if (sjpp.pattern == 0) {
	            if (gong != 4) {
	               String suffix = "\u3000\u3000\u3000";
	               if (ctx.gongs[gong].origin == ctx.atGong) {
	                  suffix = "\u3000" + res.getString(R.string.qin) + QiMenChart.qimenjuTGNames[ctx.gongs[4].palaceIndex];
	               }

	               if (shortNames) {
	                  palaceText = QiMenChart.gong9Names[gong] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].palaceIndex] + suffix + "\u3000";
	               } else {
	                  palaceText = "\u3000" + QiMenChart.gong9Names[gong] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].palaceIndex] + suffix;
	               }
	            } else {
	               palaceText = "\u3000\u3000" + QiMenChart.gong9Names[gong] + "\u3000\u3000\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[4].palaceIndex];
	            }
	         } else if (shortNames) {
	            palaceText = QiMenChart.gong9Names[gong] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].palaceIndex] + "\u3000\u3000\u3000\u3000";
	         } else {
	            palaceText = "\u3000" + QiMenChart.gong9Names[gong] + "\u3000" + QiMenChart.qimenjuTGNames[ctx.gongs[gong].palaceIndex] + "\u3000\u3000\u3000";
	         }
	      } else {
	         palaceText = "";
	      }

	      result = text + palaceText;
	   } else {
	      result = text + "\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
	   }

	   return result;
   }

   /**
    * Builds the first text line: the stem (getStemBranch row 0), the spirit name from ringIndex,
    * the markJ circle and the markI label. displayMode 4 shows only the two marks, whatever the
    * chart type. In zhuang the centre shows just its stem, while fei uses the nine-spirit tables
    * for every gong. Type 8 swaps formatBranchRow's cell fields, so gongs 3 and 7 use row and
    * value and the others kind and column; type 5 is blank.
    */
   private static String formatCell(QiMenChart ctx, Resources res, int gong, PaiPanConfig sjpp, ChartParams dotable, boolean shortNames, int displayMode) {
	   String text;
	   if (displayMode == 4) {
	      text = "\u3000\u3000\u3000\u3000\u3000" + getMarkSymbol(ctx, gong) + "\u3000\u3000" + getMarkText(ctx, res, gong);
	   } else if (dotable.year != 8 && dotable.year != 5) {
	      if (sjpp.pattern == 0) {
	         if (gong != 4) {
	            if (shortNames) {
	               text = getStemBranch(ctx, gong, 0, sjpp, dotable) + "\u3000" + QiMenChart.qimenju8SNames[ctx.gongs[gong].ringIndex];
	            } else {
	               text = getStemBranch(ctx, gong, 0, sjpp, dotable) + "\u3000" + QiMenChart.qimenjufull8SNames[ctx.gongs[gong].ringIndex];
	            }

	            text = text + "\u3000" + getMarkSymbol(ctx, gong);
	            text = text + "\u3000\u3000" + getMarkText(ctx, res, gong);
	            if (shortNames) {
	               text = text + "\u3000";
	            }
	         } else {
	            text = getStemBranch(ctx, gong, 0, sjpp, dotable) + "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
	         }
	      } else if (shortNames) {
	         text = getStemBranch(ctx, gong, 0, sjpp, dotable) + "\u3000" + QiMenChart.qimenju9SNames[ctx.gongs[gong].ringIndex];
	         text = text + "\u3000" + getMarkSymbol(ctx, gong);
	         text = text + "\u3000\u3000" + getMarkText(ctx, res, gong);
	         text = text + "\u3000";
	      } else {
	         text = getStemBranch(ctx, gong, 0, sjpp, dotable) + "\u3000" + QiMenChart.qimenjufull9SNames[ctx.gongs[gong].ringIndex];
	         text = text + "\u3000" + getMarkSymbol(ctx, gong);
	         text = text + "\u3000\u3000" + getMarkText(ctx, res, gong);
	      }
	   } else if (dotable.year == 8) {
	      PalaceCell cell = ctx.panLayout.cells[gong];
	      switch(gong) {
	      case 3:
	      case 7:
	         text = "\u3000\u3000" + QiMenChart.yuanShen12Names[cell.row];
	         text = text + "\u3000" + QiMenChart.jianXin12Names[cell.value];
	         text = text + "\u3000\u3000\u3000";
	         break;
	      case 4:
	         text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
	         break;
	      default:
	         text = "\u3000\u3000" + QiMenChart.yuanShen12Names[cell.kind];
	         text = text + "\u3000" + QiMenChart.jianXin12Names[cell.column];
	         text = text + "\u3000\u3000\u3000";
	         break;
	      }
	   } else {
	      text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
	   }

	   return text;
   }

   /**
    * Returns the stem for row 0 and a blank for row 1, except in zone 3. There stemValue is split
    * by modulo: row 0 gives stemNames[stemValue % 10] and row 1 gives branchNames[stemValue % 12];
    * for example, 13 gives stem 3 and branch 1.
    */
   private static String getStemBranch(QiMenChart panx,int gong, int row, PaiPanConfig sjpp, ChartParams dotable) {
      ChartCell cell = panx.gongs[gong];

      String text="\u3000";
      if(sjpp.zone!=3){
          if (row == 0) {
              text= QiMenChart.qimenjuTGNames[cell.stemValue];
           }
      }else{
           if (row == 0) {
              text= QiMenEngine.stemNames[cell.stemValue%10];
           } else {
              text= QiMenEngine.branchNames[cell.stemValue%12];
           }        	   
      }

      // For types 1, 7 and 11, a row-1 value that matches the door stem of gongs[xunKongGong] is
      // shown as the centre stem instead.
      if ((dotable.year == 1 || dotable.year == 7 || dotable.year == 11) && row != 0 && cell.stemValue == panx.gongs[panx.xunKongGong].doorIndex) {
         text= QiMenChart.qimenjuTGNames[panx.gongs[4].palaceIndex];
      }

      return text;
   }

   /**
    * Packs the chart's settings into five ints and inserts one TABLE_QIJU row. The columns are id,
    * the millis of a new SimpleDateTime, the chart's solar time, codes 0 to 2, longitude, codes 3
    * and 4, record.month, record.year, then subtitle, title, day and note. Each field is masked to
    * its bits, so larger values are cut.
    */
   private static void insertRecord(QiMenChart panobject,SQLiteDatabase dbconn, ChartRecord record) {
      SimpleDateTime dt = new SimpleDateTime();
      int[] codes = new int[5];
	  int juNumber;
	  int mode;
      
      // Chart type 11 stores the root's ju number and mountain index in place of
      // panInfoResult.type and the ju mode ordinal.
      if (panobject.settingsFlags.year != 11) {
    	 juNumber = panobject.panInfoResult.type;
         mode = panobject.juMode.ordinal();
      } else {
         juNumber = panobject.settingsRoot.minute;
         mode = panobject.settingsRoot.hour;
      }

      // codes[0]: mode in bits 0-3, ju number in bits 4-7, panInfoResult.enabled in bit 8.
      // Example: mode 2, ju 7 and enabled give 2 | 0x70 | 0x100 = 0x172 (370).
      codes[0] = mode & 15 | juNumber << 4 & 240 | (panobject.panInfoResult.enabled?1:0) << 8 & 3840;
	  // codes[1]: settingsPanA mode in bits 0-3, pattern 4-7, zone 8-11, showMarks bit 12,
	  // useLunar bit 13, scale 14-15, offset 16-18, styleIndex 19-20 and layoutIndex 21-22.
	  codes[1] = (panobject.settingsPanA.useLunar?1:0) << 13 & 8192 | ((panobject.settingsPanA.showMarks?1:0) << 12 & 4096 | (panobject.settingsPanA.mode & 15 | panobject.settingsPanA.pattern << 4 & 240 | panobject.settingsPanA.zone << 8 & 3840)) | panobject.settingsPanA.scale << 14 & 0xc000 | panobject.settingsPanA.offset << 16 & 458752 | panobject.settingsPanA.styleIndex << 19 & 1572864 | panobject.settingsPanA.layoutIndex << 21 & 6291456;
      int trueSolar = panobject.settingsFlags.visible?1:0;
      int autoLongitude = panobject.settingsFlags.enabled?1:0;
      // codes[2]: juType bits 0-3, provinceIndex bits 4-9, cityIndex shifted by 10 under mask
      // 0x3FC00 (bits 10-17), trueSolarTime bit 18, autoLongitude bit 19.
      codes[2] = trueSolar << 18 & 262144 | (panobject.settingsFlags.year & 15 | panobject.settingsFlags.month << 4 & 1008 | panobject.settingsFlags.day << 10 & 261120) | autoLongitude << 19 & 524288;
      // codes[3]: settingsPanB stemIndex, branchIndex, hourIndex, monthIndex and yearIndex in
      // four-bit fields, from bits 0-3 up to bits 16-19.
      codes[3] = panobject.settingsPanB.stemIndex & 15 | panobject.settingsPanB.branchIndex << 4 & 240 | panobject.settingsPanB.hourIndex << 8 & 3840 | panobject.settingsPanB.monthIndex << 12 & 0xf000 | panobject.settingsPanB.yearIndex << 16 & 983040;
      // codes[4]: settingsPanC first to sixth in consecutive four-bit fields covering bits 0-23.
      codes[4] = panobject.settingsPanC.first & 15 | panobject.settingsPanC.second << 4 & 240 | panobject.settingsPanC.third << 8 & 3840 | panobject.settingsPanC.fourth << 12 & 0xf000 | panobject.settingsPanC.fifth << 16 & 983040 | panobject.settingsPanC.sixth << 20 & 15728640;
         
      String sql = "insert into " + DbConstants.TABLE_QIJU + " values(null," + dt.getMillis() + "," + panobject.solarTime.getMillis() + "," + codes[0] + "," + codes[1] + "," + codes[2] + "," + panobject.settingsFlags.longitude + "," + codes[3] + "," + codes[4] + "," + record.month + "," + record.year + ",?,?,?,?)";
      dbconn.execSQL(sql, new Object[]{String.valueOf(record.subtitle), String.valueOf(record.title), String.valueOf(record.day), String.valueOf(record.note)});
      
   }

   /**
    * Inserts one (name, text) row with a new id. On failure, the table is emptied if it exists,
    * the create statement runs and the insert is tried once more; a second failure is swallowed.
    */
   public static void insertClass(SQLiteDatabase dbconn, String clsname, String clstext) {
      String sql = "insert into " + DbConstants.TABLE_CLASS + " values(null,?,?)";
      Object[] args = new Object[]{String.valueOf(clsname), String.valueOf(clstext)};
      try {
         dbconn.execSQL(sql, args);
      } catch (Exception e) {
         try {
            if (tableExists(dbconn, DbConstants.TABLE_CLASS)) {
               dbconn.execSQL("delete from " + DbConstants.TABLE_CLASS);
            }

            dbconn.execSQL(DbConstants.SQL_CREATE_CLASS);
            dbconn.execSQL(sql, args);
         } catch (Exception e1) {
        	QiMenEngine.reserved();
         }
    	 QiMenEngine.reserved();
      }
   }

   /**
    * Deletes every TABLE_CLASS row with this name, bound as a parameter.
    */
   public static void deleteClass(String clsname) {
      DatabaseHelper dh = createClassDb();
      
      String sql = "delete from " + DbConstants.TABLE_CLASS + "  where clsname=?";
      dh.getDatabase().execSQL(sql, new Object[]{String.valueOf(clsname)});
   }

   public static void updateClass(Context ctx, String clsname, String clstext) {
      DatabaseHelper dh = createClassDb();

      try {
         long classId = -1L;
         if (classId == -1L) {
            insertClass(dh.getDatabase(), clsname, clstext);
         } else {
            String sql = "update " + DbConstants.TABLE_CLASS + " set clsname=?,clstext=?  where _id=" + classId;

        	dh.getDatabase().execSQL(sql, new Object[]{String.valueOf(clsname), String.valueOf(clstext)});
            Toast.makeText(ctx, ctx.getResources().getString(R.string.update_cls_ok), Toast.LENGTH_SHORT).show();
         }
      } catch (SQLiteException e) {
    	  e.printStackTrace();
      }

      if (dh != null) {
    	  dh.close();
      }

   }

   /**
    * Returns the _id of the first row with this name, or -1 when there is none.
    */
   public static int getClassId(String clsname) {
      DatabaseHelper dh = createClassDb();
      int classId = -1;
      String sql = "select _id from " + DbConstants.TABLE_CLASS + " where clsname=?";
      Cursor xs = dh.getDatabase().rawQuery(sql, new String[]{String.valueOf(clsname)});

      if (xs.moveToFirst()) {
         classId = xs.getInt(0);
         xs.close();
      }

      if (dh != null) {
    	  dh.close();
      }

      return classId;
   }

   /**
    * Writes content to path as GBK, replacing any file already there. An open or write failure
    * shows the file_write_error toast, and the streams are closed after either outcome.
    */
   public static void writeTextFile(Context ctx, Resources res, String path, String content) {
      OutputStreamWriter streamWriter = null;
      BufferedWriter writer = null;
      FileOutputStream stream = null;

      try {
         stream = new FileOutputStream(path);
         streamWriter = new OutputStreamWriter(stream, "GBK");
         writer = new BufferedWriter(streamWriter);
         writer.write(content);
      } catch (IOException e) {
        Toast.makeText(ctx, res.getString(R.string.file_write_error), Toast.LENGTH_SHORT).show();
      }

      try {
         if (writer != null) {
            writer.close();
         }

         if (streamWriter != null) {
        	 streamWriter.flush();
         }

         if (stream != null) {
        	 stream.close();
         }
      } catch (IOException e) {
    	 QiMenEngine.reserved();
      }


   }

   /**
    * Creates an ARGB_8888 bitmap the size of the window's root view, draws view onto it from the
    * top-left corner, and writes it to path as PNG. A view smaller than the window leaves the rest
    * transparent, and a write error is swallowed.
    */
   public static void saveViewAsPng(Activity activity, View view, String path) {
      Bitmap bitmap = Bitmap.createBitmap(activity.getWindow().getDecorView().getRootView().getWidth(), activity.getWindow().getDecorView().getRootView().getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      view.setDrawingCacheEnabled(true);
      view.draw(canvas);

      try {
         FileOutputStream stream = new FileOutputStream(path);
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
         stream.close();
      } catch (IOException e) {
    	  QiMenEngine.reserved();
      }

   }

   /**
    * Index 0 leaves the configuration untouched. 1 and 2 set simplified or traditional Chinese,
    * and any other index reapplies the current locale.
    */
   public static void setLocale(Resources res, int index) {
      if (index != 0) {
         Configuration configuration = res.getConfiguration();
         DisplayMetrics metrics = res.getDisplayMetrics();
         
         switch(index) {
         case 1:
        	 configuration.locale = Locale.SIMPLIFIED_CHINESE;
        	 break;
         case 2:
            configuration.locale = Locale.TRADITIONAL_CHINESE;
            break;
         default:
            break;
         }

         res.updateConfiguration(configuration, metrics);
      }

   }

   /**
    * Inserts a mark row: id, then type, dizhen and didi as numbers in the SQL text, then name and
    * content bound as parameters. On failure it uses the same empty, recreate and retry steps as
    * insertClass.
    */
   public static void insertYongShen(SQLiteDatabase dbconn, int type, int dizhen, int didi, String name, String content) {
      String sql = "insert into " + DbConstants.TABLE_XY + "  values(null," + type + "," + dizhen + "," + didi + ",?,?)";
      Object[] args = new Object[]{String.valueOf(name), String.valueOf(content)};

      try {
    	 dbconn.execSQL(sql, args);
      } catch (SQLiteException e) {
         try {
            if (tableExists(dbconn, DbConstants.TABLE_XY)) {
               dbconn.execSQL("delete from " + DbConstants.TABLE_XY);
            }

            dbconn.execSQL(DbConstants.SQL_CREATE_XY);
            dbconn.execSQL(sql, args);
         } catch (SQLiteException e1) {
            QiMenEngine.reserved();
         }
         	QiMenEngine.reserved();
      }
   }


   /**
    * Sets qcount in every qsoftrun row to count. If the update fails, a row with 1 is inserted,
    * and if that also fails the table is created first; these fallbacks store 1, not count. A null
    * path from getDbPath skips everything.
    */
   public static void updateQSoftRunCount(Context appContext, int count) {
      String dbPath = getDbPath(appContext);
      if (dbPath != null) {
    	  SQLiteDatabase dbconn = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

         try {
            dbconn.execSQL("update qsoftrun set  qcount=" + count);
         } catch (SQLiteException e) {
            try {
              dbconn.execSQL("insert into qsoftrun values(null,1)");
            } catch (SQLiteException e1) {
              dbconn.execSQL("create table qsoftrun(_id integer primary key autoincrement,qcount integer)");
              dbconn.execSQL("insert into qsoftrun values(null,1)");
            }

         }

         if (dbconn != null) {
            dbconn.close();
         }
      }

   }

   /**
    * Same steps as updateQSoftRunCount, for the softrun table.
    */
   public static void updateSoftRunCount(Context appContext, int count) {
      String dbPath = getDbPath(appContext);
      if (dbPath != null) {
         SQLiteDatabase dbconn = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

         try {
            dbconn.execSQL("update softrun set  qcount=" + count);
         } catch (SQLiteException e) {
            try {
              dbconn.execSQL("insert into softrun values(null,1)");
            } catch (SQLiteException e1) {
              dbconn.execSQL("create table softrun(_id integer primary key autoincrement,qcount integer)");
              dbconn.execSQL("insert into softrun values(null,1)");
            }

         }

         if (dbconn != null) {
            dbconn.close();
         }
      }

   }

   /**
    * Reads qcount (column 1) from the first qsoftrun row. A missing table or any other
    * SQLiteException returns the default of 1.
    */
   public static int getQSoftRunCount(Context appContext) {
      int softruncount = 1;

      try {
    	 SQLiteDatabase dbconn = SQLiteDatabase.openOrCreateDatabase(getDbPath(appContext), null);
         Cursor xs;
         if ((xs = dbconn.rawQuery("select * from qsoftrun ", (String[])null)) != null) {
            xs.moveToFirst();
            softruncount = xs.getInt(1);
            xs.close();
         }

         if (dbconn != null) {
            dbconn.close();
         }

      } catch (SQLiteException e) {
    	  QiMenEngine.reserved();
      }

      return softruncount;
   }

   /**
    * Same steps as getQSoftRunCount, for the softrun table.
    */
   public static int getSoftRunCount(Context appContext) {
      int softruncount = 1;
      try {
         SQLiteDatabase dbconn = SQLiteDatabase.openOrCreateDatabase(getDbPath(appContext), null);
         Cursor xs;
         if ((xs = dbconn.rawQuery("select * from softrun ", (String[])null)) != null) {
            xs.moveToFirst();
            softruncount = xs.getInt(1);
            xs.close();
         }

         if (dbconn != null) {
            dbconn.close();
         }
         
      } catch (SQLiteException e) {
    	  QiMenEngine.reserved();
      }

      return softruncount;
   }


   /**
    * Returns the installed versionCode, or 0 when the package lookup fails.
    */
   public static int getVersionCode(Context ctx) {
      int versionCode = 0;

      try {
         versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
    	  e.printStackTrace();
      }

      return versionCode;
   }


   /**
    * Imports a GBK mark file whose headers are '{title}' for zhuang and '[title]' for fei. A title
    * may end in '=alias', and the text starts after the header on its line and continues on later
    * lines joined by CRLF. Each entry is encoded by encodeJuPattern and stored by insertYongShen
    * with type 1. Example: '[A+B=x]text' becomes a fei combined code with alias x and text 'text'.
    */
   public static void importMarkFile(String filepath) {
      try {
         File markFile = new File(filepath);
         if (markFile.isFile() && markFile.exists()) {
            InputStreamReader reader = new InputStreamReader(new FileInputStream(markFile), "GBK");
            BufferedReader lineReader = new BufferedReader(reader);
            StringBuilder buffor = new StringBuilder();            
            String title="";
            List list = new ArrayList();
            // bt is the bracket kind of the entry being collected. Each flush below reads it
            // before the new header resets it, so an entry keeps its own header's mode.
            boolean bt=false;
            
            while(true) {
               String line = lineReader.readLine();
               if (line == null) {
                  // At end of file the last entry is flushed, then all entries are written in file
                  // order and the method returns.
                  if (title.length() > 0 && buffor.length() > 0) {
                     MarkRecord xyd = new MarkRecord();
                     String vls="";
                     // Only the first '=' splits the alias from the title, so the alias itself may
                     // contain '='.
                     int tbi=title.indexOf("=",0);
                     if(tbi!=-1){
                   	 vls=title.substring(tbi+1);
                   	 title=title.substring(0,tbi);
                     }                         
                     int []nbarr=new int[2];
                     encodeJuPattern(title, !bt,nbarr);
                     xyd.set(!bt, nbarr[0], nbarr[1], vls, buffor.toString());
                     list.add(xyd);
                  }

                  reader.close();
                  SQLiteDatabase dbconn = createClassDb().getDatabase();
                  for(int i = 0; i < list.size(); ++i) {
                     MarkRecord record = (MarkRecord)list.get(i);
                     try {
                        // record.pattern and record.patternType, the code and form from
                        // encodeJuPattern, go in as dizhen and didi.
                        insertYongShen(dbconn, 1, record.pattern, record.patternType, record.alias, record.text);
                     } catch (SQLiteException e) {
                        QiMenEngine.reserved();
                     }
                  }

                  return;
               }
               
               String halfLine = toHalfWidth(line);
            
               int bs=halfLine.indexOf("{", 0);                      
               
               int fs=halfLine.indexOf("}", bs);
               
               // indexOf with a from-index of -1 searches from the start, so fs is computed even
               // with no '{'; the bs test keeps such lines out of this branch. A line holding both
               // kinds of header is read as a brace header.
               if(bs!=-1 && fs!=-1){
               	// An entry is stored only when it has both a title and text, so a header with
               	// nothing after it and no following lines is dropped.
               	if(title.length()>0 && buffor.length()>0){
                       MarkRecord xyd = new MarkRecord();
                       String vls="";
                       int tbi=title.indexOf("=",0);
                       if(tbi!=-1){
                   	   vls=title.substring(tbi+1);
                   	   title=title.substring(0,tbi);
                       }                                                                
                       int []nbarr=new int[2];
                       encodeJuPattern(title, !bt,nbarr);
                       xyd.set(!bt, nbarr[0], nbarr[1], vls, buffor.toString());
                       list.add(xyd);
                   }

                   buffor.delete(0,buffor.length());
                   buffor.append(halfLine.substring(fs+1));
                   title=halfLine.substring(bs+1, fs);
                   bt=false;                       	
                   continue;
               }

               int fbs=halfLine.indexOf("[", 0);                      
               if(fbs!=-1){
               	int fbe=halfLine.indexOf("]", fbs);
               	if(fbe!=-1){
                   	if(title.length()>0 && buffor.length()>0){
                           MarkRecord xyd = new MarkRecord();
                           String vls="";
                           int tbi=title.indexOf("=",0);
                           if(tbi!=-1){
                       	   vls=title.substring(tbi+1);
                       	   title=title.substring(0,tbi);
                           }
                           
                           int []nbarr=new int[2];
                           encodeJuPattern(title, !bt,nbarr);
                           xyd.set(!bt, nbarr[0], nbarr[1], vls, buffor.toString());
                           list.add(xyd);                                                                
                       }
                       
                       buffor.delete(0,buffor.length());
                       buffor.append(halfLine.substring(fbe+1));
                       title=halfLine.substring(fbs+1, fbe);
                       bt=true;   
                       continue;
               	}
               }

               // A line with '{' but no later '}', or with '[' but no later ']', is taken as plain
               // text unless it also holds a complete bracket header.
               buffor.append("\r\n"+halfLine);	
            }
         }
      } catch (Exception e) {
    	  QiMenEngine.reserved();
      }

   }

}
