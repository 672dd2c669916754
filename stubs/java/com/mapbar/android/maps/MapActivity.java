// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): the Activity that hosts a MapView.
// Nothing in it is abstract.
package com.mapbar.android.maps;

import android.app.Activity;

public class MapActivity extends Activity {
}
