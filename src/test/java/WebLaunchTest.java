/*
 * Tests the applet's helper classes one at a time. The resource bundle reads properties from a
 * code base folder. The tests also cover copying by URL, posting to a local server, the four
 * parameter slots and the privilege check. bundleIn builds a Browser on a one-tag page only to get
 * an applet whose code base is the given folder; open() is never called.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebLaunchTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebLaunchResourceBundle bundleIn(File codeBase) throws Exception
	{
		File page = new File(codeBase, "page.html");
		Files.write(page.toPath(), "<applet code=\"NSWebLaunch\"></applet>".getBytes("UTF-8"));
		return new WebLaunchResourceBundle(new Browser(page.toURI().toURL(), false).applet);
	}

	@Test
	public void bundleTakesLanguageFirstAndHandlesAcceleratorsAndTokens() throws Exception
	{
		Locale locale = Locale.getDefault();
		try
		{
			// A French default makes the bundle choose WebLaunch_fr over the base file. The
			// finally block restores the original so later tests are unaffected.
			Locale.setDefault(Locale.FRENCH);
			File folder = tmp.newFolder();
			Files.write(new File(folder, "WebLaunch.properties").toPath(), "OK=OK\n".getBytes("UTF-8"));
			// Written in ISO-8859-1, the encoding Properties files are read in, so the accented
			// letter survives.
			Files.write(new File(folder, "WebLaunch_fr.properties").toPath(),
					"OK=D'ac&cord\nCopied=%1 copi\u00e9 dans %0\n".getBytes("ISO-8859-1"));
			WebLaunchResourceBundle bundle = bundleIn(folder);
			// The & marks the accelerator: it is dropped from the text, and the letter after it is
			// recorded.
			assertEquals("D'accord", bundle.I18NString("OK"));
			assertEquals('c', bundle.getLastAccelerator());
			// %0 and %1 take the array items by index, whatever their order in the text.
			assertEquals("a.dll copi\u00e9 dans c:\\", bundle.I18NStringToken("Copied", new String[] {"c:\\", "a.dll"}));
			// A folder with no properties file yields ??? rather than an exception.
			assertEquals("???", bundleIn(tmp.newFolder()).I18NString("OK"));
		}
		finally
		{
			Locale.setDefault(locale);
		}
	}

	@Test
	public void copiesAResourceByURL() throws Exception
	{
		File source = tmp.newFile();
		// Bytes 0 and 255 check that the copy is exact byte for byte.
		Files.write(source.toPath(), new byte[] {0, 1, 2, (byte) 255});
		File copy = new File(tmp.getRoot(), "copy");
		URLUtils utils = new URLUtils();
		assertEquals(true, utils.copyURLResource(source.toURI().toString(), copy.getPath()));
		assertArrayEquals(new byte[] {0, 1, 2, (byte) 255}, Files.readAllBytes(copy.toPath()));
		// A missing source returns false instead of throwing.
		assertFalse(utils.copyURLResource(new File(tmp.getRoot(), "missing").toURI().toString(), copy.getPath()));
	}

	@Test
	public void readsTheServersReply() throws Exception
	{
		// Port 0 picks a free port. The loopback address and a backlog of 1 serve the single
		// request below.
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
		{
			new Thread(() -> {
				try (Socket client = server.accept(); OutputStream out = client.getOutputStream())
				{
					// Consumes the request before sending a minimal HTTP/1.0 reply; errors are
					// dropped, since the assertions run on the test thread.
					client.getInputStream().read(new byte[8192]);
					out.write("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\nreply".getBytes("US-ASCII"));
				}
				catch (Exception e)
				{
				}
			}).start();
			// post returns only the body, without status line or headers.
			assertEquals("reply", new PPWCProxyServer().post("http://127.0.0.1:" + server.getLocalPort() + "/").toString());
		}
		int closedPort;
		// Binding and closing a socket yields a port with most likely no listener, so post gets no
		// connection and returns null.
		try (ServerSocket closed = new ServerSocket(0))
		{
			closedPort = closed.getLocalPort();
		}
		assertNull(new PPWCProxyServer().post("http://127.0.0.1:" + closedPort + "/"));
	}

	@Test
	public void keepsFourParameterSlots()
	{
		NSWebLaunch applet = new NSWebLaunch();
		applet.init();
		// Slots 0 to 3 keep their values. Index 4 is ignored on set, and 4 and -1 give null on
		// get.
		for (int i = 0; i < 4; i++)
			applet.setParm(i, "parm" + i);
		for (int i = 0; i < 4; i++)
			assertEquals("parm" + i, applet.getParm(i));
		applet.setParm(4, "out");
		assertNull(applet.getParm(4));
		assertNull(applet.getParm(-1));
	}

	@Test
	public void isNotCapableOutsideTheNetscapeBrowser()
	{
		// With no Netscape browser behind it, the check answers false.
		assertFalse(SecurityContext.isCapableOf("UniversalExecAccess"));
	}
}
