/*
 * Builds Volley retry policies that default to a 25-second first timeout and one retry. The nested
 * policy counts retries, grows the timeout by the backoff multiplier on each one, and rethrows the
 * error once the count passes the maximum. The static create overloads chain down to the
 * two-argument constructor, which replaces a non-positive retry count with the default.
 */
package com.fenvifen.avconsdk.api.webapi.volley;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public class RetryPolicyFactory {

    /**
     * 默认的超时时间
     */
    public static final int DEFAULT_TIMEOUT_MS = 25000;

    /**
     * 默认的重试次数
     */
    public static final int DEFAULT_MAX_RETRIES = 1;

    /**
     * 退避乘数
     */
    public static final float DEFAULT_BACKOFF_MULT = 1f;


    /**
     * Volley reads getCurrentTimeout before each attempt and calls retry after a failed one.
     * Because the count and timeout change as it runs, each instance tracks the attempts of a
     * single request.
     */
    static final class RetryPolicyImpl implements RetryPolicy{

        /** 当前超时时间 */
        private int mCurrentTimeoutMs;

        /** 当前重试次数 */
        private int mCurrentRetryCount;

        /** 最大重试次数 */
        private final int mMaxNumRetries;

        /** 退避乘数 */
        private final float mBackoffMultiplier;

        public RetryPolicyImpl() {
            this(DEFAULT_TIMEOUT_MS);
        }

        public RetryPolicyImpl(int timeoutMs) {
            this(timeoutMs, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
        }

        public RetryPolicyImpl(int timeoutMs, int maxNumRetries) {
            // A retry count of 0 or less becomes 1 here, while the three-argument constructor
            // keeps whatever value it is given.
            this(timeoutMs, maxNumRetries <= 0 ? DEFAULT_MAX_RETRIES : maxNumRetries, DEFAULT_BACKOFF_MULT);
        }

        public RetryPolicyImpl(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
            mCurrentTimeoutMs = initialTimeoutMs;
            mMaxNumRetries = maxNumRetries;
            mBackoffMultiplier = backoffMultiplier;
        }

        /**
         * 返回当前超时时间
         */
        @Override
        public int getCurrentTimeout() {
            return mCurrentTimeoutMs;
        }

        /**
         * 返回当前重试次数
         */
        @Override
        public int getCurrentRetryCount() {
            return mCurrentRetryCount;
        }

        public float getBackoffMultiplier() {
            return mBackoffMultiplier;
        }

        /**
         * 累加重试计数 {@code mCurrentRetryCount}，并按退避乘数增加超时时间。 如果超过了最大的重试次数
         * 抛出 {@link com.android.volley.VolleyError} 异常
         *
         * @param error 异常
         * @throws com.android.volley.VolleyError
         */
        @Override
        public void retry(VolleyError error) throws VolleyError {
            // The count and timeout grow even on the call that ends up rethrowing.
            mCurrentRetryCount++;
            // The compound assignment casts the float result back to int. With multiplier 1 the
            // timeout doubles, so 25000 becomes 50000 after the first retry.
            mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);

            // With a maximum of 1, the first failure makes the count 1 and 1 <= 1 allows a second
            // attempt. The second failure makes it 2, and the error is rethrown, which ends the
            // request.
            if (!hasAttemptRemaining()) {
                throw error;
            }

        }

        protected boolean hasAttemptRemaining() {
            // Because the comparison is inclusive, a request gets at most mMaxNumRetries + 1
            // attempts in total.
            return mCurrentRetryCount <= mMaxNumRetries;
        }

        public int getCurrentTimeoutMs() {
            return mCurrentTimeoutMs;
        }

        public void setCurrentTimeoutMs(int currentTimeoutMs) {
            this.mCurrentTimeoutMs = currentTimeoutMs;
        }

        public void setCurrentRetryCount(int currentRetryCount) {
            // Setting the count back to 0 restores the full retry budget, while the timeout keeps
            // any growth unless it is reset too.
            this.mCurrentRetryCount = currentRetryCount;
        }

        public int getMaxNumRetries() {
            return this.mMaxNumRetries;
        }
    }


    /**
     * 返回一个RetryPoicy，该RetryPoicy拥有默认的超时和重试次数
     */
    public static RetryPolicy create() {
        return create(DEFAULT_TIMEOUT_MS);
    }

    /**
     * 返回一个RetryPoicy，该RetryPoicy有指定的超时和默认的重试次数
     *
     * @param timeoutMs 超时时间
     */
    public static RetryPolicy create(int timeoutMs) {
        return create(timeoutMs, DEFAULT_MAX_RETRIES);
    }

    /**
     * 返回一个RetryPoicy，该RetryPoicy有指定的超时和重试次数
     *
     * @param timeoutMs 超时时间
     * @param maxNumRetries 重试次数
     */
    public static RetryPolicy create(int timeoutMs, int maxNumRetries) {
        // Every policy from create goes through this constructor, so none is built with fewer than
        // one retry.
        return new RetryPolicyImpl(timeoutMs, maxNumRetries);
    }


}
