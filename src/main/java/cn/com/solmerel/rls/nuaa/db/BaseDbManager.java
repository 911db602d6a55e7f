/*
 * Declares an empty class with no fields or methods, so it holds no state.
 */
package cn.com.solmerel.rls.nuaa.db;

public class BaseDbManager {
}
