/*
 * Per-droplet settings screen. It reads a preferences file name and a droplet name from the
 * launching intent, binds the preference XML to that file so each droplet keeps its own values,
 * and puts the droplet name in the action bar. It also holds in-app billing pieces: a service
 * connection, a SKU list, an inventory listener that logs the monitoring product's details, and a
 * purchase listener. Results come back through onActivityResult, which offers them to the billing
 * helper first.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;

import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Utils.IabHelper;
import br.com.brivetec.digitaloceancontrolpanel.Utils.IabResult;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Inventory;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Purchase;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceDroplet extends SherlockPreferenceActivity {

	/**
	 * buyMonitoramentoExtra and onActivityResult both call this helper, so it must be assigned
	 * before either runs.
	 */
	IabHelper mHelper;
	/**
	 * Both values come from getIt and stay null when the intent has no extras.
	 */
	private String name_pref, nome_droplet;
	private CheckBoxPreference autoRestarSevidor;
	private Preference comprar_monitoramento_extras;

	public static final String KEY_CHECK_SERVIDOR_OFFLINE = "KEY_CHECK_SERVIDOR_OFFLINE";
	/**
	 * Extra keys read by getIt; the launching code must put the preference file name and the
	 * droplet name under these.
	 */
	public static final String KEY_NOME_PREF = "KEY_NOME_PREF";
	public static final String KEY_NOME_DROPLET = "KEY_NOME_DROPLET";
	public static final String KEY_PAGAR_MONITORAMENTO = "KEY_PAGAR_MONITORAMENTO";
	public static final String KEY_AUTO_RESTART = "KEY_AUTO_RESTART";

	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

	// Produtos de demostração
	public static String ID_TEST_PURCHASED = "android.test.purchased";
	public static String ID_TEST_CANCEL = "android.test.canceled";
	/**
	 * buyMonitoramentoExtra buys this SKU, while the purchase listener only reacts to
	 * ID_TEST_PURCHASED.
	 */
	public static String ID_TEST_REEMBOLSO = "android.test.refunded";
	public static String ID_TEST_NAO_TEM_ITEM = "android.test.item_unavailable";

	/**
	 * Set when the billing service binds and reset to null on disconnect, so it is null until a
	 * connection is made.
	 */
	private IInAppBillingService mService;

	// PODUTOS CRIADOS NO GERENCIADO DE PRODUTOS DE APLICATIVOS
	// SKU_AUTO_LIGAR_DROPLET - Auto Ligar Instancia
	// SKU_MONITORAMENTO_DROPLET - Monitoramento de drolet para notificaçãoes no
	// Android
	protected String SKU_AUTO_LIGAR_DROPLET = "auto.ligar.droplet";
	protected String SKU_MONITORAMENTO_DROPLET = "monitoramento";

	// SKUs do aplicativo
	protected List<String> additionalSkuList = new ArrayList<String>();

	// Controller para servico
	ServiceConnection mServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}

	};

	String base64EncodedPublicKey;
	/**
	 * On success it reads price, title and description of SKU_MONITORAMENTO_DROPLET, so the
	 * inventory must carry details for that SKU, or the chained getter calls throw.
	 */
	private IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (result.isFailure()) {
				Log.e("DigitalOcean", "Erro queryInventoryFinishedListener: "
						+ result.getMessage());
			} else {
				String valor = inventory
						.getSkuDetails(SKU_MONITORAMENTO_DROPLET).getPrice();
				String titulo = inventory
						.getSkuDetails(SKU_MONITORAMENTO_DROPLET).getTitle();
				String descricao = inventory.getSkuDetails(
						SKU_MONITORAMENTO_DROPLET).getDescription();
				if (inventory.hasPurchase(ID_TEST_PURCHASED)) {
					Log.i("DigitalOcean", "hasPurchase ");
				} else {
					Log.i("DigitalOcean", "no hasPurchase ");
				}

				Log.i("DigitalOcean", "Valor do produto: " + valor);
				Log.i("DigitalOcean", "Descricao do produto: "
						+ descricao);
				Log.i("DigitalOcean", "Titulo do produto: " + titulo);

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is a fresh instance field, so each activity instance ends up with exactly these
		// two SKUs.
		additionalSkuList.add(SKU_AUTO_LIGAR_DROPLET);
		additionalSkuList.add(SKU_MONITORAMENTO_DROPLET);

		// getIt must run first: setActionBar uses nome_droplet, and the preference manager needs
		// name_pref before the XML is inflated, so the preferences read and write that droplet's
		// own file.
		getIt();
		this.setActionBar();
		this.getPreferenceManager().setSharedPreferencesName(name_pref);
		this.addPreferencesFromResource(R.xml.pref_droplet);

		// findPreference returns null if the XML has no preference with this key.
		autoRestarSevidor = (CheckBoxPreference) findPreference(KEY_AUTO_RESTART);

		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

			@Override
			public void onIabPurchaseFinished(IabResult result,
					Purchase purchase) {

				// A failed purchase is logged and ends here; a success is only logged, and only
				// for the test SKU.
				if (result.isFailure()) {
					Log.e("DigitalOcean", "Error purchasing: " + result);
					return;
				} else if (purchase.getSku().equals(ID_TEST_PURCHASED)) {
					Log.i("Iab", "Finalizado compra : " + result);
				}
			}
		};

	}

	private void getIt() {
		Intent it = this.getIntent();
		if (it != null && it.getExtras() != null) {
			Bundle bl = it.getExtras();
			name_pref = bl.getString(KEY_NOME_PREF);
			nome_droplet = bl.getString(KEY_NOME_DROPLET);
		}

	}

	private void buyMonitoramentoExtra() {
		// Starts the purchase with request code 10001 and payload "compraTeste"; the outcome
		// returns through onActivityResult to mHelper.
		mHelper.launchPurchaseFlow(PreferenceDroplet.this,
				ID_TEST_REEMBOLSO, 10001, mPurchaseFinishedListener,
				"compraTeste");
	}

	private void setActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Dropper");
		// With no extras the subtitle is set to null.
		getSupportActionBar().setSubtitle(nome_droplet);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.color.azul));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The helper gets the result first; only results it does not claim go on to the
		// superclass.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("Iab", "onActivityResult handled by IABUtil.");
		}

		// Apart from the helper, request code 1001 is read directly: with RESULT_OK the productId
		// is taken from the purchase JSON, and malformed JSON is caught and printed. data must not
		// be null on this path.
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data
					.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");

				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}

	}

}
