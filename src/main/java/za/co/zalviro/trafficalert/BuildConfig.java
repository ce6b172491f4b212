package za.co.zalviro.trafficalert;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
