/*
 * Declares three stored settings for the AndroidAnnotations shared-preferences processor, with
 * empty strings and false as defaults; unique scope gives one file named after the interface.
 */
package br.com.brivetec.digitaloceancontrolpanel.Utils;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value=SharedPref.Scope.UNIQUE)
public interface Preferencias {

    @DefaultString("")
    String client_id();

    @DefaultString("")
    String api_key();

    @DefaultBoolean(value=false)
    boolean acesso_ok();

}
