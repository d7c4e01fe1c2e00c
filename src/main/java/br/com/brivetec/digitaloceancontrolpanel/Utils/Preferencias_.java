/*
 * Reads and writes the three settings declared in Preferencias, backed by a private
 * SharedPreferences file named after that interface. Each getter returns a field bound to its key
 * and default, and edit hands out a new editor whose fields stage changes on the same file.
 */
package br.com.brivetec.digitaloceancontrolpanel.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Preferencias_ extends SharedPreferencesHelper {
  private Context context_;

  public Preferencias_(Context context) {
    // MODE_PRIVATE keeps the file to this app; the name must not change, or saved values are no
    // longer found.
    super(context.getSharedPreferences("Preferencias", Context.MODE_PRIVATE));
    context_ = context;
  }

  public PreferenciasEditor_ edit() {
    return new PreferenciasEditor_(getSharedPreferences());
  }

  public BooleanPrefField acesso_ok() {
    // The key must match the one in the editor below and the default the one in Preferencias, or
    // reads and writes would use different entries.
    return booleanField("acesso_ok", false);
  }

  public StringPrefField api_key() {
    return stringField("api_key", "");
  }

  public StringPrefField client_id() {
    return stringField("client_id", "");
  }

  public static final class PreferenciasEditor_ extends EditorHelper<PreferenciasEditor_> {
    /**
     * Built only through edit, so it always writes to the same SharedPreferences the getters read.
     */
    PreferenciasEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public BooleanPrefEditorField<PreferenciasEditor_> acesso_ok() {
      return booleanField("acesso_ok");
    }

    public StringPrefEditorField<PreferenciasEditor_> api_key() {
      return stringField("api_key");
    }

    public StringPrefEditorField<PreferenciasEditor_> client_id() {
      return stringField("client_id");
    }
  }
}
