// Stand-in for the Fyber SDK entry point (com.fyber.Fyber): start-up with app id and security token.
package com.fyber;

import android.app.Activity;

public class Fyber {
    final String appId;
    String securityToken;
    final Settings settings = new Settings();

    private Fyber(String appId) {
        this.appId = appId;
    }

    /** with(appId, activity) */
    public static Fyber a(String appId, Activity activity) {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("App id cannot be null nor empty.");
        return new Fyber(appId);
    }

    /** withSecurityToken(token) */
    public Fyber a(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    /** start() */
    public Settings a() {
        return settings;
    }

    public static class Settings {
        public boolean b;
        public boolean c;
        public boolean d;
    }
}
