// Stand-in for the Netscape browser's privilege manager, which no registry serves.
// Outside that browser nothing guards these targets, so every privilege is granted.
package netscape.security;

public class PrivilegeManager
{
	public static void enablePrivilege(String target)
	{
	}
}
