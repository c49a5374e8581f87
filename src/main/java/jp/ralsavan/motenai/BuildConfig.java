package jp.ralsavan.motenai;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
