// Stand-in for AgentWeb (com.just.agentweb) written for this project.
package com.just.agentweb;

public interface IUrlLoader {
    void postUrl(String url, byte[] params);
}
