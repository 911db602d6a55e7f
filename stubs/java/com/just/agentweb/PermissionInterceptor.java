// Stand-in for AgentWeb (com.just.agentweb) written for this project.
package com.just.agentweb;

/** Only passed around by the app; it has no members there. */
public interface PermissionInterceptor {
}
