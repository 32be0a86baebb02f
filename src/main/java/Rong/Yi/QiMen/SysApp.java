/*
 * Keeps a list of activities added through addActivity; exitApp finishes each non-null one and
 * then ends the process. getInstance lazily creates one shared object through the private
 * constructor.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SysApp extends Application {
    private List activities = new LinkedList();
    private static SysApp instance;

    private SysApp() {

    }

    /**
     * Synchronized so that simultaneous first calls still create a single instance.
     */
    public static synchronized SysApp getInstance() {
        if (instance == null) {
            instance = new SysApp();
        }
        return instance;
    }


    public final void addActivity(Activity act) {
        activities.add(act);
    }


    /**
     * System.exit(0) sits in finally, so the process ends whether the loop completes, returns, or
     * throws.
     */
    public final void exitApp() {
        try {
            Activity act;
            for (Iterator iterator = activities.iterator(); iterator.hasNext(); ) {

                act = (Activity) iterator.next();
                if (act == null) continue;
                act.finish();
            }

            return;
        } catch (Exception exception) {
            QiMenEngine.reserved();
        } finally {
            System.exit(0);
        }
    }

}
