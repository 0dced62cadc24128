/*
 * Decides whether the local application can be launched, and launches it. IsInstalled decodes the
 * page URL, loads applet parameters into fields, copies the native DLL and the RegistryInfo class
 * into the class path directory, loads the DLL and then follows three registry keys to the
 * executable path. It returns one MessageBox ERR code. execApplication depends on the state that
 * call leaves, m_exeFile and m_reportPuf in particular, so it belongs after an ERR_NONE result. It
 * copies the report into the temp directory, writes a settings file beside it and runs the
 * executable with that file's path as argument. Each step first asks for a browser privilege and
 * only logs the request if it fails.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import netscape.security.PrivilegeManager;

//---------------------------------------------------------------------------------------------
//         Main Version class that checks certain registry fields to get the location
//           of the application executable
//---------------------------------------------------------------------------------------------

public class Version 
{		
	// relevant applet parameter ( beside launching pp report) 
	private final String m_dllName 				= "VersionDll"; 
	/**
	 * This and the later string fields start empty and are overwritten by IsInstalled from the
	 * page URL or from applet parameters; getParameter gives null for a parameter the page does
	 * not set.
	 */
	private String m_dllHandle 						= "";
	private final String m_dllExt					= ".dll";
	private final String m_rootDir 				= "c:\\" ;
	/**
	 * Placed in the class path directory so that the RegistryInfo native methods can be found next
	 * to the DLL.
	 */
	private final String m_jniClassName 	= "RegistryInfo.class";
	private String m_urlLaunch 						= "";
	private String m_urlCGI 							= "";
	private String m_reportHandle 				= "";
	private String m_report							= "";
	private String m_reportPuf							= "";
	private String m_UpfrontServer				= "";
	private String m_NewsItemID						= "";
	private String m_UpfrontPortNo				= "";
	private String m_tempDir 							= "";
	
	// registry specific
	
	private final String m_software_str	= "SOFTWARE";
	private final String m_classes_str	= "Classes";
	private final String m_curVer_str		= "CurVer";
	private final String m_CLSID_str		= "CLSID";
	private final String m_localServer32_str		= "LocalServer32";
	/**
	 * Joins the registry path parts with backslashes.
	 */
	private final String m_sep 					= "\\";
	/**
	 * Empty section name passed as the first argument of every getFileLocation call.
	 */
	private final String m_label 				= "";

	// registry keys, values
	
	private String m_curVerKey 					= "";		
   	/**
   	 * Filled by testProgramRegistry, each key built from the value the previous lookup returned.
   	 */
   	private String m_CLSIdKey 					= "";		
   	private String m_exeFileKey 				= "";		
   	private String m_regKey 						= "";
 	private String m_curVer							= "";
	private String m_CLSId							= "";
	private String m_exeFile						= "";
	
	/**
	 * These values go verbatim into the settings file written by WriteSettings.
	 */
	private String m_IsPrimaryNewsItem	= "";
	private String m_ppServer						= "";
	private String m_ppServerPort				= "";
	private String m_reportReference		= "";
	private String m_RIClassHandle			= "";

    private PPWCProxyServer myProxyServer;
    private StringBuffer serverReply;

	private NSWebLaunch launchApplet;

	public Version(NSWebLaunch launchApplet)
	{
		this.launchApplet = launchApplet;
	}
	
	//---------------------------------------------------------------------------------------------
	//               install RI class file
	//---------------------------------------------------------------------------------------------
	
	private boolean installFile(String fileName, String URLName , String destination) 
	{
		// This initial value is always overwritten by the copy result.
		boolean status = true;
		try 	
		{
        		PrivilegeManager.enablePrivilege("UniversalFileAccess");
      	} 
      	catch (Exception e) 
      	{
         	System.out.println("Can't enable file access privilege" + e);
      	}
		// destination comes from parseClassPath, which already ends with a separator, so plain
		// concatenation forms the path.
		String destfile =  destination + fileName;
		// The source is the URL from the RIClassHandle parameter.
		status = (new URLUtils()).copyURLResource(m_RIClassHandle,destfile);		
		// A failed copy still counts as success when the file is already present at destfile, for
		// example from an earlier run.
		if (status == false)			
		{
			// op did not work - maybe the file already exists
			File tmp = new File(destfile);
			if (tmp.exists() == false) return false; 
			else return true; 										// file already exists in the system directory.
		}
		return status;
		
	}
	//---------------------------------------------------------------------------------------------
	//          check keys in registry
	//---------------------------------------------------------------------------------------------
	
	public boolean testProgramRegistry()
	{
		try 
		{					
			PrivilegeManager.enablePrivilege("UniversalFileAccess");					
		}
		catch (Exception e) 
		{
			System.out.println("Can't enable link Privilege!!!");
		}
		RegistryInfo registryInfo =  new RegistryInfo();	
			
		// check registry for access to application
		// 1. find the current version string
		
		m_curVerKey = m_software_str + m_sep + m_classes_str + m_sep + m_regKey + m_sep + m_curVer_str;
		
		try
		{
			// getFileLocation returns the key's value or the text "not installed"; a thrown Error,
			// such as a native method that is not bound, also means failure.
			m_curVer = registryInfo.getFileLocation(m_label,m_curVerKey);
		}
		catch (Error ess)
		{
			System.out.println("Error = " +ess);
			return false;
		}
		
		// The sentinel is compared without regard to case.
		if (m_curVer.equalsIgnoreCase("not installed") == true) 
			return false; 	// not installed
		
		// 2. find the CLSID 
		m_CLSIdKey = m_software_str + m_sep + m_classes_str + m_sep + m_curVer + m_sep + m_CLSID_str;	

		try
		{		
			m_CLSId = registryInfo.getFileLocation(m_label,m_CLSIdKey);
		}
		catch (Error ess)
		{
			System.out.println("Error = " +ess);
			return false;
		}
		
		if (m_CLSId.equalsIgnoreCase("not installed") == true) 
			return false; 	// not installed
		
		// 3. find the EXEfile name
		
		m_exeFileKey = m_software_str + m_sep + m_classes_str + m_sep + m_CLSID_str + m_sep + m_CLSId + m_sep + m_localServer32_str;
		
		try
		{
			m_exeFile = registryInfo.getFileLocation(m_label,m_exeFileKey);
		}
		catch (Error ess)
		{
			System.out.println("Error = " +ess);
			return false;
		}
		
		if (m_exeFile.equalsIgnoreCase("not installed") == true) 
			return false; 	// not installed
		
		// check if this exe exists	
		
		File tmp = new File(m_exeFile);
		
		// The registry can name a file that no longer exists, so success needs the file to be
		// present.
		return tmp.exists();
	}
	
	//---------------------------------------------------------------------------------------------
	//          write settings file for report
	//---------------------------------------------------------------------------------------------
	
	private void WriteSettings()
	{
		//Write Local settings to file
		try 	
		{
        	PrivilegeManager.enablePrivilege("UniversalFileAccess");
      	} 
      	catch (Exception e) 
      	{
			System.out.println("Can't enable file access privilege" + e);
      	}
        FileWriter settings = null;
        try {
        	// The settings file takes the report's base name with .puf, in the temp directory; if
        	// it cannot be opened the method returns quietly and no settings are written.
        	settings = new FileWriter(m_tempDir+m_reportPuf);
        	}
        catch (IOException ioe)
        	{
        	return;
        	}
		PrintWriter write = new PrintWriter(settings);
		// An INI-style section; a parameter the page did not set is written as the text "null".
		write.println("[Republish]");
		write.println("NewsItemID=" + m_NewsItemID);
		write.println("UpfrontServer=" + m_UpfrontServer);
		write.println("UpfrontPort=" + m_UpfrontPortNo);
		write.println("IsPrimaryNewsItem=" + m_IsPrimaryNewsItem);
		write.println("PPServer=" + m_ppServer);
		write.println("PPServerPort=" + m_ppServerPort);
		write.println("ReportReference=" + m_reportReference);
      
		// Closing flushes the buffered text to disk, so the file is complete before the process
		// starts.
		write.close();
	}
					
	//---------------------------------------------------------------------------------------------
	//          execute application
	//---------------------------------------------------------------------------------------------
	
	public void execApplication() 
	{ 
		try 					
		{			
			PrivilegeManager.enablePrivilege("UniversalFileAccess");			
		}
		catch (Exception e) 
		{
			System.out.println("Can't enable link Privilege!!!");
		}
		
		RegistryInfo registryInfo =  new RegistryInfo();
		String[] arrCommandLine = new String[2];

		// A trailing backslash is added so later concatenation forms a valid path: C:\Temp becomes
		// C:\Temp\. An empty result is left empty.
		m_tempDir 	= registryInfo.getTempDirectory();
		if (m_tempDir.equals("") == false)
		{
			if (m_tempDir.endsWith("\\") == false)
				m_tempDir = m_tempDir.concat("\\");
		}
		// The executable is the first array element and the settings file path the second, so
		// runtime exec does not split either path at spaces.
		arrCommandLine[0] = m_exeFile;
		arrCommandLine[1] = m_tempDir + m_reportPuf;
		
		// The report and the settings file must both exist before the process starts, because the
		// settings file path is its argument.
		installReport(); // install report in temp dir

		WriteSettings();
     	
     	runGeneralApp(arrCommandLine);
	}
	
	//---------------------------------------------------------------------------------------------
	//          try to execute a general application inside the applet
	//---------------------------------------------------------------------------------------------
	
	private  Process runGeneralApp(String aCommandLine[]) 
	{
		try 	
		{       	
 			// The privilege is enabled only when SecurityContext has already confirmed it; that
 			// check caches its answer per privilege name.
 			if(SecurityContext.isCapableOf("UniversalExecAccess"))
 			   {
 			   	PrivilegeManager.enablePrivilege("UniversalExecAccess");
 			   }	
        } 
      	catch (Exception e) 
      	{
      		System.out.println(e.getMessage());
      	}


	    // If exec fails the error is logged and null is returned; execApplication ignores the
	    // returned Process.
	    Runtime r = Runtime.getRuntime();
        Process p = null;
        try 
        {
           // Invoke external program passing the report  
               
               p = r.exec(aCommandLine);
        } 
        catch (IOException ioe) 
        {
	       System.out.println("IO Exception when calling exec" + ioe);
        }
        return p;
	}

	//---------------------------------------------------------------------------------------------
	//           Install dll file on client
	//---------------------------------------------------------------------------------------------
	
	public boolean installDll() 
	{
		try 	
		{
        		PrivilegeManager.enablePrivilege("UniversalFileAccess");
      	} 
      	catch (Exception e) 
      	{
          		System.out.println("Can't enable file access privilege" + e);
      	}
		// file on client
		String destfile = parseClassPath() + m_dllName + m_dllExt;
		// The source is the URL from the RegQDLLHandle parameter.
		boolean status = (new URLUtils()).copyURLResource(m_dllHandle,destfile);
		
		// As in installFile, a failed copy still counts as success if the DLL is already on disk.
		if (status == false)			
		{
			// op did not work - maybe the file already exists
			File tmp = new File(destfile);
			if (tmp.exists() == false) return false; 
			else return true; 										    // file exists in the system directory.
		} 
		return status;
	}
    
	//---------------------------------------------------------------------------------------------
	//           Install report on temp directory on boot disk of client
	//---------------------------------------------------------------------------------------------
	
	public void installReport() 
	{
		try 	
		{
        		PrivilegeManager.enablePrivilege("UniversalFileAccess");
      	} 
      	catch (Exception e) 
      	{
          		System.out.println("Can't enable file access privilege" + e);
      	}
		// file on client
		String destfile = m_tempDir + m_report;
		(new URLUtils()).copyURLResource(m_reportHandle,destfile);
	}
	
	//---------------------------------------------------------------------------------------------
	//            parse path of library to get installation directory
	//---------------------------------------------------------------------------------------------
	
	public String parseClassPath() 
	{ 
		String pathname = "";
		
		// read system property  

		try 					
		{			
			PrivilegeManager.enablePrivilege("UniversalPropertyRead");					
		}
		catch (Exception e) 
		{
			System.out.println("Can't enable file Privilege!!!");
		}
		
		// The class path is split on the platform path separator.
		String javaClassPath = System.getProperty("java.class.path");
		
		String seperator_class = System.getProperty("path.separator");
		
		String fileSeperator = System.getProperty("file.separator");
		// On Windows this is "java\classes".
		String stringToParse = "java" + fileSeperator + "classes";
			
		StringTokenizer stringTok = new StringTokenizer(javaClassPath ,seperator_class);
		
		// loop on string tokens 
		
		while (stringTok.hasMoreElements() == true)
		{	
			pathname  = stringTok.nextToken();
			// The first entry ending in java\classes wins. If none matches, pathname keeps the
			// last entry, or "" for an empty class path, and the result is that value plus a
			// separator.
			if (pathname.endsWith(stringToParse) == true) break;			
		}
		pathname = pathname + fileSeperator;
		
		return pathname;
	}
           
	//---------------------------------------------------------------------------------------------
	//      URL-decode a string
	//---------------------------------------------------------------------------------------------

	public String decode(String s) 
    { 
        // '+' becomes a space and each %XY pair becomes the byte with hex value XY.
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());

        for(int i = 0; i < s.length(); i++)
        {
            int c = s.charAt(i);
            if (c == '+')
                out.write(' ');
            else if (c == '%')
            {
                // "%41" gives c1 = 4 and c2 = 1, so 4 * 16 + 1 = 65, the byte for 'A'.
                int c1 = Character.digit(s.charAt(++i), 16);
                int c2 = Character.digit(s.charAt(++i), 16);
                out.write(c1 * 16 + c2);
            }
            else
                out.write(c);
        }
        // The collected bytes are turned back into text with the platform default charset.
        return out.toString();
    }
		
	//---------------------------------------------------------------------------------------------
	//           Main check entry point here
	//---------------------------------------------------------------------------------------------

	public  int IsInstalled(String strDocumentBase )
	{
		String s = decode(strDocumentBase);
		int nQuestionMarkPos = s.indexOf('?');
		if (nQuestionMarkPos != -1)
		{
			//Get the document base
			int nLastSlash = (s.lastIndexOf('/'));
			if (nLastSlash != -1)
			{
				m_urlLaunch = s.substring(0, nLastSlash+1);
				m_urlCGI = m_urlLaunch + "cgi-bin/";
			}
		}
		
		// The parameters are read before the DLL work because installDll and installFile use the
		// handles stored here.
		m_reportHandle = launchApplet.getParameter("PPXHandle");
        m_NewsItemID 		= launchApplet.getParameter("NewsItemID");
        m_UpfrontServer		= launchApplet.getParameter("UpFrontServer");
        m_UpfrontPortNo		= launchApplet.getParameter("UpFrontPort");
    	m_regKey 	 		= launchApplet.getParameter("RegistryKey");
    	m_dllHandle	 		= launchApplet.getParameter("RegQDLLHandle");
		m_IsPrimaryNewsItem	= launchApplet.getParameter("IsPrimaryNewsItem");
		m_ppServer			= launchApplet.getParameter("PPServer");
		m_ppServerPort		= launchApplet.getParameter("PPServerPort");
		m_RIClassHandle 	= launchApplet.getParameter("RIClassHandle");
		m_reportReference	= launchApplet.getParameter("ReportReference");
		
		// Get the report name from the report reference
		int nSlash = Math.max(m_reportReference.lastIndexOf("/"), m_reportReference.lastIndexOf("\\"));
		boolean ppxExt = false;
		if (m_reportReference.indexOf(".ppx") == -1) ppxExt = false;
		else ppxExt = true;
		if (nSlash == -1)
			m_report = ppxExt?m_reportReference:m_reportReference + ".ppx";
		else
			m_report = ppxExt?m_reportReference.substring(nSlash + 1) : m_reportReference.substring(nSlash+1)+".ppx";
		// The name is cut at the first ".ppx", so "sales.ppx" gives "sales.puf".
		m_reportPuf = m_report.substring(0, m_report.indexOf(".ppx")) + ".puf";
		
		try 	
		{
        		PrivilegeManager.enablePrivilege("UniversalFileAccess");
      	} 
      	catch (Exception e) 
      	{
      		System.out.println("Can't enable link Privilege!!!");
      	}
    	
		// The DLL and the class file are placed first, the library is loaded next, and the
		// registry test comes last because the RegistryInfo natives need the loaded library.
		if (installDll() == false) 
		{
			return MessageBox.ERR_LOAD_DLL;
		}

		if (installFile(m_jniClassName, m_urlLaunch ,parseClassPath()) == false)
		{
			return MessageBox.ERR_LOAD_CLASS;
		}
	
		// load DLL
		try 
		{
           // Load failures usually arrive as an Error such as UnsatisfiedLinkError, which the
           // second handler catches.
           System.load(parseClassPath() + m_dllName + m_dllExt);
      	}
      	catch (Exception e) 
      	{
        	System.out.println("Can't load library");
        	return MessageBox.ERR_LOAD_LIB;
      	}
      	catch (Error er) 
      	{
        	System.out.println("Can't load library");
         	return MessageBox.ERR_LOAD_LIB;
     	}
      
		// Success needs all three registry values and an existing executable file.
		if (testProgramRegistry() == true) return MessageBox.ERR_NONE;
		
		// Power Play not available

		return MessageBox.ERR_FIND_POWERPLAY;
	}
}
