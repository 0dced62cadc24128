/*
 * Applet that checks for a Windows client, has Version prepare and launch the local application,
 * and shows a MessageBox for any failure code. It then asks page script to close the browser. init
 * allocates the parameter array that setParm and getParm index. Neither init nor start calls run,
 * so the launch happens only when something outside the applet invokes run.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.util.MissingResourceException;

import netscape.javascript.JSObject;

//---------------------------------------------------------------------------------------------
//         NSWebLaunch wrapper applet 
//---------------------------------------------------------------------------------------------

public class NSWebLaunch extends Applet
{

	private final String WindowsName = "WINDOWS";
	
	/**
	 * Four slots, so valid indexes are 0 to 3.
	 */
	private String[] szParms;
	
	//-----------------------------------------------------------------------------------------------
	//         initialize applet
	//-----------------------------------------------------------------------------------------------
	
	public void init() 
	{
		setLayout(new BorderLayout(0, 0));
		szParms = new String[4];
	}
   
	public void start() {
	}
   
	public void run() 
	{
       	// Get Web Launch Resources String
       	
       	WebLaunchResourceBundle resource = null;
       	try 
       		{
        	// If the bundle cannot be built, resource stays null and is still handed to MessageBox
        	// below.
        	resource = new WebLaunchResourceBundle(this); 			
       		}
       	catch(MissingResourceException e)
       	{
       		System.err.println("WebLaunch properties not found"); 
       	}
 
		MessageBox mBox = null;
		// Get OS version
		String strOS = System.getProperty("os.name");
			 
		System.out.println("Operating System : " + strOS);
		 
		// The match ignores case and checks only the prefix, so "Windows XP" becomes "WINDOWS XP"
		// and passes.
		if (strOS.toUpperCase().startsWith(WindowsName)== false)					// not a windows environment
		{
			mBox = new MessageBox("MessageNotWindowsOS",resource);
		}
		else																														// windows os
		{
			Version versionInfo =  new Version(this);
			// The full document URL, query string included, is passed in, and the result is one of
			// the MessageBox ERR codes.
			switch(versionInfo.IsInstalled(getDocumentBase().toString()))
			{
				case MessageBox.ERR_NONE:
					// On success the application is started and mBox stays null, so no dialog
					// appears.
					versionInfo.execApplication(); 																													// all ok, no main error display												
					break;
				case MessageBox.ERR_LOAD_DLL: mBox = new MessageBox("MessageCannotCopyDLL",resource);		// something is wrong - cannot copy dll						
					break;
				case MessageBox.ERR_LOAD_CLASS: mBox = new MessageBox("MessageCannotCopyClass",resource);		// something is wrong - cannot copy RI class    			
					break;
				case MessageBox.ERR_LOAD_LIB: mBox = new MessageBox("MessageCannotLoadLib",resource);			// something is wrong - cannot load dll    			
					break;
				case MessageBox.ERR_FIND_POWERPLAY:mBox = new MessageBox("MessagePowerPlayNotInstalled",resource);			// something is wrong - install PP    			
					break;
			}
		}

		// A modal dialog's show blocks until OK hides it, so the browser is closed only after the
		// user dismisses the message.
		if (mBox != null)
		{
	        	mBox.show();
		}
		// Close Navigator 
				
		JSObject nav = JSObject.getWindow(this);
        // This runs on every path, success or failure, and needs a KillBrowser function defined by
        // the hosting page.
        nav.call("KillBrowser", null);
   	}
   	
   	public void setParm (int nIndex, String szValue)		
	{
		try
		{ 
			// An index outside 0 to 3 is only logged and the value is dropped.
			szParms[nIndex] = szValue;
		} 
		catch(ArrayIndexOutOfBoundsException e) 
		{
			System.out.println("setParm: exception is " + e);
		}
	}
	
	//******************************************************************************
	public String getParm(int nIndex)			
	//******************************************************************************
	{
		String szParm = null;
		try 
		{
			// An out-of-range index is logged and null is returned.
			szParm = szParms[nIndex];
		} 
		catch(ArrayIndexOutOfBoundsException e) 
		{
			System.out.println("getParm: exception is " + e);
		}
		
		return szParm;
	}
}
