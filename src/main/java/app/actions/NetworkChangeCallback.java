/*
 * Sends each connectivity event the system reports (a network becoming available, its capabilities
 * changing, or its loss) to the UI thread. Each one is posted as the same ActivityTask with action
 * 16, so all three events get identical handling on the main thread.
 */
package app.actions;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.telmerix.radio.MainActivity;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;
    
    public NetworkChangeCallback(MainActivity a) {
        super();
        activity = a;
    }
    
    @Override
    public final void onAvailable(Network n) {
        activity.runOnUiThread(new ActivityTask(activity, 16));
    }
    
    @Override
    public final void onCapabilitiesChanged(Network n, NetworkCapabilities c) {
        activity.runOnUiThread(new ActivityTask(activity, 16));
    }
    
    @Override
    public final void onLost(Network n) {
        activity.runOnUiThread(new ActivityTask(activity, 16));
    }
}
