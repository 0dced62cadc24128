// Stand-in for the web browser that shows the launch page: it reads the page, gives NSWebLaunch the
// parameters, document base and code base of its <applet> tag, shows it in a window, calls init(),
// start() and run() as the page's script does, and is the page's window: KillBrowser closes it.
// Usage: Browser <launch page URL> [--windows]; --windows makes the page see a Windows os.name.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import netscape.javascript.JSObject;

public class Browser extends JSObject implements AppletStub
{
	final NSWebLaunch applet = new NSWebLaunch();
	final Frame frame = new Frame("Browser");
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final URL documentBase;
	private final URL codeBase;
	private final boolean windows;

	public Browser(URL page, boolean windows) throws Exception
	{
		this.windows = windows;
		documentBase = page;
		String html = new Scanner(page.openStream(), "UTF-8").useDelimiter("\\A").next();
		Matcher tag = Pattern.compile("<applet[^>]*code=\"NSWebLaunch[^>]*>").matcher(html);
		if (!tag.find())
			throw new IllegalArgumentException("no NSWebLaunch applet in " + page);
		Matcher base = Pattern.compile("codebase=\"([^\"]*)\"").matcher(tag.group());
		codeBase = base.find() ? new URL(page, base.group(1)) : new URL(page, ".");
		Matcher param = Pattern.compile("<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"").matcher(html);
		while (param.find())
			parameters.put(param.group(1), param.group(2));
		applet.setStub(this);
		holds(applet, this);
	}

	public void open() throws Exception
	{
		frame.add(applet);
		frame.setSize(400, 200);
		frame.setVisible(true);
		applet.init();
		applet.start();
		if (windows)
		{
			// Runtime.exec on Linux refuses a Windows os.name once ProcessImpl reads it
			Class.forName("java.lang.ProcessImpl");
			System.setProperty("os.name", "Windows NT");
		}
		applet.run();
	}

	public Object call(String methodName, Object[] args)
	{
		if ("KillBrowser".equals(methodName))
			frame.dispose();
		return null;
	}

	public boolean isActive() { return frame.isDisplayable(); }
	public URL getDocumentBase() { return documentBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return parameters.get(name); }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { }

	public static void main(String[] args) throws Exception
	{
		new Browser(new URL(args[0]), args.length > 1 && args[1].equals("--windows")).open();
		System.exit(0);
	}
}
