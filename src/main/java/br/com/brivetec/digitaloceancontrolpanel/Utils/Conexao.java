/*
 * Detects the device's current network and keeps the result in static flags that any caller can
 * read. verificaConexao must run before the getters are useful, and again whenever fresh data is
 * needed, since each getter only reports what the last run found; before any run they all return
 * false. There is one copy of the flags for the whole process, and only verificaConexao writes
 * them, through the private setters.
 */
package br.com.brivetec.digitaloceancontrolpanel.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class Conexao {

    /**
     * Mobile and Wifi mark the transport of the active network; at most one is true after a run,
     * since each switch branch sets only one of them.
     */
    private static boolean Mobile = false;
    private static boolean Wifi = false;
    private static boolean Conectado_rede = false;
    /**
     * At most one generation flag is true after a run, and only when Mobile is true and the radio
     * type is one of those matched below.
     */
    private static boolean Mobile_2G = false;
    private static boolean Mobile_3G = false;
    private static boolean Mobile_4G = false;

    private static Toast toast;

    private Context ctx;

    /**
     * Returns the value from the last verificaConexao run; the getter does no lookup of its own.
     */
    public static boolean isMobile() {
        return Mobile;
    }

    private static void setMobile(boolean mobile) {
        Mobile = mobile;
    }

    public static boolean isWifi() {
        return Wifi;
    }

    private static void setWifi(boolean wifi) {
        Wifi = wifi;
    }

    public static boolean isConectadoRede() {
        return Conectado_rede;
    }

    private static void setConectadoRede(boolean conectado_rede) {
        Conectado_rede = conectado_rede;
    }

    private static void setMobile_2G(boolean mobile_2g) {
        Mobile_2G = mobile_2g;
    }

    public static boolean isMobile_2G() {
        return Mobile_2G;
    }

    private static void setMobile_3G(boolean mobile_3g) {
        Mobile_3G = mobile_3g;
    }

    public static boolean isMobile_3G() {
        return Mobile_3G;
    }

    private static void setMobile_4G(boolean mobile_4g) {
        Mobile_4G = mobile_4g;
    }

    public static boolean isMobile_4G() {
        return Mobile_4G;
    }

    /**
     * Updates the static flags from the active network. The type and generation flags are
     * cleared first, so only those of the current network stay true.
     */
    public static void verificaConexao(Context ctx) {
        try {
            // The ConnectivityManager here and the TelephonyManager below are both looked up
            // through ctx, so a null ctx ends in the catch.
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            // Conectado_rede is not cleared with the others; every path below, the catch included,
            // sets it explicitly.
            setWifi(false);
            setMobile(false);
            setMobile_2G(false);
            setMobile_3G(false);
            setMobile_4G(false);

            // A null active network, or one still connecting, counts as offline.
            if (netinfo != null && netinfo.isConnected()) {
                switch (netinfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
                        Log.d(Constantes.LOG_CAT, "Status de conexão Wifi: " + true);
                        setConectadoRede(true);
                        setWifi(true);
                        break;

                    case ConnectivityManager.TYPE_MOBILE:
                        setConectadoRede(true);
                        setMobile(true);

                        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                        // A radio type not listed here, for example an EVDO code, leaves Mobile
                        // true with all three generation flags false.
                        switch (tm.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                setMobile_2G(true);
                                Log.d(Constantes.LOG_CAT, "Mobile REDE: 2G NETWORK_TYPE_GPRS");
                                break;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                setMobile_2G(true);
                                Log.d(Constantes.LOG_CAT, "Mobile REDE: 2G NETWORK_TYPE_EDGE");
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                setMobile_3G(true);
                                Log.d(Constantes.LOG_CAT, "Mobile REDE: 3G NETWORK_TYPE_UMTS");
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                setMobile_3G(true);
                                Log.d(Constantes.LOG_CAT, "Mobile REDE: 3G NETWORK_TYPE_HSDPA");
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                setMobile_3G(true);
                                Log.d(Constantes.LOG_CAT, "Mobile REDE: 3G NETWORK_TYPE_HSPA");
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                setMobile_3G(true);
                                Log.d(Constantes.LOG_CAT, "Mobile REDE: 3G NETWORK_TYPE_HSPAP");
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                setMobile_3G(true);
                                Log.d(Constantes.LOG_CAT, "Mobile REDE: 3G NETWORK_TYPE_HSUPA");
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                setMobile_4G(true);
                                Log.d(Constantes.LOG_CAT, "Mobile REDE: 4G NETWORK_TYPE_LTE");
                                break;
                        }

                        // This log reads the mobile entry again instead of using netinfo; it does
                        // not change any flag.
                        Log.d(Constantes.LOG_CAT, "Status de conexão MOBILE: " + cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected());
                        break;

                    // Other transports such as ethernet or bluetooth count as connected, with no
                    // type flag.
                    default:
                        setConectadoRede(true);
                        Log.e(Constantes.LOG_CAT, "Outro tipo de conexão: " + cm.getActiveNetworkInfo().getTypeName());
                        break;
                }

            } else {
                Log.d(Constantes.LOG_CAT, "sem conexão ativa");
                setConectadoRede(false);
            }

        } catch (Exception e) {
            // Any exception counts as offline; if it is thrown before the flags are cleared, as
            // with a null ctx, the type flags keep their values from the previous run.
            Log.e(Constantes.LOG_CAT, "Erro de conexão: " + e.getMessage());
            setConectadoRede(false);
        }
    }

}
