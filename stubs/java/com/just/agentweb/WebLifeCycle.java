// Stand-in for AgentWeb (com.just.agentweb) written for this project.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
