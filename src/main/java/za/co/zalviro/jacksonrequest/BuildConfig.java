package za.co.zalviro.jacksonrequest;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
