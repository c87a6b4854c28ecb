// Stand-in for the IM library's smack: the PLAIN mechanism, only named (see SASLAuthentication).
package org.jivesoftware.smack.sasl;

/**
 * An empty class here; in smack it extends SASLMechanism and performs PLAIN authentication.
 */
public class SASLPlainMechanism {
}
