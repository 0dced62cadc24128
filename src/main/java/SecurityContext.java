import java.util.Hashtable;

import netscape.security.PrivilegeManager;

public class SecurityContext {

    private static Boolean communicator;

    /**
     * Determine if this is communicator platform.
     */
    static public synchronized boolean isCommunicator() {

        if (communicator == null) {

            communicator = Boolean.FALSE;

			// If this excepts, assume we're not running within Navigator

            try {

                Class.forName("netscape.security.UserDialogHelper");
                communicator = Boolean.TRUE;

            } catch (Exception ex) {

            }        
        }

        return communicator.booleanValue();
    }

    private static Hashtable hash = new Hashtable();

	/**
     * Check if we're capable of a certain privilege
     */

    static public synchronized boolean isCapableOf(String privilege) {
		boolean isPrivileged	= false;

        if (isCommunicator()) 
        {
            Boolean bit	= (Boolean)hash.get(privilege);
            if (bit == null) 
            {
                bit		= Boolean.FALSE;

                // If this excepts, assume we don't have the privilege

                try 
                {
                    PrivilegeManager.enablePrivilege(privilege);
                    bit = Boolean.TRUE;
                } 
                catch (Exception ex) 
                {

                }
                hash.put(privilege, bit);
            }
            isPrivileged	= bit;
        }
        return isPrivileged;
    }
}
