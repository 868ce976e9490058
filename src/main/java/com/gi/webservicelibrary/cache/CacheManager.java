package com.gi.webservicelibrary.cache;

import android.content.SharedPreferences;

import com.gi.androidutilities.logging.Logger;
import com.gi.webservicelibrary.LibraryState;
import com.gi.webservicelibrary.exception.CacheMissException;
import com.gi.webservicelibrary.request.ServerResponse;

/**
 * Esta clase es la encargado de almacenar y recuperar de la cache de datos los resultados de
 * las peticiones al API.
 *
 */
public class CacheManager {

	/* ========================================
	 * VARIABLES
	 * ======================================== */

	/**
	 * Instancia del gestion de cache.
	 */
	private static CacheManager instance;

	/**
	 * Preferencias en donde se almacena los datos.
	 */
	private SharedPreferences preferences;

	/* ========================================
	 * MÉTODOS PÚBLICOS
	 * ======================================== */

	/**
	 * Recupera la instancia del gestor de cache.
	 * @return Instancia del gestor de cache.
	 */
	public static CacheManager getInstance() throws CacheMissException {
		// The instance is never created in this class, so every call throws until it is assigned
		// elsewhere; callers treat that throw as a plain cache miss.
		if(instance == null) {
			throw new CacheMissException();
		}
		return instance;
	}

	/**
	 * Recupera una respuesta almacenada en la cache.
	 * @param url URL de la esta almacenado los datos. A partir de esta URL se obtiene la clav para
	 * acceder a la cache.
	 * @return Valor devuelto por el servidor cuando se realizo la petición al API.
	 * @throws CacheMissException Es lanzada cuando no existe la información o esta obsoleta.
	 */
	public ServerResponse getCachedResponse(String url) throws CacheMissException {
		//Se obtiene la información de tiempo
		long date = preferences.getLong(url + "time", -1);
		// A missing timestamp means nothing was ever stored for this URL.
		if(date == -1) {
			Logger.info(LibraryState.TAG, "Cache", "No existe información de tiempo");
			throw new CacheMissException();
		}
		//Se comprueba la validez
		if(date + 2100000L <= System.currentTimeMillis()) {
			Logger.info(LibraryState.TAG, "Cache", "La cache para esta petición ha caducado");
			throw new CacheMissException();
		}
		//Se obtiene la información del estado
		int status = preferences.getInt(url + "status", -1);
		// A status of -1 is read as missing, so a real stored status of -1 would also count as a
		// miss.
		if(status == -1) {
			Logger.info(LibraryState.TAG, "Cache", "El estado almacenado no es correcto");
			throw new CacheMissException();
		}
		//Se obtienen los datos
		String content = preferences.getString(url + "data", null);
		// A null body counts as a miss even when time and status exist, so all three keys must be
		// present to get a hit.
		if(content == null) {
			Logger.info(LibraryState.TAG, "Cache", "No existian datos guardados");
			throw new CacheMissException();
		}
		//Se crea y devuelve la respuesta
		Logger.info(LibraryState.TAG, "Cache", "Datos obtenidos con exito");
		// Status and body are rebuilt from separate keys; the time key is only used for expiry.
		return new ServerResponse(status, content);
	}

	/**
	 * Almacena una respuesta en la cache.
	 * @param url URL del servicio del API.
	 * @param response Respuesta del servidor al realizar la petición.
	 */
	public void storeResponse(String url, ServerResponse response) {
		//Se obtiene el editor de SharedPreferences
		SharedPreferences.Editor editor = preferences.edit();
		// Keys are the URL plus a suffix, so the same URL always maps to the same three entries
		// and a new store overwrites the old one.
		editor.putInt(url + "status", response.statusCode);
		// A null body is stored as such and will later be read back as a miss.
		editor.putString(url + "data", response.body);
		editor.putLong(url + "time", System.currentTimeMillis());
		// commit() writes synchronously, so all three keys are saved before the method returns.
		editor.commit();
	}
}
