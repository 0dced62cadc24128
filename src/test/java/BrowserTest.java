import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** NSWebLaunch run by the browser stand-in on the sample launch page, its URLs pointed at this folder. */
public class BrowserTest
{
	/**
	 * Holds each test's page and classes folder; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both properties are captured when the test object is built, before any launch changes them,
	 * so restore can put them back.
	 */
	private final String osName = System.getProperty("os.name");
	private final String classPath = System.getProperty("java.class.path");
	/**
	 * Synchronized list, since the user thread adds to it; holds the label text of each dismissed
	 * box in the order shown, across all launches of one test.
	 */
	private final List<String> shown = new Vector<String>();
	/**
	 * The java/classes folder of the latest launch, where launchesTheReport expects the registry
	 * files to be copied.
	 */
	private File classes;

	@After
	public void restore()
	{
		System.setProperty("os.name", osName);
		System.setProperty("java.class.path", classPath);
	}

	/** Opens the sample page, each pair of strings replaced, with a java/classes folder of its own; presses OK on each message. */
	private Browser launch(boolean windows, String... replacements) throws Exception
	{
		// The working folder exists, so toURI ends it with a slash and both replacements resolve
		// to paths under it.
		String root = new File("").getAbsoluteFile().toURI().toString();
		String html = new String(Files.readAllBytes(new File("stubs/launch.html").toPath()), "UTF-8")
				.replace("http://localhost:8000/", root).replace("../", root);
		// Replacements come in pairs, text to find and then its substitute.
		for (int i = 0; i < replacements.length; i += 2)
			html = html.replace(replacements[i], replacements[i + 1]);
		File page = tmp.newFile();
		Files.write(page.toPath(), html.getBytes("UTF-8"));
		classes = new File(tmp.newFolder(), "java/classes");
		classes.mkdirs();
		System.setProperty("java.class.path", classPath + File.pathSeparator + classes);
		// The query stays on the document base; launchesTheReport expects files named Q1.Sales.ppx
		// and Q1.Sales.puf.
		Browser browser = new Browser(new URL(page.toURI() + "?Q1.Sales"), windows);
		// Plays the user. Every 50 ms it records each showing MessageBox's text and presses OK, so
		// a box cannot hold open() forever.
		Thread user = new Thread(() -> {
			while (!Thread.interrupted())
			{
				for (Window window : Window.getWindows())
					if (window instanceof MessageBox && window.isShowing())
					{
						MessageBox box = (MessageBox) window;
						// Relies on the box's first component being a container whose first child
						// is the message label.
						shown.add(((Label) ((Container) box.getComponent(0)).getComponent(0)).getText());
						// Dispatches an ActionEvent straight to okButton rather than clicking it.
						box.okButton.dispatchEvent(new ActionEvent(box.okButton, ActionEvent.ACTION_PERFORMED, box.ok));
					}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					// An interrupt during sleep ends the thread; the loop test covers an interrupt
					// that arrives while windows are scanned.
					return;
				}
			}
		});
		user.start();
		browser.open();
		// The thread is stopped and joined only after open() returns, so shown is complete before
		// the caller reads it.
		user.interrupt();
		user.join();
		assertFalse("KillBrowser closes the window", browser.frame.isDisplayable());
		return browser;
	}

	@Test
	public void refusesOutsideWindows() throws Exception
	{
		launch(false);
		assertEquals(asList("Reports can only be launched on Windows."), shown);
	}

	@Test
	public void launchesTheReport() throws Exception
	{
		String temp = System.getenv("TEMP");
		new File(temp).mkdirs();
		File ppx = new File(temp + "\\Q1.Sales.ppx");
		File puf = new File(temp + "\\Q1.Sales.puf");
		File log = new File(temp, "client.log");
		// One round with a slash-form reference and one with a backslash form; the .puf must
		// record each unchanged.
		for (String reference : asList("/Reports/Q1.Sales", "Reports\\Q1.Sales"))
		{
			// Deletes what the previous round left so each check sees only this launch's files.
			for (File file : asList(ppx, puf, log))
				file.delete();
			launch(true, "/Reports/Q1.Sales", reference);
			assertEquals(Collections.emptyList(), shown);
			assertTrue(new File(classes, "VersionDll.dll").isFile() && new File(classes, "RegistryInfo.class").isFile());
			assertArrayEquals(Files.readAllBytes(new File("stubs/report.ppx").toPath()), Files.readAllBytes(ppx.toPath()));
			String settings = "[Republish]\nNewsItemID=1042\nUpfrontServer=localhost\nUpfrontPort=8000\nIsPrimaryNewsItem=1\n"
					+ "PPServer=localhost\nPPServerPort=8010\nReportReference=" + reference + "\n";
			assertEquals(settings, new String(Files.readAllBytes(puf.toPath()), "UTF-8"));
			String expected = "opened " + ppx + " (" + ppx.length() + " bytes)\nsettings " + puf + ":\n" + settings;
			String written = "";
			// client.log may appear after open() returns, so it is polled up to 100 times, 100 ms
			// apart, about 10 seconds.
			for (int i = 0; i < 100 && !written.equals(expected); i++, Thread.sleep(100))
				written = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
			assertEquals(expected, written);
		}
	}

	@Test
	public void reportsEachInstallFailure() throws Exception
	{
		// Each launch breaks one step: the library URL points at a missing file, then the class
		// URL does, then the library URL points at a file that is not a library, then the document
		// type parameter names an unregistered one. The four messages accumulate in launch order.
		launch(true, "target/VersionDll.dll", "target/Missing.dll");
		launch(true, "target/classes/RegistryInfo.class", "target/classes/Missing.class");
		launch(true, "target/VersionDll.dll", "stubs/report.ppx");
		launch(true, "value=\"ReportClient.Document\"", "value=\"Missing.Document\"");
		assertEquals(asList("The registry library could not be copied to this computer.",
				"The registry class could not be copied to this computer.",
				"The registry library could not be loaded.",
				"The desktop report client is not installed on this computer."), shown);
	}
}
