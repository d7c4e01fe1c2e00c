/*
 * Checks that a connected UMTS mobile network, set on Robolectric's shadow ConnectivityManager and
 * TelephonyManager, makes Conexao report a 3G mobile connection and not a 2G one.
 */
package br.com.brivetec.digitaloceancontrolpanel.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConexaoTest {

	@Test
	public void umtsContaComo3G() {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the detailed state, network type, subtype, availability and state, so
		// this info describes a connected and available mobile network with the UMTS subtype.
		NetworkInfo movel = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(movel);
		// The same info is both the active network and the TYPE_MOBILE entry, so it is found
		// whichever way it is looked up.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, movel);
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony network type matches the UMTS subtype given to the network info above.
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		// The assertions below read static getters, which the test expects this call to have set
		// from the context.
		Conexao.verificaConexao(ctx);
		assertTrue(Conexao.isConectadoRede());
		assertTrue(Conexao.isMobile());
		assertTrue(Conexao.isMobile_3G());
		assertFalse(Conexao.isMobile_2G());
	}
}
