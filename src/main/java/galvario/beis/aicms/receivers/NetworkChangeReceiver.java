/*
 * A BroadcastReceiver whose onReceive returns without reading its context or intent, so delivered
 * broadcasts have no effect.
 */
package galvario.beis.aicms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
