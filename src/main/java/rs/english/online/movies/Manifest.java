/*
 * Exposes one permission string constant through the nested permission class.
 */
package rs.english.online.movies;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="rs.english.online.movies.permission.C2D_MESSAGE";
    }
}
