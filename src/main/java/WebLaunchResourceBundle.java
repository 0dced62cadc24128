import java.applet.Applet;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

class WebLaunchResourceBundle 
{
	private ResourceBundle xcRes;
	private char acceleratorChar;
	
	//Localization class with use of accelerator keys
	Applet applet;
	
	public WebLaunchResourceBundle( Applet applet ) 
	{
		this.applet = applet;
		try 
		{
			xcRes = getRightBundle("WebLaunch");

		}
		catch (Exception  cnfe) 
		{
			// the bundle could not be loaded
			System.out.println( "Failed on Get Bundle" );
		}		
	}
	
	public char getLastAccelerator() { return acceleratorChar;}

	/**
	* This method is used to get the specified string
	* from the Resource File bundle
	*/
	public String I18NString( String key )
	{
		acceleratorChar = 0;
		String stmp = null;
		try 
		{
			String text = xcRes.getString(key);
			int ai = text.indexOf("&");
			if (ai >= 0) 
			{
				if(ai == 0) stmp = text.substring(ai+1);
				else
					stmp = (text.substring(0,ai) + text.substring(ai+1));
				if (ai+1 < text.length()) acceleratorChar = text.charAt(ai+1);			
			}
			else
				stmp = text;
		} 
		catch (NullPointerException npe) 
		{
			stmp = "???";
		} 
		catch (MissingResourceException mre) 
		{
			System.out.println( "Failed Resource:" + key + "\r\n" + mre );
		}
		return stmp;
	}

	/**
	* This method is used to get the specified string
	* from the Resource File bundle and substitute tokens
	* with provided arguments.
	*/
	public String I18NStringToken(String key, String[] args)
	{
		String result;
		
		result = I18NString(key);
		if (result != null && !result.equals("???")) {
			int i, index;
			
			for (i=0; i<args.length; i++) {
				String token = "%" + i;
				index = result.indexOf(token);
				if (index >= 0) {	
					String left, right;
					
					left 	= result.substring(0, index);
					right 	= result.substring(index + token.length());
					result 	= left + args[i] + right;
				}
			}
		}
		return result;
	}

	/**
	 * This method returns the "right" resource bundle. It does this
	 * by trying to append the known language-ID to the to-be-loaded
	 * resource bundle.
	 * If this new filename cannot be found, the base filename
	 * is tried instead.
	 * @param sbBaseFilename The base filename of the .properties-file
	 * that is to be loaded
	 * @return the resource bundle that has actually been loaded, or null
	 */
	public PropertyResourceBundle getRightBundle(String sbBaseFilename) 
	{
	   PropertyResourceBundle prbLoadedBundle=null;
		
		//get language-id
		Locale l = Locale.getDefault();
		String sbLanguageExtension = l.getLanguage();
		
		//make filenames
		String[] pslFilenames = {sbBaseFilename + "_" + sbLanguageExtension,
										sbBaseFilename
		};

		for( int iTestFN=0; iTestFN<pslFilenames.length; iTestFN++ )
		{
			try 
			{
			 	URL url = new URL(applet.getCodeBase(),
									  pslFilenames[iTestFN] + ".properties" );
				InputStream dis = url.openStream();
				try
				{
					prbLoadedBundle = new PropertyResourceBundle( dis );
				}
				finally
				{
					dis.close();
				}
			}
			catch( Exception e)
			{
			}
			if( prbLoadedBundle!=null )
			{
				return prbLoadedBundle;
			}
		}
		return null;
	}
	
	//---------------------------------------------------------------------------------------
	//        Setter Method to provide reference to applet
	//---------------------------------------------------------------------------------------
	
	public void setApplet(Applet applet)
	{
	 	this.applet = applet;
	}
}
