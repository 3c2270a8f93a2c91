/*
 * Declares no fields or methods.
 */
package com.orange.lock.presenter;

public class GateWayDevicePresenter {

}
