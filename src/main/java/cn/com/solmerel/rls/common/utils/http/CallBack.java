/*
 * Receives the single outcome of a request: onFail gets an error message, and onSuccess gets the
 * result text.
 */
package cn.com.solmerel.rls.common.utils.http;

public interface CallBack {
    void onFail(String msg);
    void onSuccess(String msg);
}
