// Stand-in for AgentWeb (com.just.agentweb) written for this project.
package com.just.agentweb;

/** Settings given to AgentWeb; see AbsAgentWebSettings. */
public interface IAgentWebSettings {
}
