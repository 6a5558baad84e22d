/*
 * Marker event with no fields; the type itself is the whole signal.
 */
package com.minonix.iportal.event;

public class WebloadCompleteEvent {
}
