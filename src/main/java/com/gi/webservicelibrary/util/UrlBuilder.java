package com.gi.webservicelibrary.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Construye la URL de una petición GET con sus parámetros de consulta.
 */
public class UrlBuilder {

	/**
	 * Añade los parámetros, codificados en UTF-8, como query string de la URL.
	 * @param url URL del servicio.
	 * @param params Parametros (param name, param value).
	 * @return URL con los parámetros.
	 */
	public static String buildUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(url);
		// An existing '?' means a query is already there, so the first pair is joined with '&'. An
		// empty map returns the url unchanged.
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for(Entry<String, String> entry : params.entrySet()) {
			// Null values give "key="; pairs follow the map's order. Example: "s" with {q="a b"}
			// gives "s?q=a+b".
			sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
				.append('=').append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
			separator = '&';
		}
		return sb.toString();
	}
}
