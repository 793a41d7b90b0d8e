// Stand-in for the app's backend server, run on a loopback port: a failure reply.
package localserver;

/** Thrown by a handler: the reply becomes {@code {"code":code,"msg":message,"data":null}}. */
public class ApiException extends Exception {
    final int code;

    /** A plain failure, code 0. */
    public ApiException(String msg) {
        this(0, msg);
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** The reply for a path that needs a logged-in user. */
    public static ApiException notLoggedIn() {
        return new ApiException(401, "请先登录");
    }
}
