/*
 * Before each test, starts StandInServer on a fresh temporary root, points the engine's server
 * addresses at its HTTP port and starts the chart at a fixed time. After each test the server is
 * stopped. Subclasses use the static helpers to wait for work done on the program's threads, read
 * toasts, strings and the latest dialog, and catch a requested System.exit.
 */
package Rong.Yi.QiMen;

import static Rong.Yi.QiMen.ChartJobs.*;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** Starts the stand-in server (FTP on port 21, as the app's client uses) and then the program. */
abstract class StandInJobs {
	StandInServer server;
	File root;
	/**
	 * Kept so subclasses can restart the chart, with main as its current activity.
	 */
	ActivityController<MainActivity> c;
	MainActivity main;

	@Before
	public void startServerAndProgram() throws Exception {
		root = Files.createTempDirectory("standin").toFile();
		server = new StandInServer(root, new File("stubs/transport-private.key"));
		server.start(0, 21);
		// The HTTP port is read back after start, so both engine addresses point at wherever the
		// server listens.
		QiMenEngine.datePrefix = QiMenEngine.dateText = "http://127.0.0.1:" + server.httpPort() + "/";
		// Clears the engine's cookie so no session from an earlier test carries over.
		QiMenEngine.setCookie("");
		c = start("2024-05-15 10:30", 0);
		main = c.get();
	}

	@After
	public void stopServer() {
		server.stop();
		// Removes the version a test may have set for the server, so the next test sees the
		// default.
		System.clearProperty("stub.versionCode");
	}

	/** Runs the main looper until the work of the program's threads shows. */
	static void until(BooleanSupplier done) throws Exception {
		// Allows at most 300 rounds of idling plus a 50 ms sleep, about 15 s, before the final
		// assertion fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static String s(int id) {
		return MainActivity.resources.getString(id);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** Runs the step with System.exit refused; true when the program asked to exit. */
	interface Step {
		void run() throws Exception;
	}

	/**
	 * The security manager allows every permission except exit, which it records and refuses by
	 * throwing. That exception, or any other exception or assertion error, ends the step quietly.
	 * The manager is removed whatever happens.
	 */
	static boolean exits(Step step) {
		boolean[] exited = { false };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			step.run();
		} catch (Exception | AssertionError e) {
			// the refused exit ends the step
		} finally {
			System.setSecurityManager(null);
		}
		return exited[0];
	}
}
