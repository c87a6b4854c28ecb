package cn.dratavik.guangkeyuan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
