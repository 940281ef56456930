package br.com.selsaren.AG;

public final class BuildConfig {
    public static final String APPLICATION_ID = "br.com.selsaren.AG";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "v_eldorado_V2_QAS";
    public static final String FLAVOR_SIGLA = "ELDQ.2";
    public static final int VERSION_CODE = 40;
    public static final String VERSION_NAME = "AG_040";
}
