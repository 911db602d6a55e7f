// Stand-in for AgentWeb download (com.just.agentweb.download) written for this project.
package com.just.agentweb.download;

public interface AgentWebDownloader {

    /** Options for one download; every setter stores its value and returns this. */
    class Extra {
        /**
         * This stub's DefaultDownloadImpl reads only connectTimeOut, blockMaxTime, downloadTimeOut
         * and autoOpen; the rest are stored without effect, where AgentWeb uses them for resuming,
         * notifications and parallel downloads.
         */
        boolean openBreakPointDownload = true;
        int icon;
        int connectTimeOut = 20 * 1000;
        int blockMaxTime = 60 * 1000;
        long downloadTimeOut = Long.MAX_VALUE;
        boolean parallelDownload;
        boolean enableIndicator;
        boolean autoOpen;
        boolean forceDownload;

        public Extra setOpenBreakPointDownload(boolean openBreakPointDownload) {
            this.openBreakPointDownload = openBreakPointDownload;
            return this;
        }

        public Extra setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Extra setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Extra setBlockMaxTime(int blockMaxTime) {
            this.blockMaxTime = blockMaxTime;
            return this;
        }

        public Extra setDownloadTimeOut(long downloadTimeOut) {
            this.downloadTimeOut = downloadTimeOut;
            return this;
        }

        public Extra setParallelDownload(boolean parallelDownload) {
            this.parallelDownload = parallelDownload;
            return this;
        }

        public Extra setEnableIndicator(boolean enableIndicator) {
            this.enableIndicator = enableIndicator;
            return this;
        }

        public Extra setAutoOpen(boolean autoOpen) {
            this.autoOpen = autoOpen;
            return this;
        }

        public Extra setForceDownload(boolean forceDownload) {
            this.forceDownload = forceDownload;
            return this;
        }
    }
}
