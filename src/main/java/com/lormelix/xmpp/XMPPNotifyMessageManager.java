/*
 * Offers clearMessage as a static, argument-free call needing no instance.
 */
package com.lormelix.xmpp;

public class XMPPNotifyMessageManager {

    public static void clearMessage() {
        
    }
    
}
