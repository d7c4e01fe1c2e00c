/*
 * Runs as an Android service that can be both started and bound. Starting it without saved access
 * stops it at once. Otherwise the first start posts the verificar runnable, which requests the
 * droplet list, handles the reply in StatusListener and reposts itself after the number of minutes
 * set in the general preferences. Screens bind through MyBinder and call getEvent, which posts a
 * notification and reads the event every INTERVALO_EVENTO milliseconds until it is done or a read
 * fails. Every request goes through one SpiceManager, and every delayed step runs on one Handler
 * that onDestroy clears.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.brivetec.digitaloceancontrolpanel.Fragmentos.PreferenceDroplet;
import br.com.brivetec.digitaloceancontrolpanel.Fragmentos.PreferenceGeral;
import br.com.brivetec.digitaloceancontrolpanel.Model.Droplets;
import br.com.brivetec.digitaloceancontrolpanel.Model.Event;
import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Conexao;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Follows the events that the screens hand to it, each in a notification of its own, and while
 * access is saved checks the droplets every KEY_TEMPO_VERIFICAR_OFFLINE minutes, warning of those
 * that are off and powering on those whose settings ask for it.
 */
public class ServiceGeral extends Service {

	/**
	 * Time between two reads of an event that is not done yet.
	 */
	public static final long INTERVALO_EVENTO = 2000L;

	/**
	 * The two tags keep the notification kinds apart, so an event id and a droplet id with the
	 * same number don't replace each other.
	 */
	private static final String TAG_EVENTO = "evento";
	private static final String TAG_OFFLINE = "offline";

	/**
	 * Returned from onBind to every client, giving it direct access to this instance.
	 */
	private final IBinder binder = new MyBinder();

	/**
	 * Created together with the service; requests can run only after start(this) in onCreate.
	 */
	private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

	private NotificationManager mNotificationManager;

	/**
	 * Created in onCreate on the main thread, so every runnable posted to it runs there.
	 */
	private Handler handler;

	private Preferencias_ pref;

	// Id da proxima notificacao de evento
	private int proximaNotificacao = 1;

	// A verificacao e agendada uma vez por service, nao a cada start
	private boolean verificando = false;

