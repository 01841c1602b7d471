/*
 * Stand-in for libGDX's Android backend (it needs Android native libraries and a GPU): the
 * configuration an activity or wallpaper hands to initialize. Nothing in it is read here.
 */
package com.badlogic.gdx.backends.android;

/**
 * Has no fields, unlike libGDX's class, which has options such as useAccelerometer.
 */
public class AndroidApplicationConfiguration {
}
