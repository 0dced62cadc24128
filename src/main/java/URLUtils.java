/*
 * Copies whatever a URL returns into a local file in 8192-byte chunks, turning caching off, and
 * reports success as a boolean. Version uses it to place the DLL, the RegistryInfo class file and
 * the report on the client.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

//---------------------------------------------------------------------------------------------
//        URLUtils used for copying resources via URL's
//---------------------------------------------------------------------------------------------

public class URLUtils 
{ 	
	// Buffer Size
	
	private static final int bufferSize = 8192;

	public boolean copyURLResource(String classURLName, String fileName)
	{
		FilterInputStream inStream = null;
		FileOutputStream outFile = null;
		try
		{
        	URL url;
			url		= new URL(classURLName);
			URLConnection urlc;
			urlc	= url.openConnection();
            // Caching is off, so each copy fetches a fresh resource rather than a cached one.
            urlc.setUseCaches(false);
            
			//
			// Download file (via URL)
			//
			
            inStream = new BufferedInputStream(urlc.getInputStream(),bufferSize);
            
            // The output file is created or truncated before any bytes are read, so a failed
            // download can leave a partial or empty file behind.
            outFile = new FileOutputStream(fileName);
            
            BufferedOutputStream outStream = new BufferedOutputStream(outFile);
  
            // Create a buffer for copying
            
            byte[] readBuffer = new byte[bufferSize];
            
            // read returns -1 at end of stream, which stops the loop.
            int n = inStream.read(readBuffer);
            
            // Loop reading and writing out chunks of the file 
            
            while (n > 0)
            {
                outStream.write(readBuffer,0,n);
                
                n = inStream.read(readBuffer);
            }
   
            // Flush and close input and output files
            
            outStream.flush();
            
            // Closing the buffered stream also closes outFile, so the explicit close after it and
            // the finally block are repeat closes.
            outStream.close();
             
            outFile.close();
            
            inStream.close();
            
            // True only after every chunk has been written and flushed.
            return true;
        }
        catch(MalformedURLException e)
        {
            System.err.println("URLUtils: "+e.toString());
            // A malformed URL string lands here before any file is created.
            return false;
        }
        catch(IOException e)
        {
            System.err.println("URLUtils: "+e.toString());
            return false;
        }
        finally
        {
            // Closes the streams on the error paths, where the closes inside the try were skipped.
            try
            {
                if (inStream != null) inStream.close();
                if (outFile != null) outFile.close();
            }
            catch(IOException e)
            {
            }
        }
   	}
}