	public class MyBinder extends Binder {
		public ServiceGeral getService() {
			return ServiceGeral.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		pref = new Preferencias_(this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		spiceManager.start(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Checked on every start. Without saved access the service stops and asks not to be
		// restarted. Otherwise START_STICKY lets the system recreate the service, and a new
		// instance begins checking again because verificando starts out false.
		if (!pref.acesso_ok().get()) {
			Log.v("DigitalOcean", "ServiceGeral: sem acesso");
			stopSelf();
			return START_NOT_STICKY;
		}
		if (!verificando) {
			verificando = true;
			handler.post(verificar);
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Removing every callback stops both the periodic check and any pending event reads, so
		// none of them runs against a stopped SpiceManager.
		handler.removeCallbacksAndMessages(null);
		// Ends the connection to JsonSpiceService that was started in onCreate.
		spiceManager.shouldStop();
		super.onDestroy();
	}

	/**
	 * Verifica as droplets e agenda a proxima verificacao.
	 */
	private Runnable verificar = new Runnable() {
		@Override
		public void run() {
			// This only sends the check. Its result arrives later in StatusListener, by which time
			// the next run is already scheduled.
			verificaDroplets();
			SharedPreferences geral = PreferenceManager.getDefaultSharedPreferences(ServiceGeral.this);
			// The setting is stored as text and read as minutes, with 15 as the default. For
			// example, 15 reposts the check after 15 × 60000 = 900000 ms.
			long minutos = Long.parseLong(geral.getString(PreferenceGeral.KEY_TEMPO_VERIFICAR_OFFLINE, "15"));
			// Posting this same runnable again keeps the loop going until onDestroy clears the
			// handler.
			handler.postDelayed(this, minutos * 60000L);
		}
	};

	private void verificaDroplets() {
		// Refreshes the connection state before reading it. With no network this round sends
		// nothing, but the next round is still scheduled.
		Conexao.verificaConexao(this);
		if (!Conexao.isConectadoRede()) {
			Log.v("DigitalOcean", "ServiceGeral: sem rede");
			return;
		}
		spiceManager.execute(new OceanJsonResquestStatus(this), new StatusListener());
	}

	/**
	 * Mostra a notificacao do evento e o acompanha ate terminar.
	 */
	public void getEvent(String event_id, String client_id, String api_key, String nomeDroplet, String ticker, String texto) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_action_droplets)
				.setContentTitle(nomeDroplet)
				.setTicker(ticker)
				.setContentText(texto);
		// Each event gets a new id, starting at 1, so events followed at the same time get
		// separate notifications.
		int id = proximaNotificacao++;
		mNotificationManager.notify(TAG_EVENTO, id, builder.getNotification());
		// Reading starts at once. Later reads reuse the same builder and id, so this notification
		// is updated in place.
		acompanharEvento(event_id, id, builder, texto);
	}

	private void acompanharEvento(String event_id, int id, NotificationCompat.Builder builder, String texto) {
		// Each read is a new request. The listener carries the event and its notification so that
		// each read can schedule the next one.
		spiceManager.execute(new EventJsonResquest(event_id, this), new EventListener(event_id, id, builder, texto));
	}

	/**
	 * Handles one read of an event. A failure, or a reply without an event, ends the reads with an
	 * error text. A status of done ends them with the concluded text. Any other status shows the
	 * percentage and schedules another read.
	 */
	private class EventListener implements RequestListener<Ocean> {

		private String event_id;
		private int id;
		private NotificationCompat.Builder builder;
		private String texto;

		EventListener(String event_id, int id, NotificationCompat.Builder builder, String texto) {
			this.event_id = event_id;
			this.id = id;
			this.builder = builder;
			this.texto = texto;
		}

		/**
		 * Uses the same tag and id again, so the new text replaces the earlier one instead of
		 * adding a notification.
		 */
		private void notificar(String conteudo) {
			builder.setContentText(conteudo);
			mNotificationManager.notify(TAG_EVENTO, id, builder.getNotification());
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.v("DigitalOcean", "Evento " + event_id + ": " + spiceException.getMessage());
			notificar(getString(R.string.erro_envio_solicitacao));
		}

		@Override
		public void onRequestSuccess(Ocean ocean) {
			Event event = ocean.getEvent();
			if (event == null) {
				notificar(getString(R.string.erro_envio_solicitacao));
				return;
			}
			// Case is ignored here. A null action status does not match, so it falls through to
			// the progress branch.
			if ("done".equalsIgnoreCase(event.getAction_status())) {
				notificar(texto + ": " + getString(R.string.concluido));
				return;
			}
			// For example, the text Ligando with 40 percent shows "Ligando 40%".
			notificar(texto + " " + event.getPercentage() + "%");
			// The next read waits 2000 ms and goes back through acompanharEvento, so it builds a
			// fresh request.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					acompanharEvento(event_id, id, builder, texto);
				}
			}, INTERVALO_EVENTO);
		}
	}

	/**
	 * Handles the droplet list. Failures are only logged, and a reply whose status is not OK is
	 * ignored. For each droplet, its own preference file decides whether an off status brings a
	 * warning and a power-on.
	 */
	private class StatusListener implements RequestListener<Ocean> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.v("DigitalOcean", "ServiceGeral: " + spiceException.getMessage());
		}

		@Override
		public void onRequestSuccess(Ocean ocean) {
			if (!"OK".equalsIgnoreCase(ocean.getStatus())) {
				return;
			}
			for (Droplets droplet : ocean.getDroplets()) {
				// Each droplet's settings live in a preference file named after its id; the detail
				// test reads the file with that name after the settings screen writes it.
				SharedPreferences prefDroplet = getSharedPreferences(droplet.getId().toString(), Context.MODE_PRIVATE);
				// Both the per-droplet switch and an off status are needed. With the switch off
				// nothing happens, even when auto restart is set.
				if (prefDroplet.getBoolean(PreferenceDroplet.KEY_CHECK_SERVIDOR_OFFLINE, false)
						&& "off".equalsIgnoreCase(droplet.getStatus())) {
					notificarOffline(droplet);
					if (prefDroplet.getBoolean(PreferenceDroplet.KEY_AUTO_RESTART, false)) {
						// Auto restart is tried only for droplets that were just warned about, and
						// its result goes to LigarListener along with the droplet name.
						spiceManager.execute(new LigarDropletJsonResquest(droplet.getId().toString(), ServiceGeral.this),
								new LigarListener(droplet.getName()));
					}
				}
			}
		}
	}

	private void notificarOffline(Droplets droplet) {
		SharedPreferences geral = PreferenceManager.getDefaultSharedPreferences(this);
		// Sound and vibration are on unless the general settings turn them off, and the two flags
		// are combined with a bitwise or.
		int defaults = 0;
		if (geral.getBoolean(PreferenceGeral.KEY_SOM, true)) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (geral.getBoolean(PreferenceGeral.KEY_VIBRAR, true)) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_action_alerts_and_states_warning)
				.setContentTitle(droplet.getName())
				.setTicker(getString(R.string.servidor_offline))
				.setContentText(getString(R.string.servidor_offline))
				.setDefaults(defaults);
		// The droplet id serves as the notification id under the offline tag. Each check that
		// finds the same droplet off therefore replaces its warning instead of stacking a new one.
		mNotificationManager.notify(TAG_OFFLINE, droplet.getId().intValue(), builder.getNotification());
	}

	/**
	 * On an OK reply, the power-on event is followed through getEvent, titled with the droplet
	 * name and using the power-on string as both ticker and text. Failures are only logged.
	 */
	private class LigarListener implements RequestListener<Ocean> {

		private String nome;

		LigarListener(String nome) {
			this.nome = nome;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.v("DigitalOcean", "ServiceGeral ligar: " + spiceException.getMessage());
		}

		@Override
		public void onRequestSuccess(Ocean ocean) {
			if ("OK".equalsIgnoreCase(ocean.getStatus())) {
				// The credentials are read again from the preferences for this call.
				getEvent(ocean.getEvent_id().toString(), pref.client_id().get(), pref.api_key().get(), nome,
						getString(R.string.ligando), getString(R.string.ligando));
			}
		}
	}
}
