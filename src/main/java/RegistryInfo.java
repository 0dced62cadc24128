//---------------------------------------------------------------------------------------------
//        RegistryInfo  native methods
//---------------------------------------------------------------------------------------------

public class RegistryInfo 
{		

    /**
     * These methods are bound through the DLL that Version loads with System.load, and each can
     * throw Error.
     */
    public native String isVersionOK(String registryKey1, String installedVersion) throws Error;

    /**
     * Version treats a result of "not installed" as a missing key.
     */
    public native String getFileLocation(String sectionKey,String location)  throws Error;

    public native String getTempDirectory() throws Error;
	
    public native boolean fileExists(String fileName) throws Error;
}
