/*
 * Background search body for QiMenJu. It reads the begin date, end date and filter choices from
 * the owner's widgets, builds a DivinationWorker from them, then steps a time cursor from the
 * start toward the end, building the chart and recording at each step. The step size depends on
 * MainActivity.qiMenState.settingsFlags.year, and every loop also stops once worker.enabled[0]
 * becomes true. However the search ends, it posts message 2 to uiHandler and dismisses the
 * progress dialog. gongList is cleared here and passed to the worker, and QiJuHandler later reads
 * it.
 */
package Rong.Yi.QiMen;

final class QiJuRunnable implements Runnable
{
	final QiMenJu owner;
	
	QiJuRunnable(QiMenJu owner0)
	{
		owner=owner0;
    }
	
	@Override
    public final void run()
    {
    	try
    	{
    		int year,month,day;
    		int gongIndex,juIndex;
    		
    		// Selector indexes are zero-based: year index i gives 1900+i, so index 100 gives 2000,
    		// and month and day index 0 give 1.
    		year=owner.beginYearBox.getSelectedIndex()+1900;
    		month=owner.beginMonthBox.getSelectedIndex()+1;
    		day=owner.beginDayBox.getSelectedIndex()+1;
    		// The start is midnight of the begin day and the end is 23:59:59 of the end day, so
    		// the whole end day falls inside the range.
    		owner.beginDate.setDateTime(year,month,day,0,0,0);
    		year=owner.endYearBox.getSelectedIndex()+1900;
    		month=owner.endMonthBox.getSelectedIndex()+1;
    		day=owner.endDayBox.getSelectedIndex()+1;
			owner.endDate.setDateTime(year,month,day,23,59,59);
    		
    		// Results from any earlier run are dropped before the new search starts.
    		owner.gongList.clear();    		
    		
    		// The four checkbox states are passed to the worker as nullTag, in this order.
    		boolean[] nullTag={owner.hourGanIsNull.isChecked(),owner.dayGanIsNull.isChecked(),
    			 owner.xingIsZhiFu.isChecked(),owner.mengIsZhiShi.isChecked()};
    		
    		// gongIndex 0 selects recordFirstGong at each step, and any other value selects
    		// recordResult.
    		gongIndex=owner.gongListBox.getSelectedIndex();
    		juIndex=owner.geJuListBox.getSelectedIndex();
    		    		
    		// cancelFlag is the same array that CancelListener sets.
    		DivinationWorker worker=new DivinationWorker(owner.beginDate,owner.endDate,owner.gongStates,
    				gongIndex,juIndex,owner.cancelFlag,owner.gongIndexes,owner.selectedCount,owner.gongList,
    				nullTag,owner.uiHandler);
    		// Every case uses the same step: set the snapshot millis from the cursor, build the
    		// chart for that time on the shared static board, record, then advance. Only the size
    		// of the advance differs between cases. Values not listed here, such as 5 and 8, run
    		// no search.
    		switch(MainActivity.qiMenState.settingsFlags.year)
    		{
    		case 0:
    		// Cases 0, 1 and 10 advance two hours per step and choose the recorder inside the loop
    		// on each step.
    		case 1:
    		case 10:
    			{
    				while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                	{ 
    					worker.snapshot.millis=worker.current.getMillis();
                     	DivinationWorker.board.setQiMen(worker.current,JuType.AutoQiJu,
                     			DivinationWorker.board.panInfoResult);
                     	
                     	if(gongIndex==0)
                     	    worker.recordFirstGong();
                     	else
                     	    worker.recordResult();
                     	worker.current.addTwoHours();
                	}
    			}
    		break;
    		// Case 2 advances one year per step and makes the recorder choice once, outside the
    		// loop.
    		case 2:
    			{   				
    				if(gongIndex==0)
                	{
                		while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                     	{ 
                			worker.snapshot.millis=worker.current.getMillis(); 
                	        DivinationWorker.board.setQiMen(worker.current,JuType.AutoQiJu,
                 	        		DivinationWorker.board.panInfoResult);                          	         
                         	worker.recordFirstGong();
                         	worker.current.addYear();                          	
                		}                     	
                	}
                	else
                	{
                		while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                     	{    
                			worker.snapshot.millis=worker.current.getMillis(); 
                	        DivinationWorker.board.setQiMen(worker.current,JuType.AutoQiJu,
                 	        		DivinationWorker.board.panInfoResult); 
                	        worker.recordResult();
             	        	worker.current.addYear(); 
                		}                     	
                	}
    			}
    		break;
    		// Case 3 advances one month per step.
    		case 3:
    			if(gongIndex==0)
            	{
            		while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                 	{ 
            			worker.snapshot.millis=worker.current.getMillis(); 
            	        DivinationWorker.board.setQiMen(worker.current,JuType.AutoQiJu,
             	        		DivinationWorker.board.panInfoResult);                          	         
                     	worker.recordFirstGong();
                     	worker.current.addMonth();                          	
            		}                     	
            	}
            	else
            	{
            		while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                 	{    
            			worker.snapshot.millis=worker.current.getMillis(); 
            	        DivinationWorker.board.setQiMen(worker.current,JuType.AutoQiJu,
             	        		DivinationWorker.board.panInfoResult); 
            	        worker.recordResult();
         	        	worker.current.addMonth(); 
            		}                     	
            	}
    		break;
    		// Cases 4 and 9 advance one day per step.
    		case 4:
    		case 9:
    			if(gongIndex==0)
            	{
            		while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                 	{ 
            			worker.snapshot.millis=worker.current.getMillis(); 
            	        DivinationWorker.board.setQiMen(worker.current,JuType.AutoQiJu,
             	        		DivinationWorker.board.panInfoResult);                          	         
                     	worker.recordFirstGong();
                     	worker.current.addDays(1);                          	
            		}                     	
            	}
            	else
            	{
            		while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                 	{    
            			worker.snapshot.millis=worker.current.getMillis(); 
            	        DivinationWorker.board.setQiMen(worker.current,JuType.AutoQiJu,
             	        		DivinationWorker.board.panInfoResult); 
            	        worker.recordResult();
         	        	worker.current.addDays(1); 
            		}                     	
            	}
    		break;
    		// Cases 6 and 7 advance QiMenChart.defaultSpanC minutes per step.
    		case 6:
    		case 7:
    			if(gongIndex==0)
            	{
            		while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                 	{ 
            			worker.snapshot.millis=worker.current.getMillis(); 
            	        DivinationWorker.board.setQiMen(worker.current,JuType.AutoQiJu,
             	        		DivinationWorker.board.panInfoResult);                          	         
                     	worker.recordFirstGong();
                     	worker.current.addMinutes(QiMenChart.defaultSpanC);                          	
            		}                     	
            	}
            	else
            	{
            		while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                 	{    
            			worker.snapshot.millis=worker.current.getMillis(); 
            	        DivinationWorker.board.setQiMen(worker.current,JuType.AutoQiJu,
             	        		DivinationWorker.board.panInfoResult); 
            	        worker.recordResult();
         	        	worker.current.addMinutes(QiMenChart.defaultSpanC); 
            		}                     	
            	}
    		break;
    		// Case 11 advances one year per step, but within each year it builds 72 charts with
    		// setQiMenByHour, one for each of hours 0 to 23 combined with minute values 0 to 2.
    		// These charts are built from worker.sourceA and the hour and minute set here.
    		// Example: one year in the range gives 24 × 3 = 72 record calls.
    		case 11:
                DateTimeHolder dateTime=new DateTimeHolder();
            	if(gongIndex==0)
            	{
            		while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                 	{ 
            			worker.snapshot.millis=worker.current.getMillis(); 
            	        // The outer loop has no braces, and its body is the inner loop, so the
            	        // block runs once for each hour and minute pair.
            	        for(int index=0;index<24;index++)
            	        	for(int i2=0;i2<3;i2++)
            	        {
            	        	dateTime.hour=index;
            	        	dateTime.minute=i2;
                        	worker.snapshot.hour=index;worker.snapshot.minute=i2;
            		            DivinationWorker.board.setQiMenByHour(worker.sourceA,dateTime,DivinationWorker.board.panInfoResult);
                                worker.recordFirstGong();
            	        }           	                
                     	worker.current.addYear();                          	
            		}                     	
            	}
            	else
            	{
            		while(worker.current.isNotAfter(worker.sourceB)&&!worker.enabled[0])
                 	{    
            			worker.snapshot.millis=worker.current.getMillis();            			
            	        // Same 72 hour and minute pairs as above, with recordResult in place of
            	        // recordFirstGong.
            	        for(int index=0;index<24;index++)
            	        	for(int i2=0;i2<3;i2++)
                	        {
                	        	dateTime.hour=index;
                	        	dateTime.minute=i2;
                            	worker.snapshot.hour=index;worker.snapshot.minute=i2;
                	            DivinationWorker.board.setQiMenByHour(worker.sourceA,dateTime, DivinationWorker.board.panInfoResult);                	        	
                                worker.recordResult();                	        	                	    						
                	        }  
         	        	worker.current.addYear(); 
            		}                     	
            	}
    		break;
    		default:
    		break;
    		}
    	}
		catch(Exception e)
		{
			// An exception ends the search early but still falls through to the completion message
			// below.
			QiMenEngine.reserved();		
		}
    	// Message 2 makes QiJuHandler copy gongList into the history and open FindedActivity; the
    	// progress dialog is dismissed after posting.
    	owner.uiHandler.sendEmptyMessage(2);    	
    	owner.progressDialog.dismiss();
    }
}
