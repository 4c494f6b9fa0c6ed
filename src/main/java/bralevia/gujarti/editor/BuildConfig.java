package bralevia.gujarti.editor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
