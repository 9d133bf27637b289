/*
 * Stand-in for SpinKit's Sprite, which no registry here serves: only a field type in the app.
 */
package com.github.ybq.android.spinkit.sprite;

public class Sprite {
}
