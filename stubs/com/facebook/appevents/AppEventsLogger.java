// Stand-in for the Facebook SDK app events (no network): an empty type, the project only holds a field of it.
package com.facebook.appevents;

public class AppEventsLogger {
}
