/*
 * Stand-in (stubs/): Google Maps v1 (com.google.android.maps), which no registry serves and whose
 * tiles are gone. A MapView lives in a MapActivity; the stand-in activity adds nothing to Activity.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
