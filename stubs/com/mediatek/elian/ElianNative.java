/*
 * Stand-in for com.mediatek.elian.ElianNative, the MediaTek smart-connection library's other JNI
 * class. SmartLinkSerchActivity only declares a field of this type and calls nothing on it.
 */
package com.mediatek.elian;

/**
 * Empty here, where MediaTek's ElianNative declares the library's native methods.
 */
public class ElianNative {
}
