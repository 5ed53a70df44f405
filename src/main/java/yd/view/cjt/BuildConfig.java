package yd.view.cjt;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
