// Stand-in for the Fyber SDK entry point (com.fyber.Fyber): start-up with app id and security token.
package com.fyber;

import android.app.Activity;

public class Fyber {
    /** SDK version */
    public static final String a_4 = "8.0.0";
    private static Fyber instance;
    /** the started configuration: c is the app id */
    public final Config e;
    String securityToken;
    final Settings settings = new Settings();

    private Fyber(String appId) {
        this.e = new Config(appId);
    }

    /** the started SDK (a configuration without app id before start) */
    public static Fyber b() {
        return instance != null ? instance : new Fyber(null);
    }

    /** the Future of a mediated ad request, completed through its callback */
    public <R> java.util.concurrent.Future<R> a(unnamed.ResultCallback<R, ?> callback) {
        return callback.getFuture();
    }

    public static class Config {
        public final String c;

        Config(String appId) {
            this.c = appId;
        }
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
        instance = this;
        return settings;
    }

    public static class Settings {
        public boolean b;
        public boolean c;
        public boolean d;

        public enum UIStringIdentifier {
            RV_REDIRECT_DIALOG_MESSAGE_MARKET("You will now be redirected to the play store. Do you want to continue?"),
            RV_REDIRECT_DIALOG_MESSAGE_DEFAULT("You will now be redirected to a website. Do you want to continue?");

            public final String text;

            UIStringIdentifier(String text) {
                this.text = text;
            }
        }
    }
}
