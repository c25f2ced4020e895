/*
 * An empty final subclass that inherits all of MainActivity's behavior unchanged.
 */
package com.garrorel.pcradio;

public final class MainActivityAuto extends MainActivity {
}
