// Stand-in for AgentWeb (com.just.agentweb) written for this project.
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
