// Stand-in for the Fyber SDK's mediation request exception (obfuscated com.fyber.exceptions.a).
package com.fyber.exceptions;

public class a extends Exception {
    public final String b;

    public a(String message, String detailedMessage) {
        super(message);
        this.b = detailedMessage;
    }
}
