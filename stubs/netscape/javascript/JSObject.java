// Stand-in for the window of the page that holds an applet, as the browser hands it to the applet.
// The browser stand-in (Browser) is that window for the applet it shows.
package netscape.javascript;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Map;

public abstract class JSObject
{
	private static final Map<Applet, JSObject> windows = new HashMap<Applet, JSObject>();

	public abstract Object call(String methodName, Object[] args);

	public static synchronized JSObject getWindow(Applet applet)
	{
		return windows.get(applet);
	}

	protected static synchronized void holds(Applet applet, JSObject window)
	{
		windows.put(applet, window);
	}
}
