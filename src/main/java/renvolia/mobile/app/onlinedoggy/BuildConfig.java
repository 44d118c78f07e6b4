package renvolia.mobile.app.onlinedoggy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
