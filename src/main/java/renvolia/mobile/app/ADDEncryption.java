package renvolia.mobile.app;

import renvolia.mobile.framework.IDevEncryption;

/**
 * The device's encryption service; nothing in the framework asks it for anything yet.
 */
public class ADDEncryption implements IDevEncryption {
}
