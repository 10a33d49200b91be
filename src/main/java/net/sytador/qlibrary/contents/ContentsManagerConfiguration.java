package net.sytador.qlibrary.contents;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * The settings ContentsManager works with; made with {@link Builder}.
 */
public class ContentsManagerConfiguration {

    /**
     * Package-private so ContentsManager can read them directly, and final, so a built
     * configuration never changes.
     */
    final Context context;
    final String openApiUrl;
    final String apiKey;
    final String appCode;
    final RequestQueue requestQueue;
    final String userAgent;
    final String contentsVersionMethodName;
    final String contentsVersionFileName;

    private ContentsManagerConfiguration(Builder builder) {
        context = builder.context;
        openApiUrl = builder.openApiUrl;
        apiKey = builder.apiKey;
        appCode = builder.appCode;
        requestQueue = builder.requestQueue;
        userAgent = builder.userAgent;
        contentsVersionMethodName = builder.contentsVersionMethodName;
        contentsVersionFileName = builder.contentsVersionFileName;
    }

    public static class Builder {
        private final Context context;
        private final String openApiUrl;
        private final String apiKey;
        private final String appCode;
        private final RequestQueue requestQueue;
        /**
         * Optional settings. They stay null unless their setter is called, and build checks none
         * of them.
         */
        private String userAgent;
        private String contentsVersionMethodName;
        private String contentsVersionFileName;

        /**
         * @param openApiUrl   the open-API base address; the version method is called under it
         * @param appCode      the app whose contents are asked for
         * @param requestQueue the Volley queue the version check goes through
         */
        public Builder(Context context, String openApiUrl, String apiKey, String appCode, RequestQueue requestQueue) {
            // Only the application context is kept, so holding the configuration never keeps an
            // activity alive. context must not be null.
            this.context = context.getApplicationContext();
            this.openApiUrl = openApiUrl;
            this.apiKey = apiKey;
            this.appCode = appCode;
            this.requestQueue = requestQueue;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * The open-API method that lists the server's contents versions.
         */
        public Builder contentsVersionMethodName(String methodName) {
            this.contentsVersionMethodName = methodName;
            return this;
        }

        /**
         * The name of the version list: the bundled one in the assets' contents folder and the
         * installed one in the contents folder on disk.
         */
        public Builder contentsVersionFileName(String fileName) {
            this.contentsVersionFileName = fileName;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls do not affect configurations
         * already built.
         */
        public ContentsManagerConfiguration build() {
            return new ContentsManagerConfiguration(this);
        }
    }
}
