/*
 * Drives ServiceGeral, the instance from TesteBase or one built with buildService, against
 * droplets on `api`. Per-droplet settings live in a preferences file named after the droplet id. A
 * start command checks only the droplets whose settings enable the offline check: it powers them
 * on when auto-restart is set, or notifies that the server is offline. The checks run again after
 * the configured interval. The tests also cover an event whose read fails, a service with no
 * access stopping itself, and a boot broadcast starting it.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.brivetec.digitaloceancontrolpanel.Fragmentos.PreferenceDroplet;
import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.TesteBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class ServiceGeralTest extends TesteBase {

	private void configurarDroplet(int id, boolean verificar, boolean ligar) {
		// The file name is the droplet id as text, so id 7 uses the file "7". commit writes
		// synchronously, so the service reads the values at once.
		app.getSharedPreferences(String.valueOf(id), Context.MODE_PRIVATE).edit()
				.putBoolean(PreferenceDroplet.KEY_CHECK_SERVIDOR_OFFLINE, verificar)
				.putBoolean(PreferenceDroplet.KEY_AUTO_RESTART, ligar).commit();
	}

	@Test
	public void eventoComLeituraFalhaMostraOErro() throws Exception {
		salvarAcesso();
		serviceGeral.getEvent("999", CLIENT_ID, API_KEY, "web", "Ligando", "Ligando");
		// The first notification is posted at once with the given text. The failed event read is
		// then reported as erro_envio_solicitacao.
		assertEquals("[web: Ligando]", notificacoes().toString());
		esperarNotificacao("web: " + app.getString(R.string.erro_envio_solicitacao));
	}

	@Test
	public void dropletOfflineComAutoRestartELigadaEOEventoSeguido() throws Exception {
		salvarAcesso();
		int id = api.adicionarDroplet("web", 106, 103, 100, "off");
		// Both droplets are off, but only the first gets settings, so only it may be acted on.
		int outro = api.adicionarDroplet("banco", 106, 103, 100, "off");
		configurarDroplet(id, true, true);
		serviceGeral.onStartCommand(new Intent(app, ServiceGeral.class), 0, 1);
		// The power-on is followed through an intermediate "50%" progress notification before the
		// final "concluido" one.
		esperarNotificacao("web: " + app.getString(R.string.ligando) + " 50%");
		esperarNotificacao("web: " + app.getString(R.string.ligando) + ": " + app.getString(R.string.concluido));
		assertEquals("active", api.droplet(id).get("status"));
		assertEquals("off", api.droplet(outro).get("status"));
		assertFalse(notificacoes().toString().contains("banco"));
	}

	@Test
	public void dropletOfflineNotificaComSomEVibracao() throws Exception {
		salvarAcesso();
		final int id = api.adicionarDroplet("web", 106, 103, 100, "off");
		configurarDroplet(id, true, false);
		// The default preferences file is named after the package plus "_preferences"; KEY_SOM set
		// to false turns the sound off.
		app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("KEY_SOM", false).commit();
		serviceGeral.onStartCommand(new Intent(app, ServiceGeral.class), 0, 1);
		esperarNotificacao("web: " + app.getString(R.string.servidor_offline));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The sound bit must be clear while the vibrate bit stays set.
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);
		assertEquals("off", api.droplet(id).get("status"));
		// A segunda verificacao vem depois do intervalo configurado
		nm.cancelAll();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(15));
		esperarNotificacao("web: " + app.getString(R.string.servidor_offline));
	}

	@Test
	public void semAcessoOServicoPara() {
		// salvarAcesso is not called, so the service finds no access, stops itself and sends no
		// request.
		ServiceController<ServiceGeral> controller = Robolectric.buildService(ServiceGeral.class).create().startCommand(0, 1);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		assertTrue(api.pedidos.isEmpty());
	}

	@Test
	public void bootIniciaOServico() {
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		rodarLooper();
		java.util.List<String> iniciados = new java.util.ArrayList<String>();
		// Drains every queued start and collects the class names, then checks that ServiceGeral is
		// among them.
		for (Intent it; (it = shadowOf(app).getNextStartedService()) != null;) {
			iniciados.add(it.getComponent().getClassName());
		}
		assertTrue(iniciados.contains(ServiceGeral.class.getName()));
	}
}
