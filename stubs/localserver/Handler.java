// Stand-in for the app's backend server, run on a loopback port: one API path's handler.
package localserver;

/** Answers one path: returns the reply's data, or throws {@link ApiException} for a failure. */
@FunctionalInterface
public interface Handler {
    Object handle(Call call) throws Exception;
}
