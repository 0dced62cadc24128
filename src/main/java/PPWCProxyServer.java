/*
 * Reads the whole body that a URL returns into a StringBuffer through openStream, which makes a
 * plain GET for http URLs. Read failures are logged and the method then returns null.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class PPWCProxyServer
{
	public StringBuffer post(String url)
	{
		StringBuffer response = null;
		InputStream inStream = null;
		
		try
		{
			URL connectURL = new URL(url);
			
            inStream = connectURL.openStream();
            BufferedReader newsReader = new BufferedReader(new InputStreamReader(inStream));
            char[] readBuffer = new char[8192];
            int n = newsReader.read(readBuffer);
            response = new StringBuffer();
            // read gives -1 at end of stream, which ends the loop.
            while (n > 0)
            {
				response.append(readBuffer,0,n);
				n = newsReader.read(readBuffer);
			}
		}
		catch (IOException ioe)
		{
			System.out.println("PPWCProxyServer.post() Exception: " + ioe);
		}
		finally
		{
			try
			{
				if (inStream != null) inStream.close();
			}
			catch (IOException ioe)
			{
			}
		}
		
		// Null if the URL is malformed or the connection fails before the buffer is created.
		return response;
	}
}
