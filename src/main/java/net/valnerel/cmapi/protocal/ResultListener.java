/*
 * Callback that receives a single integer error code when an operation fails.
 */
package net.valnerel.cmapi.protocal;

public interface ResultListener{
    void onError(int errorCode);
}
