package com.orange.lock.service;

import com.igexin.sdk.PushService;

/**
 * The app's GeTui push service, handed to PushManager.initialize by MainActivity.
 */
public class DemoPushService extends PushService {
}
