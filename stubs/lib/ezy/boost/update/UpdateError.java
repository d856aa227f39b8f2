// Small stand-in for the ezy.boost.update library, which no registry serves: only the members this project calls.
package ezy.boost.update;

/**
 * A failure with a code: 2004 network error and 2005 bad HTTP status while checking (as
 * UpdateChecker uses them), and the codes below.
 */
public class UpdateError extends Throwable {
    /** the checked text could not be parsed */
    public static final int CHECK_PARSE = 2006;
    /** the apk could not be downloaded */
    public static final int DOWNLOAD_FAILED = 3001;
    /** the downloaded apk does not match its MD5 */
    public static final int DOWNLOAD_MD5 = 3002;

    public final int code;

    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String message) {
        super(message == null ? "更新失败 " + code : message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "[" + code + "]" + getMessage();
    }
}
