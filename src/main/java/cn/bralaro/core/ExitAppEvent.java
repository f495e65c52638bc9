package cn.bralaro.core;

/**
 * Posted when the user leaves the app from the main screen; every long-lived listener unregisters
 * on it.
 */
public class ExitAppEvent {
}
