/*
 * Tests QiMenEngine's network, password, text cipher, licence and table loading using local
 * resources only. postForm is checked against an in-process HttpServer that records the request
 * body and Cookie header and answers 200 for only one path. The ciphers are checked by round
 * trips. RSA is checked with a PKCS#8 private key read from a file, so both directions of the
 * transport key pair are covered.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QiMenEngineAppTest {
	@Test
	public void postFormSendsTheFieldsAndTheCookieAndGivesNullForAnError() throws Exception {
		// seen[0] gets the body and seen[1] the Cookie header; an array lets the handler lambda
		// write them.
		final String[] seen = new String[2];
		// Port 0 lets the system pick a free port, which is read back when the base URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seen[0] = new String(QiMenEngine.readAll(exchange.getRequestBody()), "UTF-8");
			seen[1] = exchange.getRequestHeaders().getFirst("Cookie");
			byte[] reply = "{\"advised\":true}".getBytes("UTF-8");
			// The same JSON body is sent either way; only /RongYi/Advise gets 200 and every other
			// path gets 500, so the null answer later comes from the status alone.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/RongYi/Advise") ? 200 : 500, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			QiMenEngine.setCookie("SID=abc");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user", "a@b.cn"));
			params.add(new BasicNameValuePair("text", "阳遁 八局"));
			JSONObject reply = QiMenEngine.postForm(base + "RongYi/Advise", params);
			assertTrue(reply.getBoolean("advised"));
			// Fields are form-encoded in list order and joined with '&'; '@' becomes %40, and the
			// Chinese text and the space are URL-encoded as UTF-8.
			assertEquals("user=a%40b.cn&text=" + URLEncoder.encode("阳遁 八局", "UTF-8"), seen[0]);
			assertEquals("SID=abc", seen[1]);
			assertNull(QiMenEngine.postForm(base + "RongYi/Other", params));
		} finally {
			// The cookie is static engine state, so it is reset here even when an assertion fails.
			QiMenEngine.setCookie("");
			server.stop(0);
		}
	}

	@Test
	public void checkPasswordAnswersNoneMatchAndWrong() {
		// Points the static data directory at the test files directory before the password calls.
		MainActivity.dataDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		QiMenEngine.clearPassword();
		// checkPassword answers 0 when no password is stored, 1 for a match and -1 for a wrong
		// one.
		assertEquals(0, QiMenEngine.checkPassword(""));
		QiMenEngine.savePassword("1234");
		assertEquals(1, QiMenEngine.checkPassword("1234"));
		assertEquals(-1, QiMenEngine.checkPassword("4321"));
		QiMenEngine.clearPassword();
		assertEquals(0, QiMenEngine.checkPassword("1234"));
	}

	@Test
	public void theSavedLoginAndTheTransportTextComeBack() throws Exception {
		CipherHelper textCipher = new CipherHelper(QiMenEngine.F22(0));
		String saved = textCipher.encrypt("user@example.cn");
		// The stored form must not contain the plain text.
		assertFalse(saved.contains("user"));
		assertEquals("user@example.cn", textCipher.decrypt(saved));
		// An empty string survives the round trip too.
		assertEquals("", textCipher.decrypt(textCipher.encrypt("")));

		// The stand-in server's half of the transport key pair reads what the app sends, and the app reads what it sends.
		byte[] der = Base64.decode(new String(Files.readAllBytes(new File("stubs/transport-private.key").toPath())), Base64.DEFAULT);
		PrivateKey serverKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, serverKey);
		// rsaEncrypt returns Base64 of a PKCS#1 ciphertext that the private key decrypts.
		assertEquals("secret", new String(cipher.doFinal(Base64.decode(QiMenEngine.rsaEncrypt("secret"), Base64.DEFAULT)), "UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, serverKey);
		// Text encrypted with the private key is read back by rsaDecrypt, covering the direction
		// from server to app.
		assertEquals("/D2024-01-05T13_45_10", QiMenEngine.rsaDecrypt(Base64.encodeToString(cipher.doFinal("/D2024-01-05T13_45_10".getBytes("UTF-8")), Base64.DEFAULT)));
	}

	@Test
	public void aLicenceFileThatIsNotTheVendorsLeavesTheCopyUnregistered() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		QiMenEngine.init(app, app.getResources(), app.getFilesDir().getParent());
		// After init, getDbPath names the licence file; its parent directory may not exist yet.
		File licence = new File(QiMenEngine.getDbPath());
		licence.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(licence);
		// The file holds text encrypted with the app's own cipher that is not a licence.
		out.write(new CipherHelper(QiMenEngine.F22(0)).encrypt("not a licence of the vendor's").getBytes());
		out.close();
		TimeRange read = new CipherHelper(QiMenEngine.F22(0)).readLicense(app, new FileInputStream(licence), "i/KuEJMFOAz7YPMsKpuHZQ==");
		// Reading it gives mode 0, and the engine reports no max year, mode 0 and an empty
		// signature.
		assertEquals(0, read.mode);
		assertFalse(QiMenEngine.isMaxYear());
		assertEquals(0, QiMenEngine.getRegInfo().mode);
		assertEquals("", QiMenEngine.buildSignature());
		QiMenEngine.deleteDataFile();
		// deleteDataFile removes the licence file.
		assertFalse(licence.exists());
	}

	@Test
	public void loadResourcesLeavesTheStandardJuTableAndNoOffset() {
		Application app = RuntimeEnvironment.getApplication();
		// A non-zero offset is set first, so the last check shows that loadResources resets it to
		// 0.
		QiMenChart.zoneOffsetMinutes = 7;
		QiMenChart.loadResources(app, app.getResources());
		// 立春 (term 2) 上元 is 阳遁 8 局; 冬至 (term 23) 上元 is 阳遁 1 局, 夏至 (term 11) 上元 阴遁 9 局.
		assertEquals(8, QiMenChart.juNumberTable[2][0]);
		assertEquals(1, QiMenChart.juNumberTable[23][0]);
		assertEquals(9, QiMenChart.juNumberTable[11][0]);
		assertEquals(0, QiMenChart.zoneOffsetMinutes);
	}
}
