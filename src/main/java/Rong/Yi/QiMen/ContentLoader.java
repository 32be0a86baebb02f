/*
 * Background thread that reads one UTF string from the document data file at the fragment's offset
 * into fragment.content. It then always posts a message to the fragment's handler, so showContent
 * runs on the handler's thread.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.io.IOException;
import java.io.RandomAccessFile;

final class ContentLoader extends Thread
{
	final DocReaderFragment fragment;
	
	ContentLoader(DocReaderFragment father)
	{
		fragment=father;
	}

	@Override
	public final void run()
	{
	    Message msg=new Message();
	    msg.what=0;
		try 
		{
			RandomAccessFile fs=new RandomAccessFile(fragment.doc.dataDir, "r");			
			fs.seek(fragment.offset);
			fragment.content=fs.readUTF().toString();
			fs.close();			
		} 
		catch (IOException e)
		{
			// On a read failure, content keeps its previous value and the message below is still
			// sent.
			QiMenEngine.reserved();
		}
		fragment.handler.sendMessage(msg);
	}
}
