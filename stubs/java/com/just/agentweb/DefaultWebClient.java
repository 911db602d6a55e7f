// Stand-in for AgentWeb (com.just.agentweb) written for this project.
package com.just.agentweb;

public class DefaultWebClient {

    /** How links to other apps are handled; only stored by this stand-in. */
    public enum OpenOtherPageWays {
        ASK, DISALLOW
    }
}
