package com.ky.clean.cleanmore.junk;

/**
 * Junk scanning helper; its class object serves as the lock around scans and the home instance.
 */
public class ScanHelp {
}
