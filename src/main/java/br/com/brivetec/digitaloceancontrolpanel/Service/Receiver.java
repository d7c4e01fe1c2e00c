/*
 * Broadcast receiver that starts ServiceGeral with an explicit intent whenever a broadcast it is
 * registered for arrives.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {

	// Inicia o ServiceGeral ao receber o broadcast.
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, ServiceGeral.class);
		context.startService(service);
	}
}
