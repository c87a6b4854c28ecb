// Stand-in for the IM library's smack: the stand-in's login line carries the credentials as given
// (as the PLAIN mechanism would), so there is no mechanism to choose and registering one keeps nothing.
package org.jivesoftware.smack;

public class SASLAuthentication {

	public static void registerSASLMechanism(String name, Class<?> mechanism) {
	}
}
