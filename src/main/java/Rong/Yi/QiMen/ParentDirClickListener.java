package Rong.Yi.QiMen;

import android.view.View;

import java.io.File;

final class ParentDirClickListener implements View.OnClickListener
{
	final SavePath owner;
	
	ParentDirClickListener(SavePath path)
	{
		owner = path;
	}
	
	@Override
	public final void onClick(View view) {
		try {
			String parentPath = owner.currentDir.getCanonicalPath();
			if (!parentPath.equals("/")) {
				owner.currentDir = owner.currentDir.getParentFile();
				owner.currentFiles = owner.currentDir.listFiles();
				if (owner.currentFiles == null)
					owner.currentFiles = new File[0];
				owner.showFiles(owner.currentFiles);
			} else {
				owner.finish();
			}
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}
	}	
}
