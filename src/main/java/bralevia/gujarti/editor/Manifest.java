/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package bralevia.gujarti.editor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="bralevia.gujarti.editor.permission.C2D_MESSAGE";
    }
}
