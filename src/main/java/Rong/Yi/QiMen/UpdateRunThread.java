/*
 * Thread that runs the manager's updateHandler.handleUpdate and passes any exception to
 * QiMenEngine.reserved.
 */
package Rong.Yi.QiMen;

final class UpdateRunThread extends Thread {
	final QMUpdateManager manager;
	UpdateRunThread(QMUpdateManager paramManagerObject) {
		super();
		this.manager = paramManagerObject;
	}
	public final void run() {
		try {
			this.manager.updateHandler.handleUpdate();
		} catch (Exception e){
			QiMenEngine.reserved();
		}
	}

}
