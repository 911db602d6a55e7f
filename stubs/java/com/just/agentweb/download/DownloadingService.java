// Stand-in for AgentWeb download (com.just.agentweb.download) written for this project.
package com.just.agentweb.download;

/** Only stored by the app; it has no members there. */
public interface DownloadingService {
}
