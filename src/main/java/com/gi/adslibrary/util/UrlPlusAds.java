package com.gi.adslibrary.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UrlPlusAds {
	public final static String ENCODING_UTF8 = "UTF-8";
	private static int TIME_OUT_CONNECTION = 4500;
		
	//---------------------------------------
	//-------- Para las peticiones webs -----
	//---------------------------------------
	/**
	 * Obtenemos un objeto JSON a partir de una conexión por GET.
	 * @param urlWebService url a la que conectarse por GET
	 * @param encoding Encoding esperado para el String JSON
	 * @return Json con el resultado de la consulta
	 * @throws Exception 
	 */
	public static Object readUrlInJson(String urlWebService, String encoding) throws Exception {
		// GZIP detection is on by default in this overload.
		return readUrlInJson(urlWebService, encoding, true);
	}
	
	/**
	 * Obtenemos un objeto JSON a partir de una conexión por GET
	 * @param urlWebService url a la que conectarse por GET
	 * @param encoding Encoding esperado para el String JSON
	 * @param zipEnabled modo "GZIP" activado (true) o desactivado (false). 
	 * @return Json con el resultado de la consulta
	 * @throws Exception 
	 */
	public static Object readUrlInJson(String urlWebService, String encoding, boolean zipEnabled) throws Exception {
		String urlJson = readContentUrl(urlWebService, encoding, zipEnabled);		
		// The cast fails with ClassCastException if the body is a JSON array or a bare value.
		return (JSONObject) new JSONTokener(urlJson).nextValue();
	}
	
	/**
	 * Obtenemos un objeto JSON a partir de una conexión por GET
	 * @param urlWebService url a la que conectarse por GET
	 * @param encoding Encoding esperado para el String JSON
	 * @return Json con el resultado de la consulta
	 * @throws Exception 
	 */
	public static Object readUrlInJsonRequest(String urlWebService, String encoding, boolean zipEnabled) throws Exception {	
		String urlJson = readContentUrlRequest(urlWebService, encoding, zipEnabled);		
		return (JSONObject) new JSONTokener(urlJson).nextValue();
	}
	
	/**
	 * Calcula la existencia de una URL.
	 * @param url url sobre la que calcularemos su existencia.
	 * @return Devolverá true o false según exista un archivo en la url indicada o no.
	 */
	public static boolean existsUrl(URL url) {
		// Any failure to open a connection or its input stream, including a timeout, counts as not
		// existing.
		boolean result = true;
		
		try {
			URLConnection conn = url.openConnection();
			// Only the connect timeout is set, so a slow read can still block this call.
			conn.setConnectTimeout(TIME_OUT_CONNECTION);
			InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	//---------------------------------------

	/**
	 * Obtenemos el contenido existente en una url.
	 * @param url enlace sobre el que realizaremos la petición y obtendremos los datos.
	 * @return Contenido de la url indicada.
	 * @throws Exception 
	 */
	public static String readContentUrl(String url) throws Exception {
		// Plain UTF-8 read with GZIP detection off.
		return readContentUrl(url, ENCODING_UTF8, false);
	}
		
	//---------------------------------------
	//-------- Auxiliary Functions ----------
	//---------------------------------------

	private static String readContentUrl(String urlString, String encoding, boolean zipEnabled) throws Exception {
		StringBuilder sbURL = new StringBuilder();

		try {
			URL url = new URL(urlString);

			URLConnection conexion = url.openConnection();
			// The same 4500 ms limit applies to both connecting and each read.
			conexion.setReadTimeout(TIME_OUT_CONNECTION);
			conexion.setConnectTimeout(TIME_OUT_CONNECTION);

			InputStream in = new BufferedInputStream(conexion.getInputStream());
			// Marks the start so the bytes consumed by a failed GZIP header check can be re-read.
			in.mark(Integer.MAX_VALUE);
			BufferedReader rsurl;
			if(zipEnabled) {
				// Si se envia comprimido en gzip, se descomprime
				if(in instanceof GZIPInputStream) {
					// Decompressed text is read with the platform default charset, not the given
					// encoding.
					rsurl = new BufferedReader(new InputStreamReader(in));
				}
				else {
					try {
						// The GZIPInputStream constructor reads the header and throws if the
						// stream is not gzip, which sends control to the fallback branch.
						GZIPInputStream gzip = new GZIPInputStream(in);
						rsurl = new BufferedReader(new InputStreamReader(gzip));
					} catch (Exception e) {
						// No es gzip: se vuelve a leer con el encoding indicado
						in.reset();
						rsurl = new BufferedReader(new InputStreamReader(in, encoding));
					}
				}
			} else {
				rsurl = new BufferedReader(new InputStreamReader(in, encoding));
			}

			// Reads until the end of the body; line breaks are dropped, and only the literal two
			// characters backslash-r are removed.
			String line;
			while ((line = rsurl.readLine()) != null) {
				line = line.replace("\\r", "");
				sbURL.append(line);
			}

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			throw e2;
		} catch (IOException e3) {
			e3.printStackTrace();
			throw e3;
		}
		return sbURL.toString();
	}

	/**
	 * Always decodes as UTF-8 whatever encoding is passed, and ignores zipEnabled.
	 */
	private static String readContentUrlRequest(String urlString, String encoding, boolean zipEnabled) throws Exception {
        InputStream in = null;
        
        URL url = new URL(urlString);

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        
		StringBuilder result=null;

        try {
            in = new BufferedInputStream(urlConnection.getInputStream());
    		
            result = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                int cp;
                while ((cp = reader.read()) != -1) {
                	result.append((char) cp) ;
                }
            }
            finally
            {
                // The connection is disconnected even when reading throws.
                urlConnection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If opening the input stream fails, result stays null and this line throws
        // NullPointerException.
        return result.toString();
	}
	
}
