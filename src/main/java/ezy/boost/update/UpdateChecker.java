/*
 * Fetches update information over HTTP for an ICheckAgent. check() sends a GET, or a POST carrying
 * the bytes given at construction, then hands the agent the response body as text on status 200 or
 * an UpdateError otherwise. The connection is disconnected on every path.
 */
package ezy.boost.update;

import android.util.Log;

import com.fenvifen.im.utils.AvcLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateChecker implements IUpdateChecker {

    /**
     * Null selects GET. Non-null is sent as the form-encoded POST body, and the caller's array
     * itself is kept.
     */
    final byte[] mPostData;

    public UpdateChecker() {
        mPostData = null;
    }

    public UpdateChecker(byte[] postData) {
        mPostData = postData;
    }

    @Override
    public void check(ICheckAgent agent, String url) {
        AvcLog.d(UpdateChecker.class.getSimpleName(), "check() called with: agent = [" + agent + "], url = [" + url + "]");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setRequestProperty("Accept", "application/json");
            if (mPostData == null) {
                conn.setRequestMethod("GET");
                conn.connect();
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // For POST, redirects are not followed, so a 3xx reply lands in the error branch:
                // 302 gives the message url + ":\n302".
                conn.setInstanceFollowRedirects(false);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", Integer.toString(mPostData.length));
                conn.getOutputStream().write(mPostData);
            }
            // Only exactly 200 counts as success; 201 or 204 also go to the error branch.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                agent.setInfo(UpdateUtil.readString(conn.getInputStream()));
            } else {
                agent.setError(new UpdateError(2005, url + ":\n" + conn.getResponseCode()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(UpdateChecker.class.getSimpleName(), url + "\n" + e.getMessage());
            // Any IOException ends here without a status code, including a malformed URL, which is
            // an IOException subclass.
            agent.setError(new UpdateError(2004));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
